/*
 * Relays each message, on this Handler's thread, to a weakly held video message receiver, so a
 * pending message does not keep that receiver reachable.
 */
package org.jaldafen.utility.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class VideoViewHandler extends Handler{
	private final WeakReference<IOnVideoHandlerMessage> handlerActivity;
	
	public VideoViewHandler(IOnVideoHandlerMessage activity ) {
		handlerActivity = new WeakReference<IOnVideoHandlerMessage>(activity);
	}
	
	/** 
	 * function: handleMessage()
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Once the receiver is collected, this is null and the message is dropped.
		IOnVideoHandlerMessage activity = handlerActivity.get();
	    if (activity != null) {
	    	activity.handleVideoMessage(msg);
	    }
	}
}
