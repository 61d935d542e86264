/*
 * Declares the Java side of a native library that is loaded when the class initializes. Static
 * native entry points cover the connection, audio, decoder, surface and video display groups, and
 * static Java methods serve as callbacks. The admin, stream and sub-connection callbacks forward
 * into the NetworkController singleton. The buffer callback copies bytes from the shared static
 * buffer to whatever stream setAudioStream last stored.
 */
package jni;

import java.io.IOException;
import java.io.OutputStream;

public class JNImain {
	
	/**
	 * Target for onSetBufferFromNative; it stays null until setAudioStream is called, and while it
	 * is null the native buffer data is dropped.
	 */
	static OutputStream m_audioOutput;
	static { 
		// Runs once at class initialization, so none of the native methods below can be called
		// before this library loads; if the load fails, class initialization fails.
		System.loadLibrary("jnimain");
	}
	
	/**
	 * A 1024 * 1024 byte (1 MiB) buffer that onSetBufferFromNative reads from its start, so one
	 * callback can pass at most this many bytes.
	 */
	public static byte[] m_nativeBuffer = new byte[1024 * 1024];
	public static int m_availSize;
	
	public static void setAudioStream(OutputStream os){
		m_audioOutput = os;	
	}

	/**
	 * Admin Connection Functions
	 */
	public static native int adminConnectionStart();
	public static native int adminConnectionClose();
	public static native int adminConnectionWrite(byte[] msg);

	/**
	 * Stream Connection Functions
	 */
	public static native int streamConnectionStart();
	public static native int streamConnectionWrite(byte[] msg);

	/**
	 * Alive Connection Functions
	 */
	public static native int aliveMessageStart();
	public static native int aliveMessageEnd();
	
	/**
	 * Socket Functions
	 */
	public static native int initConnectionInfo(int isPublic, String serverId,
			int serverPort, String serverLoginId, String serverLoginPwd,
			int strmChType, int strmAudio);

	public static native int initP2pInfo(String serverP2pId,
			String serverP2pPw, int protocolVersion, int streamChType);

	public static native int initPushInfo(String serverDeviceId, String apiUrl,
			String modelType, int pushNoti);

	public static native int nativeNetworkStatus();
	public static native int closeNetwork();
	public static native int saveToPath(String path);

	/**
	 * Audio Functions
	 */
	public static native int nativeAudioStart();
	public static native int nativeAudioWrite(byte[] buffer, int on, int length);
	public static native int nativeAudioEnd();

	/**
	 * Decoder Functions
	 */
	public static native int nativeDecoderStart();
	public static native int nativeDecoderStop();

	/**
	 * Surface Functions
	 */
	public static native int nativeSurfaceInit();
	public static native int nativeSurfaceOnResume();
	public static native int nativeSurfaceOnPause();
	public static native int nativeSurfaceClose();
	public static native int nativeSurfaceChanged(int width, int height);
	public static native int nativeSurfaceDraw(int flag);
	public static native int nativeDefaultImageLoad(byte[] buffer);

	/**
	 * Video Display Functions
	 */
	public static native int nativeVideoKeepRatio(int zoomFlag);
	public static native int nativeVideoZoomInfo(byte[] zoomInfo);
	public static native int nativeVideoViewConfig(byte[] byConfig);


	public JNImain() { }
	
	/**
	 * The dataLen argument is not used; the whole dataBuffer array is posted, so the array's own
	 * length defines the payload.
	 */
	public static void adminConnectionReport(int msgCode, byte[] dataBuffer,
			int dataLen) {
		NetworkController.getInstance().adminMessagePost(msgCode, dataBuffer);
	}

	public static void streamConnectionReport(int msgCode, byte[] dataBuffer,
			int dataLen) {
		NetworkController.getInstance().streamMessagePost(msgCode, dataBuffer);
	}

	public static void startSubConnections() {
		NetworkController.getInstance().startSubConnections();
	}
	
	/**
	 * Writes the first size bytes of m_nativeBuffer. The field is read into a local once, so a
	 * concurrent setAudioStream cannot swap the stream between the null check and the write. An
	 * IOException is printed and swallowed, so the caller never sees the failure.
	 */
	public static void onSetBufferFromNative(int size) {
		OutputStream output = m_audioOutput;
		if (output != null) {
			try {
				output.write(m_nativeBuffer, 0, size);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
