/*
 * Opens the SQLite file ItemList.db at schema version 3. The file has two tables: dvrlist, whose
 * rows hold a title, ip, port, id, password and three integer flags, and favoritelist, whose rows
 * hold a title with date and time text. The Android helper calls onCreate for a new file and
 * onUpgrade when an older file is opened, so the columns created here must match the columns the
 * upgrade steps add.
 */
package Shared.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ListDatabase extends SQLiteOpenHelper {


	public ListDatabase(Context context) {
		// Version 3 is the current schema level; the helper calls onUpgrade with the stored
		// version as oldVersion when it opens an older file.
		super(context, "ItemList.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS dvrlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, ip TEXT, port TEXT, id TEXT, password TEXT,p2p INTEGER,push_noti INTEGER,ssl INTEGER);");
        db.execSQL("CREATE TABLE favoritelist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT, date TEXT, time TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("ListDatabase", "oldVersion = "+oldVersion);
        Log.d("ListDatabase", "newVersion = "+newVersion);


        // From version 1, all three flag columns are added, and existing rows read 0 in each
        // because of DEFAULT 0.
        if( oldVersion == 1) {
        	//p2p
        	Log.d("ListDatabase", "db changed from oldVersion = "+oldVersion + " for p2p add");

        	// Each ALTER runs in its own transaction, and endTransaction in finally commits only
        	// if setTransactionSuccessful was reached, otherwise it rolls back. Only
        	// IllegalStateException is caught and logged; other exceptions from execSQL propagate
        	// to the caller.
        	try {
        		db.beginTransaction();
        		db.execSQL("ALTER TABLE dvrlist ADD COLUMN p2p Integer DEFAULT 0");
        		db.setTransactionSuccessful();
        	} catch(IllegalStateException e) {
        		Log.d("ListDatabase", "ListDatabase: ", e);
        	} finally {
        		db.endTransaction();
        	}

        	//push_noti
        	Log.d("ListDatabase", "db changed from oldVersion = "+oldVersion + " for push_noti add");

        	try {
        		db.beginTransaction();
        		db.execSQL("ALTER TABLE dvrlist ADD COLUMN push_noti Integer DEFAULT 0");
        		db.setTransactionSuccessful();
        	} catch(IllegalStateException e) {
        		Log.d("ListDatabase", "ListDatabase: ", e);
        	} finally {
        		db.endTransaction();
        	}

        	//ssl
        	Log.d("ListDatabase", "db changed from oldVersion = "+oldVersion + " for ssl add");

        	try {
        		db.beginTransaction();
        		db.execSQL("ALTER TABLE dvrlist ADD COLUMN ssl Integer DEFAULT 0");
        		db.setTransactionSuccessful();
        	} catch(IllegalStateException e) {
        		Log.d("ListDatabase", "ListDatabase: ", e);
        	} finally {
        		db.endTransaction();
        	}
        } else if( oldVersion == 2 ){
        	//push_noti
        	Log.d("ListDatabase", "db changed from oldVersion = "+oldVersion + " for push_noti add");

        	// A version-2 file is taken to have p2p already, so only push_noti and ssl are added.
        	try {
        		db.beginTransaction();
        		db.execSQL("ALTER TABLE dvrlist ADD COLUMN push_noti Integer DEFAULT 0");
        		db.setTransactionSuccessful();
        	} catch(IllegalStateException e) {
        		Log.d("ListDatabase", "ListDatabase: ", e);
        	} finally {
        		db.endTransaction();
        	}

        	//ssl
        	Log.d("ListDatabase", "db changed from oldVersion = "+oldVersion + " for ssl add");

        	try {
        		db.beginTransaction();
        		db.execSQL("ALTER TABLE dvrlist ADD COLUMN ssl Integer DEFAULT 0");
        		db.setTransactionSuccessful();
        	} catch(IllegalStateException e) {
        		Log.d("ListDatabase", "ListDatabase: ", e);
        	} finally {
        		db.endTransaction();
        	}
        }

	}

}
