/*
 * Creates and upgrades the app's SQLite file ItemList.db at schema version 1, with a dvrlist table
 * of connection entries and a favoritelist table.
 */
package org.jaldafen.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ListDatabase extends SQLiteOpenHelper {
	
	public ListDatabase(Context p_context) {
		super(p_context, "ItemList.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		// Every column apart from _id is TEXT, port included, so callers store and read the port
		// as a string.
		db.execSQL("CREATE TABLE dvrlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title TEXT, "
				+ "ip TEXT, "
				+ "port TEXT, "
				+ "id TEXT, "
				+ "password TEXT);");
		
		db.execSQL("CREATE TABLE favoritelist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title TEXT, "
				+ "date TEXT, "
				+ "time TEXT);");
	}

	/**
	 * Both tables are dropped, so saved entries are lost, and onCreate makes them again.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		db.execSQL("DROP TABLE IF EXISTS dvrlist");
		db.execSQL("DROP TABLE IF EXISTS favoritelist");
		onCreate(db);
	}
}
