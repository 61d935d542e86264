/*
 * Receives each message that WeakRefHandler delivers while the receiver is still reachable.
 */
package Shared.Handler;

import android.os.Message;

public interface IOnHandlerMessage {
	void handleMessage(Message msg);
}
