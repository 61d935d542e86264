package org.jaldafen.utility;

import android.util.Log;

import java.util.GregorianCalendar;

/**
 * Counts reported frames and logs the total once a second, then resets it.
 */
public class FPSChecker extends Thread {
	
	long m_lastFrameUpdateSec = 0;
	int m_stackedFrame = 0;
	
	public FPSChecker(){
		m_lastFrameUpdateSec = GregorianCalendar.getInstance().getTimeInMillis();
		start();
	}

	public void run() {
		while(!interrupted()) {
			onFPSUpdate();
			// Frames counted between the log call and this reset are lost.
			m_stackedFrame = 0;			
			try {
				// Interrupt during sleep clears the flag and is only printed, so the loop goes on.
				Thread.sleep(1000,0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void onFPSUpdate(){
		Log.e("FPS", String.valueOf(m_stackedFrame));
	}
	
	public void onUpdateFrame(){
		m_stackedFrame++;
	}
}
