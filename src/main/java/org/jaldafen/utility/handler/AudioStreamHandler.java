/*
 * Passes each message this Handler receives to an audio packet receiver held only weakly, so the
 * handler does not keep that receiver alive.
 */
package org.jaldafen.utility.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AudioStreamHandler extends Handler {
	private final WeakReference<IOnAudioHandlerMessage> m_playerObj;
	
	/**
	 * ------------------------------------------------
	 * constructor
	 * @param player receiver of the audio packets
	 * ------------------------------------------------
	 */
	public AudioStreamHandler(IOnAudioHandlerMessage player ) {
		m_playerObj = new WeakReference<IOnAudioHandlerMessage>(player);
	}

	/** 
	 * function: handleMessage()
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// Once the receiver is collected, get() returns null and the message is dropped without
		// further handling.
		IOnAudioHandlerMessage target = m_playerObj.get();
		if(target != null) {
			target.handleAudioPacket(msg);
			super.handleMessage( msg );
		}
	}
}
