package org.jaldafen.utility;

import android.util.Log;

import java.util.GregorianCalendar;

/**
 * Counts reported frames and logs the total once a second, then resets it.
 */
public class FPSChecker extends Thread {
	
	long m_lastFrameUpdateMillis = 0;
	int m_stackedFrame = 0;
	
	public FPSChecker(){
		m_lastFrameUpdateMillis = GregorianCalendar.getInstance().getTimeInMillis();
		start();
	}

	public void run() {
		while(!interrupted()) {
			// The count is logged and reset under the same lock as onUpdateFrame, so no frame is lost.
			synchronized (this) {
				onFPSUpdate();
				m_stackedFrame = 0;
			}
			try {
				Thread.sleep(1000,0);
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag; it is set again so that the loop ends.
				interrupt();
			}
		}
	}
	
	private void onFPSUpdate(){
		Log.e("FPS", String.valueOf(m_stackedFrame));
	}
	
	public synchronized void onUpdateFrame(){
		m_stackedFrame++;
	}
}
