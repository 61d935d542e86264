/*
 * Receives each message that VideoViewHandler forwards while the receiver is still reachable.
 */
package Shared.Handler;

import android.os.Message;

public interface IOnVideoHandlerMessage {
	void handleVideoMessage(Message msg);
}
