/*
 * Forwards each message, on the handler's thread, to an IOnAdminHandlerMessage held only weakly,
 * so pending messages do not keep the receiver reachable; once it is collected, messages are
 * dropped.
 */
package Shared.Handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AdminNetworkHandler extends Handler {

	private final WeakReference<IOnAdminHandlerMessage> handlerActivity;

	public AdminNetworkHandler(IOnAdminHandlerMessage mainactivity)
	{
		handlerActivity = new WeakReference<IOnAdminHandlerMessage>(mainactivity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		IOnAdminHandlerMessage activity = handlerActivity.get();
		if(activity != null)
		{
			activity.handleAdminMessage(msg);
		}
	}

}
