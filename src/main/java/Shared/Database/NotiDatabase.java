/*
 * Opens noti.db at version 1 with one notilist table, whose rows store a name, an ip, event text,
 * time values and a read count.
 */
package Shared.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotiDatabase extends SQLiteOpenHelper {


	public NotiDatabase(Context context) {
		super(context, "noti.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS notilist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,dvrname TEXT, dvrip TEXT, event TEXT, dvrtime TEXT, dvrtime_t INTEGER, phonetime TEXT, readcount INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade hook only logs the old version and leaves the tables unchanged.
        Log.d("ListDatabase", "oldVersion = "+oldVersion);
	}

}
