/*
 * Opens DVRViewer and checks the start screen: its six menu buttons are visible, a device id was
 * produced and handed to NetworkController, and the id_push notification channel exists.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import jni.NetworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DVRViewerTest {
	@Test
	public void startShowsMenuRegistersPushTokenAndChannel() {
		DVRViewer viewer = Robolectric.buildActivity(DVRViewer.class).setup().get();

		int[] buttons = { R.id.main_dvr_add_edit_delete, R.id.main_live_monitoring, R.id.main_playback,
				R.id.main_snapshot, R.id.main_noti, R.id.main_setting };
		for (int id : buttons)
			assertEquals(View.VISIBLE, viewer.findViewById(id).getVisibility());

		assertNotNull(viewer.mDevice_id);
		// The activity's id and NetworkController.mDeviceId must be equal, so both hold the same
		// token.
		assertEquals(viewer.mDevice_id, NetworkController.getInstance().mDeviceId);
		NotificationManager nm = (NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel("id_push"));
	}
}
