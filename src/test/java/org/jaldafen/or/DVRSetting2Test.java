/*
 * Robolectric tests for DVRSetting2's settings list: the quality row (position 1), the backup Save
 * row (position 4) and the Load row (position 5). The quality test follows the chosen values from
 * network_quality through netinfo.txt to the skip and quality that StandIn's DVR receives for the
 * next live view. The backup tests grant or withhold storage permission, fill ListDatabase and
 * NotiDatabase through their helpers, save, open DvrBackupList, and load or delete backups in the
 * folder under the app's external files directory. They then check the tables, the files and the
 * rows' subtitles.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import Shared.Database.ListDatabase;
import Shared.Database.NotiDatabase;
import Shared.Util.NetInfoConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DVRSetting2Test {
	/**
	 * The two storage permissions the backup rows need; they are granted only in tests that expect
	 * files to be written.
	 */
	static final String[] STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	final Application app = RuntimeEnvironment.getApplication();
	final File backupDir = new File(app.getExternalFilesDir(null), "TDVRViewer/DvrListBackup");

	/**
	 * Builds a real row view from the adapter, so the item click listener gets the view it would
	 * get from a tap.
	 */
	static void click(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	/**
	 * Subtitle (text2) of a settings row, built fresh from the adapter so it reflects the current
	 * data.
	 */
	static String row(Activity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(android.R.id.text2)).getText().toString();
	}

	static void insert(SQLiteOpenHelper helper, String table, String column, String value) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put(column, value);
		db.insert(table, null, v);
		db.close();
	}

	/**
	 * First column of every row the query returns, in cursor order; opens and closes its own
	 * database.
	 */
	static List<String> column(SQLiteOpenHelper helper, String sql) {
		List<String> out = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		android.database.Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext())
			out.add(c.getString(0));
		c.close();
		db.close();
		return out;
	}

	DVRSetting2 setting() {
		return Robolectric.buildActivity(DVRSetting2.class).setup().get();
	}

	// Opens the backup list from the Load row, as the user does.
	DvrBackupList openBackups(DVRSetting2 setting) {
		click((ListView) setting.findViewById(R.id.listView1), 5);
		Intent next = shadowOf(setting).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(DvrBackupList.class, next).setup().get();
	}

	// Picks a backup, then Load (0) or Delete (1), then OK.
	static void act(DvrBackupList list, String name, int which) {
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// Uses the name's index in MembersList as the list position, so both must be in the same
		// order.
		click(lv, list.MembersList.indexOf(name));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main Looper so work the dialog posted has run before the test checks the
		// tables or the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void qualityChoiceReachesNetinfoAndPlayersNextLiveRequests() throws Exception {
		DVRSetting2 setting = setting();
		click((ListView) setting.findViewById(R.id.listView1), 1);
		Intent sent = shadowOf(setting).getNextStartedActivityForResult().intent;
		// With no saved choice, DVRSetting2 passes HighQ 1, OneDiv 1 and MultiDiv 2, each as a
		// string.
		assertEquals("1", sent.getStringExtra("HighQ"));
		assertEquals("1", sent.getStringExtra("OneDiv"));
		assertEquals("2", sent.getStringExtra("MultiDiv"));

		network_quality q = Robolectric.buildActivity(network_quality.class, sent).setup().get();
		assertTrue(q.mHighQ.isChecked());
		assertEquals(R.id.multi_div_2, ((RadioGroup) q.findViewById(R.id.multi_div)).getCheckedRadioButtonId());
		q.findViewById(R.id.one_div_0).performClick();
		q.findViewById(R.id.multi_div_1).performClick();
		q.findViewById(R.id.quality_ok).performClick();
		assertTrue(q.isFinishing());
		// Hands network_quality's result back to DVRSetting2, which must write netinfo.txt from
		// it.
		shadowOf(setting).receiveResult(sent, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());

		// The three digits are HighQ, OneDiv and MultiDiv in that order: high quality kept (1),
		// one_div_0 (0) and multi_div_1 (1) give 101.
		assertEquals("101", new String(Files.readAllBytes(app.getFileStreamPath("netinfo.txt").toPath())));
		assertArrayEquals(new int[] { 1, 0, 1 }, new NetInfoConfigure(app).read_netinfo());

		// The next live view asks the DVR for those: multi-view skips every other frame (2),
		// single view takes every frame (1) in high quality (1); Player names channel 16.
		StandIn standIn = new StandIn().start();
		try {
			Player live = StandIn.open(Player.class, standIn.select("2", "admin", "1234"));
			StandIn.await("16-split skip", () -> Integer.valueOf(2).equals(standIn.dvr.skip.get(16)));
			live.findViewById(R.id.btn_tile1).performClick();
			StandIn.await("single view", () -> Integer.valueOf(1).equals(standIn.dvr.skip.get(16))
					&& Integer.valueOf(1).equals(standIn.dvr.quality.get(16)));
		} finally {
			standIn.stop();
		}
	}

	@Test
	public void emptyQualityFileGivesTheDefaults() throws Exception {
		app.getFileStreamPath("netinfo.txt").getParentFile().mkdirs();
		app.getFileStreamPath("netinfo.txt").createNewFile();
		DVRSetting2 setting = setting();
		// read on a thread of its own, so that a read that never ends fails the test
		int[][] read = new int[2][];
		Thread reader = new Thread(() -> {
			read[0] = setting.read_netinfo();
			read[1] = new NetInfoConfigure(app).read_netinfo();
		});
		reader.setDaemon(true);
		reader.start();
		// If the read has not ended after 5 s, read still holds nulls and both assertions fail.
		reader.join(5000);
		// An empty file yields the same defaults the quality dialog starts from: 1, 1, 2.
		assertArrayEquals(new int[] { 1, 1, 2 }, read[0]);
		assertArrayEquals(new int[] { 1, 1, 2 }, read[1]);
	}

	@Test
	public void loadingABackupThatCannotBeReadKeepsTheCurrentList() {
		shadowOf(app).grantPermissions(STORAGE);
		insert(new ListDatabase(app), "dvrlist", "title", "Shop");
		DVRSetting2 setting = setting();
		// Saves a backup first, so the Load row has one to list.
		click((ListView) setting.findViewById(R.id.listView1), 4);
		DvrBackupList list = openBackups(setting);
		String dvrlist = list.MembersList.get(0);
		// Deletes the file behind the first listed backup, so loading it cannot read anything.
		new File(backupDir, dvrlist).delete();
		act(list, dvrlist, 0);
		assertEquals(app.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
		// The failed load leaves the current dvrlist table as it was.
		assertEquals(List.of("Shop"), column(new ListDatabase(app), "SELECT title FROM dvrlist"));
	}

	@Test
	public void saveAddLoadGivesBackSavedListsAndDeleteRemovesBackup() {
		shadowOf(app).grantPermissions(STORAGE);
		insert(new ListDatabase(app), "dvrlist", "title", "Shop");
		insert(new NotiDatabase(app), "notilist", "event", "Motion");
		DVRSetting2 setting = setting();
		assertEquals(app.getString(R.string.no_last_backup_time), row(setting, 4));

		click((ListView) setting.findViewById(R.id.listView1), 4);
		// One save writes two files, a .dvrlist and a .pushlist, named by the same time stamp.
		String[] saved = backupDir.list();
		assertEquals(2, saved.length);
		String stamp = saved[0].replaceAll("\\.(dvrlist|pushlist)$", "");
		// The stamp is used as a file name and must not contain a colon.
		assertFalse(stamp, stamp.contains(":"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Row 4 shows the last backup stamp and row 5 the backup count, both refreshed right after
		// the save.
		assertEquals(app.getString(R.string.last_backup_time) + " " + stamp, row(setting, 4));
		assertEquals(app.getString(R.string.backup_count) + " 2", row(setting, 5));

		// Rows added after the save must disappear again when each backup is loaded.
		insert(new ListDatabase(app), "dvrlist", "title", "Home");
		insert(new NotiDatabase(app), "notilist", "event", "Video loss");
		DvrBackupList list = openBackups(setting);
		// The .pushlist entry is listed first.
		assertEquals(stamp + ".pushlist", list.MembersList.get(0));
		act(list, stamp + ".dvrlist", 0);
		assertEquals(app.getString(R.string.load_success), ShadowToast.getTextOfLatestToast());
		act(list, stamp + ".pushlist", 0);
		assertEquals(List.of("Shop"), column(new ListDatabase(app), "SELECT title FROM dvrlist ORDER BY _id"));
		assertEquals(List.of("Motion"), column(new NotiDatabase(app), "SELECT event FROM notilist"));

		// which 1 is Delete: it removes the file and the entry, and the adapter shrinks to 1.
		act(list, stamp + ".dvrlist", 1);
		assertFalse(new File(backupDir, stamp + ".dvrlist").exists());
		assertEquals(List.of(stamp + ".pushlist"), list.MembersList);
		assertEquals(1, list.mlistView.getAdapter().getCount());
		// Returning from the backup list refreshes the count row, even with RESULT_CANCELED.
		shadowOf(setting).receiveResult(list.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.backup_count) + " 1", row(setting, 5));
	}

	@Test
	public void withStoragePermissionRefusedNothingIsSavedOrOpened() {
		// No permission is granted here, so both backup rows only show the denied message.
		insert(new ListDatabase(app), "dvrlist", "title", "Shop");
		DVRSetting2 setting = setting();
		click((ListView) setting.findViewById(R.id.listView1), 4);
		click((ListView) setting.findViewById(R.id.listView1), 5);
		assertFalse(backupDir.exists());
		// the only dialog is the denied message, not the save dialog
		assertEquals(app.getString(R.string.REQUEST_STORAGE_PERMISSION),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertEquals(app.getString(R.string.no_last_backup_time), row(setting, 4));
	}
}
