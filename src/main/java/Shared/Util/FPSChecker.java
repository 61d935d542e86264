package Shared.Util;

import android.util.Log;

import java.util.GregorianCalendar;

/**
 * Background thread that logs the number of frames counted during each one-second window.
 */
public class FPSChecker extends Thread {
    long m_lastFrameUpdateMillis=0;
    int m_stackedFrame=0;

    @Override
    public void run() {

        while(!interrupted())
        {
            // Reset right after logging, under the same lock as the count, so each log line covers
            // only the frames since the previous one.
            synchronized (this) {
                onFPSUpdate();
                m_stackedFrame = 0;
            }
            try {
                Thread.sleep(1000,0); //1초
            } catch (InterruptedException e) {
                // Sleep clears the interrupt flag; it is set again so that the loop ends.
                interrupt();
            }
        }

    }


    public FPSChecker()
    {
        m_lastFrameUpdateMillis = GregorianCalendar.getInstance().getTimeInMillis();
        // The thread starts itself, so constructing an instance begins logging.
        start();
    }

    private void onFPSUpdate()
    {
        Log.e("FPS",String.valueOf(m_stackedFrame));
    }

    public synchronized void onUpdateFrame()
    {
        m_stackedFrame++;
    }

}
