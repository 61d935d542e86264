/*
 * Delivers messages to a weakly referenced IOnVideoHandlerMessage through handleVideoMessage, and
 * drops them silently once the receiver has been garbage collected, so queued messages never keep
 * it alive.
 */
package Shared.Handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class VideoViewHandler extends Handler {

	private final WeakReference<IOnVideoHandlerMessage> handlerActivity;

	public VideoViewHandler(IOnVideoHandlerMessage mainactivity)
	{
		handlerActivity = new WeakReference<IOnVideoHandlerMessage>(mainactivity);
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		IOnVideoHandlerMessage activity = handlerActivity.get();
		if(activity != null)
		{
			activity.handleVideoMessage(msg);
		}
	}
}
