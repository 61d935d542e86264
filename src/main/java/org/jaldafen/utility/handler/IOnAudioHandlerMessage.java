/*
 * Receives audio packet messages that AudioStreamHandler forwards while its weak reference holds.
 */
package org.jaldafen.utility.handler;

import android.os.Message;

public interface IOnAudioHandlerMessage
{
	void handleAudioPacket(Message msg);
}
