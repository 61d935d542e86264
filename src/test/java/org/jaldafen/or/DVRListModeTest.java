/*
 * Checks what DVRList hands on in list modes 2 and 3 by shadowing JNImain with RecordingJNImain,
 * which keeps the address, port, user and password passed to initConnectionInfo. Mode 2 acts on a
 * row tap and starts Player. Mode 3 picks its DVR by the dvrname extra while opening and starts
 * CalendarView with the searchtime it was given.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import jni.JNImain;
import jni.NetworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Modes 2 and 3: what a tap hands on. JNImain.initConnectionInfo is recorded to see it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jni", shadows = DVRListModeTest.RecordingJNImain.class)
public class DVRListModeTest {
	@Implements(JNImain.class)
	public static class RecordingJNImain {
		static Object[] connection;

		@Implementation
		protected static int initConnectionInfo(int isPublic, String serverId, int serverPort, String serverLoginId,
				String serverLoginPwd, int strmChType, int strmAudio) {
			// Records four of the seven arguments and returns 0 without reaching native code.
			connection = new Object[] { serverId, serverPort, serverLoginId, serverLoginPwd };
			return 0;
		}
	}

	static DVRList open(String mode, String dvrname) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DVRList.class).putExtra("list_mode", mode)
				.putExtra("dvrname", dvrname).putExtra("searchtime", "20240102103000");
		return Robolectric.buildActivity(DVRList.class, i).setup().get();
	}

	@Test
	public void tapInMode2HandsSettingsAndStartsLiveMode3ByNameStartsPlayback() {
		DVRListTest.seed("가산");
		DVRList list = open("2", null);
		shadowOf(Looper.getMainLooper()).idle();
		list.lstInfoType.getChildAt(0).performClick();

		assertArrayEquals(new Object[] { "127.0.0.1", 9000, "admin", "" }, RecordingJNImain.connection);
		assertEquals("가산", NetworkController.getInstance().getTitle());
		assertEquals(Player.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Cleared so that the next assertion proves that opening in mode 3 set it again.
		RecordingJNImain.connection = null;
		list = open("3", "가산");
		assertArrayEquals(new Object[] { "127.0.0.1", 9000, "admin", "" }, RecordingJNImain.connection);
		Intent playback = shadowOf(list).getNextStartedActivity();
		assertEquals(CalendarView.class.getName(), playback.getComponent().getClassName());
		assertEquals("20240102103000", playback.getStringExtra("searchtime"));
	}
}
