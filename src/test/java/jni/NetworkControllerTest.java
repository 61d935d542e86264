/*
 * Runs the app's network layer over loopback TCP against DvrStandIn, a local DVR server with 8
 * cameras listening on the port dvr.start(0) returns. setUp points the shared NetworkController's
 * admin and stream handlers at one Receiver, which records every message code and keeps the login
 * and frame-time payloads. Tests call connect, then awaitCode, which idles the main Looper between
 * checks because reports are posted to it. tearDown closes the link and waits for the native
 * status to read 0 before stopping the server, so a later test never inherits an open connection.
 */
package jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Shared.Handler.AdminNetworkHandler;
import Shared.Handler.IOnAdminHandlerMessage;
import Shared.Handler.IOnStreamHandlerMessage;
import Shared.Handler.StreamNetworkHandler;
import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;
import Shared.Util.TTime;

import android.os.Looper;
import android.os.Message;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dvr.DvrStandIn;

/** The app's transport (libjnimain through NetworkController) against the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest {
	/**
	 * What Receiver has seen, in arrival order: every admin and stream code, plus the ByteBuffer
	 * of each admin code 1 (a login result) and of each VIDEO_TIME_INFO (a frame time).
	 */
	final List<Integer> adminCodes = new CopyOnWriteArrayList<Integer>();
	final List<ByteBuffer> logins = new CopyOnWriteArrayList<ByteBuffer>();
	final List<Integer> streamCodes = new CopyOnWriteArrayList<Integer>();
	final List<ByteBuffer> frames = new CopyOnWriteArrayList<ByteBuffer>();
	final Receiver receiver = new Receiver();
	/**
	 * A process-wide singleton, so every test re-installs its handlers in setUp and closes it in
	 * tearDown.
	 */
	final NetworkController nc = NetworkController.getInstance();
	DvrStandIn dvr = new DvrStandIn();
	int port;

	class Receiver implements IOnAdminHandlerMessage, IOnStreamHandlerMessage {
		public void handleAdminMessage(Message msg) {
			adminCodes.add(msg.what);
			if (msg.what == 1)
				logins.add((ByteBuffer) msg.obj);
		}

		public void handleStreamMessage(Message msg) {
			streamCodes.add(msg.what);
			if (msg.what == NetworkMessage.VIDEO_TIME_INFO)
				frames.add((ByteBuffer) msg.obj);
		}

		/**
		 * Failure callbacks are ignored; tests read failures from the recorded codes and login
		 * results instead.
		 */
		public void onPermissionFailed(int failedState) { }
		public void onLoginFailed() { }
		public void onConnectionFailed() { }
		public void onConnectionLost() { }
		public void onConnectionStart() { }
	}

	@Before
	public void setUp() throws Exception {
		dvr.cameras = 8;
		port = dvr.start(0);
		nc.setCurrentAdminHandler(new AdminNetworkHandler(receiver));
		nc.setCurrentStreamHandler(new StreamNetworkHandler(receiver));
		nc.setStartCode(1);
	}

	@After
	public void tearDown() throws Exception {
		nc.connectionClose(RuntimeEnvironment.getApplication());
		awaitClosed();
		dvr.stop();
	}

	void awaitClosed() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return JNImain.nativeNetworkStatus() == 0;
			}
		});
	}

	void connect(int toPort, String user, String password) {
		nc.connectionInfoSetup(1, "127.0.0.1", toPort, user, password, 0, 0, 0);
		nc.connectionStart(receiver, RuntimeEnvironment.getApplication());
	}

	/** Delivers posted reports until the condition holds (10 s at most). */
	void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 500 times with a 20 ms sleep; the idle after the loop still delivers reports
		// posted during the last sleep. await never fails by itself, so callers assert afterwards.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void awaitCode(final List<Integer> codes, final int code) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return codes.contains(code);
			}
		});
		assertTrue("code 0x" + Integer.toHexString(code), codes.contains(code));
	}

	/**
	 * Decodes the i-th login payload as a net_login_t laid over the buffer from offset 0 and
	 * returns its result field, e.g. NET_LOGIN_OK or NET_PASS_FAILED.
	 */
	int loginResult(int i) {
		NetworkStructs.net_login_t login = new NetworkStructs.net_login_t();
		login.setByteBuffer(logins.get(i), 0);
		return login.result.get();
	}

	@Test
	public void frameAndEventImageHeadersMapEveryField() {
		NetworkStructs.net_frame_t frame = new NetworkStructs.net_frame_t();
		assertEquals(113, frame.size());
		ByteBuffer b = ByteBuffer.allocate(113).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// Worked layout, little-endian: byte 4 is nCam, bytes 7-8 the width (352), bytes 37-40
		// sec, byte 49 the first szName character, all within 113 bytes.
		b.put(4, (byte) 3).putShort(7, (short) 352).putInt(37, 1700000000).put(49, (byte) 'A');
		frame.setByteBuffer(b, 0);
		assertEquals(3, frame.nCam.get());
		assertEquals(352, frame.w.get());
		assertEquals(1700000000L, frame.sec.get());
		assertEquals('A', frame.szName[0].get());

		NetworkStructs.net_event_image_t image = new NetworkStructs.net_event_image_t();
		assertEquals(30, image.size());
		// In the 30-byte event image header, chn is the int at offset 10.
		image.setByteBuffer(ByteBuffer.allocate(30).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(10, 5), 0);
		assertEquals(5, image.chn.get());
	}

	@Test
	public void goodLoginStartsSubConnectionsWithDvrInfoAndVersion() throws Exception {
		connect(port, dvr.user, dvr.password);
		// These tests wait for stream code 0 as the sign that the stream sub-connection came up
		// after login.
		awaitCode(streamCodes, 0);
		assertEquals(NetworkMessage.MOBILE_CONNECT_START, (int) adminCodes.get(0));
		assertEquals(NetworkMessage.NET_LOGIN_OK, loginResult(0));
		assertTrue(nc.getConnectionStatus());
		assertEquals(8, nc.getDVRMaxCh());
		assertEquals(2, nc.getDVRVersionInfo().versionData[0].get());
		assertEquals(20, nc.getDVRVersionInfo().versionData[1].get());
		// DvrStandIn keeps a text record of each login it accepts; the stream login reads
		// "stream", the user, then 0.
		assertTrue(dvr.logins.contains("stream " + dvr.user + " 0"));
	}

	@Test
	public void wrongPasswordReportsResult8AndStartsNoSubConnection() throws Exception {
		connect(port, dvr.user, "wrong");
		awaitCode(adminCodes, 1);
		awaitClosed();
		assertEquals(NetworkMessage.NET_PASS_FAILED, loginResult(0));
		assertFalse(nc.getConnectionStatus());
		assertFalse(adminCodes.contains(NetworkMessage.OP_NET_DVR_INFO));
		assertTrue(streamCodes.isEmpty());
		// Exactly one login reached DvrStandIn, so no stream login followed the refusal.
		assertEquals(1, dvr.logins.size());
	}

	@Test
	public void closedPortReportsConnectFailed() throws Exception {
		// Binds a free port and closes it at once, leaving a port where nothing listens.
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		connect(closed, dvr.user, dvr.password);
		awaitCode(adminCodes, NetworkMessage.MOBILE_CONNECT_FAILED);
		assertTrue(logins.isEmpty());
	}

	@Test
	public void liveRequestForTwoCamerasBringsTheirFrameTimesOnly() throws Exception {
		connect(port, dvr.user, dvr.password);
		awaitCode(streamCodes, 0);
		DecodeController.getInstance().decorderStart();
		// Mask of camera bits: (1 << 2) | (1 << 5) = 4 + 32 = 36 asks for cameras 2 and 5, the
		// only nCam values expected back.
		NetworkMessage.liveVideoRequest((1 << 2) | (1 << 5));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return frames.size() >= 8;
			}
		});
		Set<Integer> cams = new TreeSet<Integer>();
		long now = TTime.adjustSendDate(new Date());
		for (ByteBuffer b : frames) {
			NetworkStructs.frame_info info = new NetworkStructs.frame_info();
			info.setByteBuffer(b, 0);
			cams.add((int) info.nCam.get());
			// Each frame time must lie within 30 s of now as TTime.adjustSendDate converts it.
			assertTrue(Math.abs(info.nSec.get() - now) < 30);
		}
		assertEquals("[2, 5]", cams.toString());
	}

	@Test
	public void dvrDroppingTheConnectionReportsDisconnect() throws Exception {
		connect(port, dvr.user, dvr.password);
		awaitCode(streamCodes, 0);
		dvr.dropConnections();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return logins.size() == 2;
			}
		});
		// The drop brings a second login payload, whose result is NET_DISCONNECT.
		assertEquals(2, logins.size());
		assertEquals(NetworkMessage.NET_DISCONNECT, loginResult(1));
	}
}
