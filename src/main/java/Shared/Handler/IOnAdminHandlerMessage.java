/*
 * Callbacks for admin messages sent by AdminNetworkHandler, plus permission, login and connection
 * events.
 */
package Shared.Handler;

import android.os.Message;

public interface IOnAdminHandlerMessage {
	void handleAdminMessage(Message msg);
	void onPermissionFailed(int failedState);
	void onLoginFailed();
	void onConnectionFailed();
	void onConnectionLost();
	void onConnectionStart();
}
