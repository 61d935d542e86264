/*
 * Generic message receiver; WeakRefHandler forwards each message it handles to an implementation.
 */
package org.jaldafen.utility.handler;

import android.os.Message;

public interface IOnHandlerMessage
{
	void handleMessage(Message msg);
}
