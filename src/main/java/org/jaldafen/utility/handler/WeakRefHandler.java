package org.jaldafen.utility.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that forwards messages to a weakly referenced IOnHandlerMessage
 * 
 * @see WeakRefHandler#handleMessage(Message msg)
 * @see WeakReference
 */
public class WeakRefHandler extends Handler {
	/**
	 * Held weakly so queued messages do not keep the receiver reachable after it is discarded.
	 */
	private final WeakReference<IOnHandlerMessage> handlerActivity;

	/**
	 * ------------------------------------------------
	 * constructor
	 * 
	 * @param activity receiver of the handled messages
	 * ------------------------------------------------
	 */
	public WeakRefHandler(IOnHandlerMessage activity) {
		handlerActivity = new WeakReference<IOnHandlerMessage>(activity);

	}

	/**
	 * function: handleMessage()
	 * 
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		IOnHandlerMessage activity = handlerActivity.get();
		// Once the receiver is collected, later messages are dropped without notice.
		if (activity != null) {
			activity.handleMessage(msg);
		}
	}
}
