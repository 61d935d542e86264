/*
 * Plays 8000 Hz mono 16-bit PCM that native code writes into a pipe. audioStart builds the pipe
 * and an AudioTrack, gives the pipe's write end to JNImain and starts a PlayerThread that copies
 * from the read end into the track. audioStop closes the write end, so that thread drains, ends
 * and releases the track. In live mode both calls also send requestLiveAudio for the channel, with
 * 1 on start and 0 on stop.
 */
package org.jaldafen.utility;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

import jni.JNImain;

public class AudioModule {

	ParcelFileDescriptor[] m_pipe = null;
	ParcelFileDescriptor.AutoCloseOutputStream m_outStream;
	ParcelFileDescriptor.AutoCloseInputStream m_inStream;
	AudioTrack m_audioTrack  = null;
	PlayerThread m_playerThread;
	int m_currentAudioCH;
	boolean m_isLive = false;
	boolean m_isRunning = false;
	private static AudioModule m_audioModule = null;
	
	private AudioModule(){
	}
	
	public static AudioModule getAudioMoudle()
	{
		if(m_audioModule==null)
			m_audioModule = new AudioModule();
		return m_audioModule;
	}
	
	public boolean isRunning()
	{
		return m_isRunning;
	}
	public void audioStart(int audioCh)
	{
		try {
			m_pipe = ParcelFileDescriptor.createPipe();
		} catch (IOException e) {
			Log.e(this.getClass().getSimpleName(),"AudioPipe Create Fail");
			e.printStackTrace();
		}
		
		// Sizes the track buffer to the platform minimum for the same rate, channel mask and
		// encoding that are passed to the constructor below.
		int minBufSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		
		m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minBufSize, AudioTrack.MODE_STREAM);
		
		// The native side writes decoded audio into the pipe; the player thread reads it back
		m_inStream = new ParcelFileDescriptor.AutoCloseInputStream(m_pipe[0]);
		m_outStream = new ParcelFileDescriptor.AutoCloseOutputStream(m_pipe[1]);
		JNImain.setAudioStream(m_outStream);
		
		m_currentAudioCH = audioCh;
		if (m_isLive)
			NetworkMessage.requestLiveAudio(m_currentAudioCH, (short) 1);
		// This must come after the track and input stream are set, because the thread copies both
		// fields as it is built and starts itself in its constructor.
		m_playerThread = new PlayerThread();
		m_isRunning = true;
		
	}
	
	public void setLiveMode(boolean isLive)
	{
		m_isLive = isLive;
	}
	
	public void audioStop()
	{
		m_isRunning = false;
		
		if (m_playerThread != null) {
			// Interrupt only stops the loop between reads or during the sleep; closing the write end
			// ends a read that is blocked on the pipe.
			m_playerThread.interrupt();
			m_playerThread = null;
			JNImain.setAudioStream(null);
			try {
				m_outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (m_isLive) {
			NetworkMessage.requestLiveAudio(m_currentAudioCH, (short) 0);
		}
		
	}

	private class PlayerThread extends Thread {
		// The thread keeps the track and stream that it was started with, so that a restart does
		// not hand it the new ones.
		AudioTrack m_audioTrack = AudioModule.this.m_audioTrack;
		ParcelFileDescriptor.AutoCloseInputStream m_inStream = AudioModule.this.m_inStream;
		int readCount = 0;
		/**
		 * Each read takes up to 131072 bytes; at 8000 two-byte samples per second, that is about 8
		 * seconds of audio.
		 */
		byte[] audioBuffer = new byte[0x20000];
		
		public PlayerThread() {
			start();
		}
		
		@Override
		public void run() {
			JNImain.nativeAudioStart();
			try {
				m_audioTrack.play();

				while (!interrupted()) {
					readCount = m_inStream.read(audioBuffer);
					// A negative count means end of stream, which comes once audioStop has closed
					// the write end and the pipe is empty.
					if(readCount < 0)
						break;

					m_audioTrack.write(audioBuffer, 0, readCount);
					
					if(m_inStream.available()==0){
						Thread.sleep(10,0);
					}
				}
			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(), "Execption..");
			}

			// This cleanup runs whether the loop ended by interrupt, end of stream or exception,
			// and it releases the track.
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
