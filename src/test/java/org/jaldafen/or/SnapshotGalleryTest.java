/*
 * Lays out snapshot files under the app's external TDVRViewer folder, then walks from the main
 * menu's snapshot button to SnapshotList and on to ActMyGallery. The pictures differ in size and
 * modification time, so the list order and the size of the shown bitmap reveal which file each
 * screen picked.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Shared.Util.BitmapSave;
import Shared.Util.ImgViewTouch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnapshotGalleryTest {
	/**
	 * Root of the snapshot folders, one subfolder per DVR name.
	 */
	File base;

	// Saves a w x h picture as Player does, with the given age in minutes.
	void snapshot(String site, String name, int w, int h, int minutesAgo) {
		File dir = new File(base, site);
		dir.mkdirs();
		File f = new File(dir, name);
		// The picture's size is the only thing that tells the files apart once one is shown in the
		// gallery.
		new BitmapSave(f.getPath()).Save(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		// The modification time is moved back after writing; for 30 minutes that is now minus
		// 1,800,000 ms.
		f.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
	}

	@Before
	public void setUp() {
		base = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "TDVRViewer");
		snapshot("Shop", "2024-01-01 10:00:00.jpg", 40, 30, 30);
		snapshot("Shop", "2024-01-02 10:00:00.jpg", 80, 60, 20);
		snapshot("Shop", "2024-01-03 10:00:00.jpg", 60, 45, 10);
		snapshot("Home", "2024-01-04 10:00:00.jpg", 40, 30, 5);
		// A one-pixel file in DvrListBackup, which the list must leave out.
		snapshot("DvrListBackup", "list.dvrlist", 1, 1, 0);
	}

	@Test
	public void menuSnapshotListsDvrsWithCountsAndGalleryShowsTappedPicture() {
		DVRViewer viewer = Robolectric.buildActivity(DVRViewer.class).setup().get();
		viewer.findViewById(R.id.main_snapshot).performClick();
		SnapshotList list = Robolectric.buildActivity(SnapshotList.class,
				shadowOf(viewer).getNextStartedActivity()).setup().get();
		ListView lv = list.getListView();
		// The DvrListBackup folder holds list backups, not snapshots.
		assertEquals(2, lv.getAdapter().getCount());
		// Each entry is a folder name followed by its snapshot count, with Home before Shop.
		assertEquals("Home (1)", lv.getAdapter().getItem(0));
		assertEquals("Shop (3)", lv.getAdapter().getItem(1));

		// Position 1 is Shop, and the gallery must be started with SITE_NAME set to it.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("Shop", next.getStringExtra("SITE_NAME"));
		ActMyGallery gallery = Robolectric.buildActivity(ActMyGallery.class, next).setup().get();
		lv = gallery.getListView();
		assertEquals(3, lv.getAdapter().getCount());
		// Listed from the newest modified file to the oldest, which here also matches descending
		// name order.
		assertEquals("2024-01-03 10:00:00.jpg", lv.getAdapter().getItem(0));
		assertEquals("2024-01-02 10:00:00.jpg", lv.getAdapter().getItem(1));
		assertEquals("2024-01-01 10:00:00.jpg", lv.getAdapter().getItem(2));

		lv.performItemClick(null, 1, 1);
		ImgViewTouch image = (ImgViewTouch) gallery.findViewById(R.id.gallery_image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Position 1 is the only 80 x 60 picture, so this size proves the tapped file was loaded.
		assertEquals(80, shown.getWidth());
		assertEquals(60, shown.getHeight());
	}
}
