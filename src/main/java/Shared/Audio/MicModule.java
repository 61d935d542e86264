/*
 * Records mono 16-bit PCM at 8000 Hz from the microphone and passes each block to native code
 * through nativeAudioWrite. micStart creates a CaptureAudioThread, which starts itself. Once
 * recording begins, the thread sends a call with flag 1 and no data, then each read block with
 * flag 1 and its length. micStop interrupts the thread and calls nativeAudioWrite(null, 0, 0); the
 * thread sends that same call after releasing its recorder.
 */
package Shared.Audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import jni.JNImain;

public class MicModule {
	private static MicModule m_micModule = null;
	private MicModule(){}
	public static MicModule getMicMoudle(){
		if(m_micModule == null)
			m_micModule = new MicModule();
		
		return m_micModule;
	}
	
    private static final int RECORDING_RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    
    /**
     * The recorder is given ten times this minimum.
     */
    private static int BUFFER_SIZE = AudioRecord.getMinBufferSize(RECORDING_RATE, CHANNEL, FORMAT);

    CaptureAudioThread m_captureThread = null;
    
    boolean m_isRunning = false;
    public boolean isRunning(){ return m_isRunning; }
    
    public void micStart(){
    	m_captureThread = new CaptureAudioThread();
    	m_isRunning = true;
    }

    public void micStop(){
    	m_isRunning = false;
    	if( m_captureThread != null ) {
    		m_captureThread.interrupt();
    		m_captureThread = null;
    	}
    	// Sent even when no thread was running.
    	JNImain.nativeAudioWrite(null, 0, 0);
    }
    
    private class CaptureAudioThread extends Thread{
    	// Each thread has its own recorder, so a thread that is still ending cannot stop a newer one.
    	private AudioRecord recorder;
    	byte[] audioBuffer = new byte[ 0x10000 * 2 ];
    	public CaptureAudioThread(){
    		start();
    	}
    	
    	@Override
    	public void run() {
			try{
				recorder = null;
		        recorder = new AudioRecord(AudioSource.MIC, RECORDING_RATE,
		                CHANNEL, FORMAT, BUFFER_SIZE*10);
				recorder.startRecording();
				JNImain.nativeAudioWrite(null, 1, 0);
				while( !interrupted() ) {
					// Reads at most 0x500 * 2 = 2560 bytes per call; zero or a negative error code
					// leads to a 10 ms pause and a retry.
					int	readlen = recorder.read( audioBuffer, 0, 0x500 * 2 );
					if( readlen <= 0 ) {
						Thread.sleep( 10, 0 );
						continue;
					}
					// Only readlen bytes of the buffer are valid for this block.
					JNImain.nativeAudioWrite(audioBuffer, 1, readlen);
				}
    		}
    		catch( Exception e ) {
    			Log.e(getClass().getSimpleName(), "Execption.." );
    		}
    		if(recorder != null){
    			// stop throws on a recorder that failed to initialize; release is still needed.
    			if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
		   			recorder.stop();
		   		recorder.release();
		   		recorder = null;
    		}
    		JNImain.nativeAudioWrite(null, 0, 0);
    	}
    }
}
