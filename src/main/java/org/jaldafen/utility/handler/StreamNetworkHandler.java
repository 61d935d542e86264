package org.jaldafen.utility.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that forwards messages to a weakly referenced IOnStreamHandlerMessage
 * @see StreamNetworkHandler#handleMessage(Message msg)
 * @see WeakReference
 */
public class StreamNetworkHandler extends Handler {

	/**
	 * Weak so pending messages do not keep the receiver reachable; it may be cleared any time.
	 */
	private final WeakReference<IOnStreamHandlerMessage> handlerActivity;

	/**
	 * ------------------------------------------------
	 * constructor
	 * @param activity receiver of the handled messages
	 * ------------------------------------------------
	 */
	public StreamNetworkHandler(IOnStreamHandlerMessage activity) {
		handlerActivity = new WeakReference<IOnStreamHandlerMessage>(activity);
	}
	
	/** 
	 * function: handleMessage()
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		IOnStreamHandlerMessage activity = handlerActivity.get();
	    // A collected receiver means the message is dropped with no error or retry.
	    if (activity != null) {
	    	activity.handleStreamMessage(msg);
	    }
	}
}
