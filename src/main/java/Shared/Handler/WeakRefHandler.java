/*
 * Delivers messages to a weakly referenced IOnHandlerMessage through its handleMessage, and drops
 * them once the receiver is collected, so queued messages never keep it alive.
 */
package Shared.Handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {

	private final WeakReference<IOnHandlerMessage> handlerActivity;

	public WeakRefHandler(IOnHandlerMessage mainactivity)
	{
		handlerActivity = new WeakReference<IOnHandlerMessage>(mainactivity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		IOnHandlerMessage activity = handlerActivity.get();
		if(activity != null)
		{
			activity.handleMessage(msg);
		}
	}
}
