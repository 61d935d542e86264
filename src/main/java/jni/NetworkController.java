/*
 * Singleton that drives a native network session through JNImain. connectionStart launches an
 * admin thread whose native call blocks. JNImain's static callbacks then reach startSubConnections
 * to launch the alive and stream threads, and reach adminMessagePost and streamMessagePost to
 * deliver data. That data is copied into little-endian ByteBuffers and sent as Android Messages to
 * the current admin or stream handler. A 20-second timer, started by the admin thread, posts
 * NETWORK_STREAM_TIMEOUT unless a stream thread starts or stream code 0 arrives first. Each worker
 * thread clears its own field when its native call returns, but only while it is still the
 * registered thread.
 */
package jni;

import Shared.Handler.AdminNetworkHandler;
import Shared.Handler.IOnAdminHandlerMessage;
import Shared.Handler.StreamNetworkHandler;
import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkController extends NetworkMessage {
	static final String TAG = "NetworkController";
	private static NetworkController networkController;
	/**
	 * Set true only by startSubConnections, and cleared by connectionClose, closeAdminConnection
	 * and initNetwork; getConnectionStatus reports it.
	 */
	private boolean mNetworkOpen;
	/**
	 * Set true by connectionStart and set false only by startSubConnections.
	 */
	private boolean mNetworkOpening;

	AdminNetworkHandler currentAdminHandler;
	StreamNetworkHandler currentStreamHandler;

	private AdminConnection mAdminThread;
	private StreamConnection mStreamThread;
	private AliveConnection mAliveThread;
	Context mConnectionContext;
	/**
	 * Set by stream code 0 in streamMessagePost; together with mStreamConnection it decides
	 * whether the stream timeout fires.
	 */
	Boolean mStreamLoginOK = false;
	Boolean mAdminConnection = false;
	Boolean mStreamConnection = false;
	Boolean mAliveConnection = false;
	/**
	 * Pending one-shot timeout; it is cancelled and nulled once stream login succeeds or the admin
	 * call returns a negative result.
	 */
	Timer mStreamStartTimer;
	Boolean DEBUG = true;
	private int startCode;
	/**
	 * Any positive value counts as supported; initNetwork and connectionClose reset it to 0.
	 */
	private int mSearchDualSupported = 0;
	private String mTitle;

	public String mDeviceId;
	public String mAPIURL;
	public String mModelType;

	/**
	 * Overwritten in place from OP_NET_DVR_INFO payloads, and the getters return this same object.
	 */
	NetworkStructs.net_dvr_info_t mDVRInfo = new NetworkStructs.net_dvr_info_t();
	NetworkStructs.version_info mDVRVersionInfo = new NetworkStructs.version_info();

	private NetworkController() {
	}

	/**
	 * Lazily creates the single instance on the first call.
	 */
	public static NetworkController getInstance() {
		if (networkController == null) {
			networkController = new NetworkController();
		}
		return networkController;
	}

	public void setPushInfo(String deviceId, String ApiUrl, String modelType) {
		mDeviceId = deviceId;
		mAPIURL = ApiUrl;
		mModelType = modelType;
		Log.e(TAG, "[setPushInfo]" + mDeviceId + "/" + mAPIURL + "/"
				+ mModelType);
	}

	/**
	 * Resets fields only; unlike connectionClose, it neither interrupts running threads nor calls
	 * JNImain.closeNetwork.
	 */
	public void initNetwork() {
		mNetworkOpen = false;
		currentAdminHandler = null;
		currentStreamHandler = null;

		mAdminThread = null;
		mStreamThread = null;
		mAliveThread = null;
		mSearchDualSupported = 0;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Returns 1 when a new admin thread was started and -1 if one is already registered. If the
	 * native status is non-zero, the old session is closed first and this polls every 50 ms until
	 * the status reads 0. The new context is recorded only on that path.
	 */
	public int connectionStart(IOnAdminHandlerMessage callback,
			Context context) {
		int ret = -1;
		mNetworkOpening = true;
		if (JNImain.nativeNetworkStatus() != 0) {
			// Passing the stored context always passes connectionClose's ownership check: when it
			// is null, the equals test is short-circuited.
			connectionClose(mConnectionContext);
			while (JNImain.nativeNetworkStatus() != 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mConnectionContext = null;
			mConnectionContext = context;
		}

		if (mAdminThread == null) {
			mAdminThread = new AdminConnection();
			mAdminThread.start();
			mAdminConnection = true;
			ret = 1;
		}
		return ret;
	}

	public void streamTimerStart() {
		// Each attempt starts with neither flag set, so an earlier session's stream does not keep
		// this attempt's timeout from being posted.
		mStreamConnection = false;
		mStreamLoginOK = false;
		TimerTask streamTimeoutTask = new TimerTask() {
			@Override
			public void run() {
				// After 20 s (1000 * 20 ms), if neither the stream thread nor the stream login
				// succeeded, code NETWORK_STREAM_TIMEOUT is posted to the admin handler.
				if (mStreamConnection == false && mStreamLoginOK == false) {
					Message msg = Message.obtain(currentAdminHandler);
					msg.what = NETWORK_STREAM_TIMEOUT;
					if (currentAdminHandler != null)
						currentAdminHandler.sendMessage(msg);
					mStreamLoginOK = false;
				}
				mStreamStartTimer = null;
			}
		};
		mStreamStartTimer = new Timer();
		try {
			// If the timer was cancelled first, for example by streamMessagePost on another
			// thread, schedule throws IllegalStateException; that is logged, and no timeout stays
			// pending.
			mStreamStartTimer.schedule(streamTimeoutTask, 1000 * 20);
		} catch (IllegalStateException e) {
			Log.e("Network", "Canceled");
		}
	}

	/**
	 * Returns without acting when a different context owns the session; with no stored context,
	 * any caller may close. Otherwise it interrupts and forgets each worker thread, then closes
	 * the native network, while mConnectionContext itself is kept.
	 */
	public void connectionClose(Context context) {
		if (mConnectionContext != null
				&& !context.equals(mConnectionContext))
			return;

		if (mAdminThread != null) {
			mAdminThread.interrupt();
			mAdminThread = null;
		}

		if (mStreamThread != null) {
			mStreamThread.interrupt();
			mStreamThread = null;
		}

		if (mAliveThread != null) {
			mAliveThread.interrupt();
			mAliveThread = null;
		}
		JNImain.closeNetwork();
		mNetworkOpen = false;
		
		mSearchDualSupported = 0;
	}

	public void setSearchDualSupported(int supported) {
		mSearchDualSupported = supported;
	}

	public boolean getSearchDualSupported() {
		return (mSearchDualSupported > 0) ? true : false;
	}

	public void writeAdminConnection(byte[] writeBuffer) {
		JNImain.adminConnectionWrite(writeBuffer);
	}

	public void writeStreamConnection(byte[] writeBuffer) {
		JNImain.streamConnectionWrite(writeBuffer);
	}

	/**
	 * Copies the payload into a new heap ByteBuffer and flips it, so position is 0 and limit
	 * equals the length; for example, 8 bytes give limit 8. It then sets little-endian order. An
	 * empty payload leaves buf null. Two message codes also refresh the cached info objects before
	 * the message is posted with the buffer as obj.
	 */
	public void adminMessagePost(int msgCode, final byte[] dataBuffer) {
		ByteBuffer buf = null;
		if (dataBuffer.length > 0) {
			buf = ByteBuffer.allocate(dataBuffer.length);
			buf.put(dataBuffer);
			((Buffer) buf).flip();
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}

		switch (msgCode) {
		case OP_NET_DVR_INFO: // Dvr Information
			mDVRInfo.setByteBuffer(buf, 0);
			break;
		case OP_NET_DVR_VERSION: // Dvr version
			mDVRVersionInfo.setByteBuffer(buf, 0);
			break;
		}

		Message msg = Message.obtain(currentAdminHandler);
		msg.what = msgCode;
		msg.obj = buf;
		currentAdminHandler.sendMessage(msg);
	}

	/**
	 * Code 0 marks stream login success and cancels the pending timeout. Buffer handling matches
	 * adminMessagePost, and the message goes to the stream handler.
	 */
	public void streamMessagePost(int msgCode, byte[] dataBuffer) {
		if (msgCode == 0) {
			mStreamLoginOK = true;
			if (mStreamStartTimer != null)
				mStreamStartTimer.cancel();
			mStreamStartTimer = null;
		}

		ByteBuffer buf = null;
		if (dataBuffer.length > 0) {
			buf = ByteBuffer.allocate(dataBuffer.length);
			buf.put(dataBuffer);
			((Buffer) buf).flip();
			buf.order(ByteOrder.LITTLE_ENDIAN);
		}

		// obtain already sets what and obj; the next two lines assign the same values again.
		Message msg = Message.obtain(currentStreamHandler, msgCode, buf);
		msg.what = msgCode;
		msg.obj = buf;
		currentStreamHandler.sendMessage(msg);
	}

	public void setCurrentAdminHandler(AdminNetworkHandler handler) {
		currentAdminHandler = null;
		currentAdminHandler = handler;
	}

	public void setCurrentStreamHandler(StreamNetworkHandler handler) {
		currentStreamHandler = null;
		currentStreamHandler = handler;
	}

	/**
	 * 0 selects START_CODE_OEM; any other value selects START_CODE_MAIN.
	 */
	public void setStartCode(int isLocal) {
		if (0 == isLocal)
			startCode = START_CODE_OEM;
		else
			startCode = START_CODE_MAIN;
	}

	public int getStartCode() {
		return startCode;
	}

	public boolean getConnectionStatus() {
		return mNetworkOpen;
	}

	public boolean getConnectionOpening() {
		return mNetworkOpening;
	}


	public void connectionInfoSetup(int p2p, String id, int port,
			String user_id, String user_pw, int streamChType, int push_noti,
			int streamAudioType) {
		/**
		 * SERVER_PUSH_ID, SERVER_PUSH_URL, SERVER_MODEL_TYPE, SERVER_PUSH_NOTI
		 */
		Log.d("Network", "mDeviceId : [" + mDeviceId + "]");
		Log.d("Network", "push_noti : [" + push_noti + "]");
		JNImain.initPushInfo(mDeviceId, mAPIURL, mModelType, push_noti);
		/**
		 * SERVER_IP, SERVER_ID, SERVER_PORT, SERVER_USER_ID, SERVER_PASSWORD,
		 * SERVER_STREAM_TYPE, SERVER_STREAM_AUDIO_IN
		 */
		JNImain.initConnectionInfo(p2p, id, port, user_id, user_pw,
				streamChType, streamAudioType);
	}

	public void setP2pInfoSetup(String id, String pw, int protocol,
			int streamChType) {
		/**
		 * SERVER_P2P_ID, SERVER_P2P_PASSWORD, SERVER_PROTOCOL_VER,
		 * SERVER_STREAM_TYPE
		 */
		JNImain.initP2pInfo(id, pw, protocol, streamChType);
	}

	public void SetStreamSavePath(String path) {
		Log.w(TAG, "Save To Path : " + path);
		JNImain.saveToPath(path);
	}

	/**
	 * Starts the alive thread before the stream thread, then marks the network as open and no
	 * longer opening. Because streamConnectionStart sets mStreamConnection, the pending stream
	 * timeout will not post.
	 */
	public void startSubConnections() {
		aliveConnectionStart();
		streamConnectionStart();

		mNetworkOpen = true;
		mNetworkOpening = false;
	}

	/**
	 * DVR Connection
	 */
	private int streamConnectionStart() {
		mStreamThread = new StreamConnection();
		mStreamThread.start();
		mStreamConnection = true;
		return 0;
	}

	private int aliveConnectionStart() {
		mAliveThread = new AliveConnection();
		mAliveThread.start();
		mAliveConnection = true;
		return 0;
	}

	public NetworkStructs.net_dvr_info_t getDVRInfo() {
		return mDVRInfo;
	}

	/**
	 * Reads num_cam from the cached info, so it reflects the last OP_NET_DVR_INFO message, or the
	 * struct's initial contents if none has arrived.
	 */
	public int getDVRMaxCh() {
		return mDVRInfo.num_cam.get();
	}

	public NetworkStructs.version_info getDVRVersionInfo() {
		return mDVRVersionInfo;
	}

	/**
	 * DVR Connection
	 */
	class AdminConnection extends Thread {
		int adminResult = 0;
		public AdminConnection() {
			setDaemon(true);
		}

		/**
		 * Starts the stream timeout before the blocking native call, so the 20 s window runs while
		 * the admin connection is being made.
		 */
		public void run() {
			streamTimerStart();
			adminResult = JNImain.adminConnectionStart();
			if (DEBUG)
				Log.w(TAG, "Admin End");
			// A thread that a newer connection has replaced leaves that connection's state alone.
			if (mAdminThread == null || mAdminThread == this)
				closeAdminConnection(adminResult);
		}
	}

	/**
	 * Clears the registered admin thread and marks the network closed. A negative result also
	 * cancels the timeout and posts NETWORK_STREAM_TIMEOUT at once, so the handler learns of the
	 * failure without waiting 20 s.
	 */
	private void closeAdminConnection(int adminResult) {
		if (mAdminThread != null) {
			mAdminThread.interrupt();
			mAdminThread = null;
			mAdminConnection = false;
		}

		mNetworkOpen = false;

		if (adminResult < 0) {
			if (mStreamStartTimer != null)
				mStreamStartTimer.cancel();
			mStreamStartTimer = null;

			Message msg = Message.obtain(currentAdminHandler);
			msg.what = NETWORK_STREAM_TIMEOUT;
			if (currentAdminHandler != null)
				currentAdminHandler.sendMessage(msg);
		}
	}

	class StreamConnection extends Thread {
		int streamResult = 0;
		public StreamConnection() {
			setDaemon(true);
		}

		public void run() {
			streamResult = JNImain.streamConnectionStart();
			if (DEBUG)
				Log.w(TAG, "Stream End");
			// Only the thread still registered in mStreamThread clears it, so a stream thread
			// replaced by a newer session leaves the newer thread in place.
			if (mStreamThread == this)
				closeStreamConnection();
		}
	}

	private void closeStreamConnection() {
		if (mStreamThread != null) {
			mStreamThread.interrupt();
			mStreamThread = null;
			mStreamConnection = false;
		}
	}

	class AliveConnection extends Thread {
		int aliveResult = 0;
		public AliveConnection() {
			setDaemon(true);
		}

		public void run() {
			aliveResult = JNImain.aliveMessageStart();
			if (DEBUG)
				Log.w(TAG, "Alive End");
			// Same ownership check as the stream thread: only the registered alive thread clears
			// mAliveThread.
			if (mAliveThread == this)
				closeAliveConnection();
		}
	}

	/**
	 * Runs on the alive thread itself, so the interrupt targets the caller; the flag records that
	 * the alive connection ended.
	 */
	private void closeAliveConnection() {
		if (mAliveThread != null) {
			mAliveThread.interrupt();
			mAliveThread = null;
			mAliveConnection = false;
		}
	}
}
