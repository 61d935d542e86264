/*
 * Plays mono 16-bit PCM at 8000 Hz that native code writes into a pipe. audioStart creates the
 * pipe, hands its write end to JNImain, builds a streaming AudioTrack and starts a PlayerThread
 * that copies the read end into the track. audioStop interrupts that thread, detaches the native
 * stream and closes the write end. In live mode each start and stop also sends a network request
 * for the current channel.
 */
package Shared.Audio;

import Shared.Network.NetworkMessage;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

import jni.JNImain;

public class AudioModule {
	static final String TAG = "AUDIO_MOUDLE";

	private static AudioModule m_audioModule = null;
	private AudioModule(){}
	public static AudioModule getAudioMoudle(){
		if(m_audioModule == null)
			m_audioModule = new AudioModule();
		
		return m_audioModule;
	}
	
	AudioTrack m_audioTrack = null;
	ParcelFileDescriptor.AutoCloseInputStream m_inStream;
	ParcelFileDescriptor.AutoCloseOutputStream m_outStream;
	ParcelFileDescriptor m_pipe[] = null;
	
	int m_currentAudioCH;
	boolean m_isLive = false;
	
	boolean m_isRunning = false;
	public boolean isRunning(){ return m_isRunning; }

	PlayerThread m_playerThread;
	
	public void audioStart(int audioCH){		
		try {
			// Index 0 of the pipe is the read end and index 1 is the write end.
			m_pipe	= ParcelFileDescriptor.createPipe();
		} catch (IOException e) {
			Log.e(getClass().getSimpleName(), "AudioPipe Create Fail" );
			e.printStackTrace();
		}
		
		// The smallest buffer the platform accepts for this format becomes the track's whole
		// buffer.
		int bufSize = AudioTrack.getMinBufferSize( 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT );
		m_audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM );
		
		m_inStream	= new ParcelFileDescriptor.AutoCloseInputStream( m_pipe[0] );
		m_outStream = new ParcelFileDescriptor.AutoCloseOutputStream( m_pipe[1] );

		JNImain.setAudioStream(m_outStream);
		m_currentAudioCH = audioCH;
		
		// Live requests send 1 here and 0 in audioStop, both for the channel stored just above.
		if(m_isLive)
			NetworkMessage.requestLiveAudio(audioCH, (short)1);
		
		// The constructor starts the thread, so the track and stream fields must already be set.
		m_playerThread = new PlayerThread(); // Player thread Start
		m_isRunning = true;
	}
	
	public void setLiveMode(boolean flag){
		m_isLive = flag;
	}

	public void audioStop(){
		m_isRunning = false;
		if( m_playerThread != null ) {
			m_playerThread.interrupt();
			m_playerThread = null;
			// Closing the write end ends a read that is blocked on the pipe.
			JNImain.setAudioStream(null);
			try {
				m_outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(m_isLive)
			NetworkMessage.requestLiveAudio(m_currentAudioCH, (short)0);
	}
	
	private class PlayerThread extends Thread{
		// The thread keeps the track and stream that it was started with, so that a restart does
		// not hand it the new ones.
		AudioTrack m_audioTrack = AudioModule.this.m_audioTrack;
		ParcelFileDescriptor.AutoCloseInputStream m_inStream = AudioModule.this.m_inStream;
    	/**
    	 * Holds 0x10000 * 2 = 131072 bytes, the most one read can return.
    	 */
    	byte audioBuffer[] = new byte[ 0x10000 * 2 ];
    	int	readCount = 0;
		public PlayerThread() {
			start();
		}
		@Override
		public void run() {
			JNImain.nativeAudioStart();

			try{
				m_audioTrack.play();
				// A read returns -1 once the write end is closed, which ends the loop; an
				// interrupt alone does not unblock a pending read.
				while( !interrupted() && (readCount = m_inStream.read( audioBuffer ) ) >= 0 ) {
					m_audioTrack.write( audioBuffer, 0, readCount );
					// An interrupt during this 10 ms pause throws and ends playback.
					if( m_inStream.available() == 0 )
						Thread.sleep( 10, 0 );
				}
			} 
			catch( Exception e ){
				Log.e( getClass().getSimpleName(), "Execption.." );
			}
			JNImain.nativeAudioEnd();
			
			m_audioTrack.stop();
			m_audioTrack.flush();
			m_audioTrack.release();
			try {
				m_inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
