package org.jaldafen.or;

import Shared.Database.ListDatabase;
import Shared.Network.NetworkMessage;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the favoritelist rows of ItemList.db; a tap on a row starts playback at its date.
 */
public class Bookmark extends ListActivity {
	ArrayList<BookmarkData> mBookmarks = new ArrayList<BookmarkData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.bookmark);

		// A row keeps its date as yyyy-MM-dd and its time as HH:mm:ss.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SQLiteDatabase db = new ListDatabase(this).getReadableDatabase();
		// Rows come in _id order.
		Cursor c = db.rawQuery("SELECT title, date, time FROM favoritelist ORDER BY _id", null);
		while (c.moveToNext()) {
			try {
				// A row whose date does not parse is skipped and logged, so list positions can
				// differ from row order.
				mBookmarks.add(new BookmarkData(c.getString(0), format.parse(c.getString(1) + " " + c.getString(2))));
			} catch (ParseException e) {
				Log.d("Bookmark", "unreadable date in row " + c.getPosition(), e);
			}
		}
		c.close();
		db.close();

		// The adapter gets the copied list. Cursor and database are already closed.
		setListAdapter(new FavoriteListAdapter(this, mBookmarks));
	}

	/**
	 * Starts Player in playback mode at the date, as CalendarView.startPlayback does.
	 */
	public void toPlayer(Date date) {
		Intent intent = new Intent(this, Player.class);
		intent.putExtra("INTENT_PLAYBACK_DATE", date);
		// setFlags replaces all flags with INTENT_NEW_PLAYBACK.
		intent.setFlags(NetworkMessage.INTENT_NEW_PLAYBACK);
		startActivity(intent);
	}
}
