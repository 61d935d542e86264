/*
 * Receives each audio message that AudioStreamHandler delivers while the receiver is still
 * reachable.
 */
package Shared.Handler;

import android.os.Message;

public interface IOnAudioHandlerMessage {
	void handleAudioPacket(Message msg);
}
