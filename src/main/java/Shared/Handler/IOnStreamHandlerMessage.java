/*
 * Receives each message that StreamNetworkHandler forwards while the receiver is still reachable.
 */
package Shared.Handler;

import android.os.Message;

public interface IOnStreamHandlerMessage {
	void handleStreamMessage(Message msg);
}
