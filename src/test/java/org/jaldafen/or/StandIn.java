package org.jaldafen.or;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Shared.Database.ListDatabase;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import jni.JNImain;
import jni.NetworkController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dvr.DvrStandIn;

/**
 * Test helper: the DVR stand-in on 127.0.0.1 (an ephemeral port), a dvrlist row pointing at it,
 * and the app's own way in: a tap on that row in DVRList's mode 2 (live) or 3 (playback).
 */
class StandIn {
	/**
	 * Every select() writes and taps a row with this title.
	 */
	static final String TITLE = "Yard";
	final DvrStandIn dvr = new DvrStandIn();
	int port;

	StandIn start() throws Exception {
		// With port 0 the server binds any free port, and port keeps the one actually bound.
		port = dvr.start(0);
		return this;
	}

	/** Saves the row (replacing an earlier one), taps it in DVRList and returns the screen started. */
	Intent select(String mode, String user, String password) {
		ListDatabase db = new ListDatabase(RuntimeEnvironment.getApplication());
		// Deleting first keeps a single Yard row when select() is called more than once in a test.
		db.getWritableDatabase().execSQL("DELETE FROM dvrlist WHERE title = ?", new Object[] { TITLE });
		db.getWritableDatabase().execSQL(
				"INSERT INTO dvrlist (title, ip, port, id, password, p2p, push_noti, ssl) VALUES (?, ?, ?, ?, ?, 0, 0, 0)",
				new Object[] { TITLE, "127.0.0.1", String.valueOf(port), user, password });
		db.close();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DVRList.class);
		DVRList list = Robolectric.buildActivity(DVRList.class, i.putExtra("list_mode", mode)).setup().get();
		// Taps the first row of the list.
		list.lstInfoType.getChildAt(0).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Delivers the app's messages until the condition holds (10 s at most). */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		// At most 500 checks 20 ms apart, about 10 s. Idling between checks runs callbacks that
		// network threads posted to the main looper.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle, then the condition is checked again so that a timeout fails with the
		// given message.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(what, condition.call());
	}

	void stop() throws Exception {
		// The app side is closed first, and the native network must report status 0 before the
		// DVR's sockets are shut.
		NetworkController.getInstance().connectionClose(RuntimeEnvironment.getApplication());
		JNImain.closeNetwork();
		await("closed", () -> JNImain.nativeNetworkStatus() == 0);
		dvr.stop();
	}
}
