/*
 * Runs Player in live mode against StandIn, a local DVR server started fresh for every test and
 * stopped afterwards. live opens Player for StandIn's DVR and waits until a frame time is shown.
 * The helpers then tap buttons, dispatch touches and flings, and collect dialog buttons, while
 * StandIn.await waits for what reaches the DVR, such as PTZ commands, preset numbers, the alarm
 * mask and the requested skip. Checks cover the split layout and frame times, PTZ, alarm outputs,
 * snapshots, the microphone, error dialogs and channel paging.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Shared.Audio.MicModule;
import Shared.Handler.StreamNetworkHandler;
import Shared.Network.NetworkStructs;
import Shared.Util.TTime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import jni.NetworkController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Live view (Player in live mode) against the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	StandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = new StandIn().start();
	}

	@After
	public void tearDown() throws Exception {
		standIn.stop();
	}

	/**
	 * Opens Player in list mode 2 with user admin and password 1234; a non-empty time view means
	 * at least one frame arrived.
	 */
	Player live() throws Exception {
		Player p = StandIn.open(Player.class, standIn.select("2", "admin", "1234"));
		StandIn.await("frame time", () -> p.mTimeView.getText().length() > 0);
		return p;
	}

	/**
	 * Labels of the visible channel views, each followed by a comma, e.g. CAM 1,CAM 2, for two
	 * visible channels.
	 */
	static String shownCams(Player p) {
		StringBuilder b = new StringBuilder();
		for (TextView t : p.mChView)
			if (t.getVisibility() == View.VISIBLE)
				b.append(t.getText()).append(',');
		return b.toString();
	}

	static void click(Player p, int id) {
		p.findViewById(id).performClick();
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	/**
	 * A horizontal swipe through the view's centre over 40 ms: positive dx moves right, negative
	 * dx moves left.
	 */
	static void fling(View v, float dx) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
		StandIn.await("fling", () -> true);
	}

	/**
	 * Every Button in the dialog, depth-first in view order; tests index into it by that order,
	 * e.g. index 2 for preset 3.
	 */
	static List<Button> buttons(Dialog d) {
		List<Button> out = new ArrayList<Button>();
		collect((ViewGroup) d.getWindow().getDecorView(), out);
		return out;
	}

	static void collect(ViewGroup g, List<Button> out) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof Button)
				out.add((Button) v);
			else if (v instanceof ViewGroup)
				collect((ViewGroup) v, out);
		}
	}

	@Test
	public void liveViewRequestsTheSplitsCamerasAndShowsTheFrameTime() throws Exception {
		standIn.dvr.cameras = 8;
		Player p = live();
		assertFalse(p.mProgressDlg.isShowing());
		// 8 cameras are shown in a 9-split: mViewCount is 9 and only CAM 1 to CAM 8 are labelled.
		assertEquals(9, p.mViewCount);
		assertEquals("CAM 1,CAM 2,CAM 3,CAM 4,CAM 5,CAM 6,CAM 7,CAM 8,", shownCams(p));

		// the frames Player gets: every camera of the 9-split, and their time on screen
		Set<Integer> cams = Collections.synchronizedSet(new TreeSet<Integer>());
		// Wraps the stream handler to record each frame's nCam, then passes the message on so
		// Player keeps updating.
		NetworkController.getInstance().setCurrentStreamHandler(new StreamNetworkHandler(msg -> {
			if (msg.what == 0x0C0C) {
				NetworkStructs.frame_info info = new NetworkStructs.frame_info();
				info.setByteBuffer((ByteBuffer) msg.obj, 0);
				cams.add((int) info.nCam.get());
			}
			p.handleStreamMessage(msg);
		}));
		StandIn.await("frames", () -> cams.size() == 8);
		// nCam counts from 0, so cameras 0-7 are the labels CAM 1 to CAM 8.
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7]", cams.toString());
		SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// The shown time is parsed as GMT and must lie within 30 s of TTime.adjustSendDate(now).
		shown.setTimeZone(TimeZone.getTimeZone("GMT"));
		long sec = shown.parse(p.mTimeView.getText().toString()).getTime() / 1000;
		assertTrue(Math.abs(sec - TTime.adjustSendDate(new Date())) < 30);

		click(p, R.id.btn_osd);
		// OSD off hides every channel label and the time.
		assertEquals("", shownCams(p));
		assertEquals(View.INVISIBLE, p.mTimeView.getVisibility());
	}

	@Test
	public void ptzPressMovesReleaseStopsAndPresetGoes() throws Exception {
		Player p = live();
		click(p, R.id.btn_tile1);
		click(p, R.id.btn_tile1); // the current split's button: the next camera
		click(p, R.id.btn_ptz);
		View zoomIn = p.findViewById(R.id.btn_ptz_zoomin);
		assertEquals(View.VISIBLE, zoomIn.getVisibility());

		touch(zoomIn, MotionEvent.ACTION_DOWN);
		StandIn.await("zoom", () -> standIn.dvr.ptzCmd == 10); // zoom in / out swapped
		// Two taps on btn_tile1 leave single view on the second camera, so ptzCam is 1.
		assertEquals(1, standIn.dvr.ptzCam);
		touch(zoomIn, MotionEvent.ACTION_UP);
		// Releasing the button must bring ptzCmd 0xFF, the stop.
		StandIn.await("stop", () -> standIn.dvr.ptzCmd == 0xFF);

		touch(p.findViewById(R.id.btn_ptz_preset_goto), MotionEvent.ACTION_DOWN);
		Dialog presets = ShadowDialog.getLatestDialog();
		assertTrue(presets.isShowing());
		buttons(presets).get(2).performClick(); // preset 3
		StandIn.await("preset", () -> standIn.dvr.ptzCmd == 15);
		// The third button is preset 3, which reaches the DVR as ptzPreset 2, counted from 0, with
		// ptzCmd 15.
		assertEquals(2, standIn.dvr.ptzPreset);
	}

	@Test
	public void alarmOutPressTogglesThatOutputInTheDvrsMask() throws Exception {
		standIn.dvr.alarmOuts = 4;
		Player p = live();
		click(p, R.id.btn_alarm);
		List<Button> outs = buttons(ShadowDialog.getLatestDialog());
		// With alarmOuts 4, button 3 is enabled and button 4 is not.
		assertTrue(outs.get(3).isEnabled());
		assertFalse(outs.get(4).isEnabled());

		// Each press toggles one bit of the mask: button 1 sets bit 1 (2), button 2 adds bit 2 (2
		// | 4 = 6), and button 1 again clears bit 1 (6 - 2 = 4).
		outs.get(1).performClick();
		StandIn.await("on", () -> standIn.dvr.alarmOut == 2);
		outs.get(2).performClick();
		StandIn.await("on", () -> standIn.dvr.alarmOut == 6);
		outs.get(1).performClick();
		StandIn.await("off", () -> standIn.dvr.alarmOut == 4);
	}

	@Test
	public void snapshotIsSavedUnderTheVideoTimeWhereDvrListLooks() throws Exception {
		Player p = live();
		click(p, R.id.btn_snapshot);
		String name = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The alert shows the file name, which is the video time p.mDate formatted as yyyy-MM-dd
		// HH-mm-ss plus .jpg, saved under TDVRViewer/ and the DVR title.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(p.mDate) + ".jpg", name);
		assertTrue(new File(p.getExternalFilesDir(null), "TDVRViewer/" + StandIn.TITLE + "/" + name).isFile());

		Intent i = new Intent(p, DVRList.class).putExtra("list_mode", "2");
		// DVRList in mode 2 must find that snapshot under the same title.
		assertNotNull(Robolectric.buildActivity(DVRList.class, i).setup().get().getSnapshotBitmap(StandIn.TITLE));
	}

	@Test
	public void leavingTheScreenStopsTheMicrophone() throws Exception {
		ActivityController<Player> c = Robolectric.buildActivity(Player.class, standIn.select("2", "admin", "1234")).setup();
		Player p = c.get();
		StandIn.await("frame time", () -> p.mTimeView.getText().length() > 0);
		click(p, R.id.btn_tile1);
		click(p, R.id.btn_mic);
		assertTrue(MicModule.getMicMoudle().isRunning());
		// Pausing and stopping Player must stop the microphone started in single view.
		c.pause().stop();
		assertFalse(MicModule.getMicMoudle().isRunning());
	}

	/**
	 * The 10 s timeout bounds the test even if both joins wait their full 3 s.
	 */
	@Test(timeout = 10000)
	public void fpsCheckersEndWhenInterrupted() throws Exception {
		for (Thread checker : new Thread[] { new Shared.Util.FPSChecker(), new org.jaldafen.utility.FPSChecker() }) {
			Thread.sleep(200);
			checker.interrupt();
			checker.join(3000);
			assertFalse(checker.isAlive());
		}
	}

	/** The title of the one error dialog shown, after OK on it closes the screen. */
	String errorDialog(Player p) throws Exception {
		// Sleeps 300 ms after the first dialog and lets posted work run, so a second dialog shown
		// late would be counted.
		StandIn.await("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Thread.sleep(300);
		StandIn.await("settled", () -> true);
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing())
				shown++;
		assertEquals(1, shown);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// OK is the neutral button; after it, Player must finish.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		StandIn.await("closed", () -> p.isFinishing());
		return shadowOf(d).getTitle().toString();
	}

	@Test
	public void errorDialogsCloseTheScreen() throws Exception {
		Player p = StandIn.open(Player.class, standIn.select("2", "admin", "wrong"));
		assertEquals(p.getString(R.string.login_failed_msg), errorDialog(p));

		// Clears the recorded dialogs so the next screen's dialog is counted alone.
		ShadowDialog.reset();
		int port = standIn.port;
		ServerSocket s = new ServerSocket(0);
		standIn.port = s.getLocalPort(); // nothing listening
		s.close();
		p = StandIn.open(Player.class, standIn.select("2", "admin", "1234"));
		assertEquals(p.getString(R.string.connect_failed), errorDialog(p));

		ShadowDialog.reset();
		// Restores StandIn's listening port for the connection-lost case.
		standIn.port = port;
		p = live();
		standIn.dvr.dropConnections();
		assertEquals(p.getString(R.string.connection_lost), errorDialog(p));
	}

	@Test
	public void channelPagingWrapsAtBothEnds() throws Exception {
		Player p = live(); // 16 cameras
		click(p, R.id.btn_tile1);
		fling(p.mView, 300); // previous
		// In single view, previous from CAM 1 wraps to CAM 16, and next from CAM 16 wraps back to
		// CAM 1.
		assertEquals("CAM 16,", shownCams(p));
		fling(p.mView, -300); // next
		assertEquals("CAM 1,", shownCams(p));

		click(p, R.id.btn_tile4);
		fling(p.mView, 300);
		// In the 4-split, previous from the first page wraps to cameras 13-16; tapping btn_tile4
		// again steps to the next page, wrapping to 1-4.
		assertEquals("CAM 13,CAM 14,CAM 15,CAM 16,", shownCams(p));
		click(p, R.id.btn_tile4);
		assertEquals("CAM 1,CAM 2,CAM 3,CAM 4,", shownCams(p));
	}
}
