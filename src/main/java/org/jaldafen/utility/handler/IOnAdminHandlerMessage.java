/*
 * Receiver of AdminNetworkHandler messages, plus connection, login and permission outcome
 * callbacks.
 */
package org.jaldafen.utility.handler;

import android.os.Message;

public interface IOnAdminHandlerMessage {
		
	void handleAdminMessage(Message msg);
	
	void onConnectionStart();
	
	void onConnectionLost();
	
	void onConnectionFailed();
	
	void onPermissionFailed(int msg);
	
	void onLoginFailed();
}
