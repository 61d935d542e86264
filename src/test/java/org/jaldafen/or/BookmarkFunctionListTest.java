/*
 * Robolectric tests for the function menu and the bookmark list. The first test taps each of
 * FunctionList's three rows and checks the activity, flags and extras each one starts. The second
 * writes two rows straight into ListDatabase's favoritelist table, then opens Bookmark and checks
 * the shown title, date and 12-hour time and the playback date a tap hands to Player.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Shared.Database.ListDatabase;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkFunctionListTest {
	/**
	 * Text of the TextView with the given id inside one list row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void functionListStartsLivePlaybackAndBookmark() {
		FunctionList functions = Robolectric.buildActivity(FunctionList.class).setup().get();
		ListView lv = functions.getListView();
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Intent live = shadowOf(functions).getNextStartedActivity();
		assertEquals(Player.class.getName(), live.getComponent().getClassName());
		assertEquals(0x1100, live.getFlags());
		lv.performItemClick(null, 1, 1);
		Intent playback = shadowOf(functions).getNextStartedActivity();
		assertEquals(CalendarView.class.getName(), playback.getComponent().getClassName());
		assertEquals(0x2200, playback.getFlags());
		// The playback entry passes an empty searchtime rather than none.
		assertEquals("", playback.getStringExtra("searchtime"));
		lv.performItemClick(null, 2, 2);
		assertEquals(Bookmark.class.getName(),
				shadowOf(functions).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookmarkListsRowsAndTapStartsPlaybackAtThatTime() {
		SQLiteDatabase db = new ListDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
		String insert = "INSERT INTO favoritelist (title, date, time) VALUES (?, ?, ?)";
		db.execSQL(insert, new Object[] { "Front door", "2024-03-05", "15:05:09" });
		db.execSQL(insert, new Object[] { "Garage", "2024-12-31", "08:30:00" });
		db.close();

		Bookmark bookmark = Robolectric.buildActivity(Bookmark.class).setup().get();
		// Idles the main Looper so work posted while opening has run before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = bookmark.getListView();
		assertEquals(2, lv.getChildCount());
		View first = lv.getChildAt(0), second = lv.getChildAt(1);
		assertEquals("Front door", text(first, R.id.FavoriteList_title));
		assertEquals("2024-03-05", text(first, R.id.FavoriteList_date));
		// Stored 24-hour times are shown in 12-hour form: 15:05:09 becomes 03:05:09 PM, and
		// 08:30:00 becomes 08:30:00 AM.
		assertEquals("03:05:09 PM", text(first, R.id.FavoriteList_time));
		assertEquals("Garage", text(second, R.id.FavoriteList_title));
		assertEquals("2024-12-31", text(second, R.id.FavoriteList_date));
		assertEquals("08:30:00 AM", text(second, R.id.FavoriteList_time));

		second.findViewById(R.id.FavoriteList_leftview).performClick();
		Intent player = shadowOf(bookmark).getNextStartedActivity();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals(0x2200, player.getFlags());
		// GregorianCalendar months count from 0, so 11 is December, matching the Garage row's
		// 2024-12-31 08:30:00.
		assertEquals(new GregorianCalendar(2024, 11, 31, 8, 30, 0).getTime(),
				player.getSerializableExtra("INTENT_PLAYBACK_DATE"));
	}
}
