/*
 * Delivers messages to a weakly referenced IOnStreamHandlerMessage through handleStreamMessage,
 * and drops them silently once the receiver has been garbage collected, so queued messages never
 * keep it alive.
 */
package Shared.Handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class StreamNetworkHandler extends Handler {

	private final WeakReference<IOnStreamHandlerMessage> handlerActivity;

	public StreamNetworkHandler(IOnStreamHandlerMessage mainactivity)
	{
		handlerActivity = new WeakReference<IOnStreamHandlerMessage>(mainactivity);
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		IOnStreamHandlerMessage activity = handlerActivity.get();
		if(activity != null)
		{
			activity.handleStreamMessage(msg);
		}
	}
}
