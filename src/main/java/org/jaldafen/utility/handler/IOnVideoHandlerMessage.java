/*
 * Receives video messages that VideoViewHandler forwards as long as the receiver has not been
 * collected.
 */
package org.jaldafen.utility.handler;

import android.os.Message;

public interface IOnVideoHandlerMessage
{
	void handleVideoMessage(Message msg); 
}
