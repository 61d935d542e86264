/*
 * Passes each message to a weakly held IOnAudioHandlerMessage through handleAudioPacket. Unlike
 * the sibling handlers, it calls the base handleMessage only after delivery, and only while the
 * receiver is still reachable.
 */
package Shared.Handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AudioStreamHandler extends Handler {

	private final WeakReference<IOnAudioHandlerMessage> m_playerObj;

	public AudioStreamHandler(IOnAudioHandlerMessage mainactivity)
	{
		m_playerObj = new WeakReference<IOnAudioHandlerMessage>(mainactivity);
	}

	@Override
	public void handleMessage(Message msg)
	{
		IOnAudioHandlerMessage playerObj = m_playerObj.get();
		if(playerObj != null)
		{
			playerObj.handleAudioPacket(msg);
			super.handleMessage(msg);
		}
	}
}
