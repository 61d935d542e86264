package org.jaldafen.utility.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that forwards messages to a weakly referenced IOnAdminHandlerMessage
 * @see AdminNetworkHandler#handleMessage(Message msg)
 * @see WeakReference
 */
public class AdminNetworkHandler extends Handler {
	/**
	 * Held weakly so a message still queued does not keep the receiver alive after it is
	 * discarded.
	 */
	private final WeakReference<IOnAdminHandlerMessage> handlerActivity;

	/**
	 * ------------------------------------------------
	 * constructor
	 * @param activity receiver of the handled messages
	 * ------------------------------------------------
	 */
	public AdminNetworkHandler(IOnAdminHandlerMessage activity) {
		handlerActivity = new WeakReference<IOnAdminHandlerMessage>(activity);
	}
	
	/** 
	 * function: handleMessage()
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		IOnAdminHandlerMessage activity = handlerActivity.get();
	    // The receiver may already be collected; such messages are dropped silently.
	    if (activity != null) {
	    	activity.handleAdminMessage(msg);
	    }
	}
}
