/*
 * One screen serves both creating and updating an entry. onCreate reads EDIT_MODE and DB_ID, and
 * in edit mode load fills the fields from that row before the user types. save checks the input
 * and writes the row with bound parameters. Each method opens and closes its own database handle.
 */
package org.jaldafen.or;

import Shared.Database.ListDatabase;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Adds a dvrlist row (EDIT_MODE false) or edits the row DB_ID (EDIT_MODE true). Saving finishes
 * with RESULT_OK so that DVRList reloads; an empty title or address is refused and nothing is
 * saved.
 */
public class DVREditor extends Activity {
	ListDatabase DBHelper;
	boolean mEditMode;
	int mDBID;
	EditText edTitle, edIP, edPort, edUser, edPassword;
	Switch swP2P, swPushNoti, swSSL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvreditor);
		mEditMode = getIntent().getBooleanExtra("EDIT_MODE", false);
		// DB_ID is -1 when absent; in edit mode load then finds no row.
		mDBID = getIntent().getIntExtra("DB_ID", -1);
		setTitle(mEditMode ? R.string.edit_dvr : R.string.add_dvr);
		DBHelper = new ListDatabase(this);

		edTitle = (EditText) findViewById(R.id.edTitle);
		edIP = (EditText) findViewById(R.id.edIP);
		edPort = (EditText) findViewById(R.id.edPort);
		edUser = (EditText) findViewById(R.id.edUser);
		edPassword = (EditText) findViewById(R.id.edPassword);
		swP2P = (Switch) findViewById(R.id.swP2P);
		swPushNoti = (Switch) findViewById(R.id.swPushNoti);
		swSSL = (Switch) findViewById(R.id.swSSL);
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		if (mEditMode)
			load();
	}

	void load() {
		SQLiteDatabase db = DBHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT title,ip,port,id,password,p2p,push_noti,ssl FROM dvrlist WHERE _id = ?",
				new String[] { String.valueOf(mDBID) });
		try {
			// When no row matches, every field keeps what the layout gave it.
			if (c.moveToFirst()) {
				edTitle.setText(c.getString(0));
				edIP.setText(c.getString(1));
				edPort.setText(c.getString(2));
				edUser.setText(c.getString(3));
				edPassword.setText(c.getString(4));
				// The flags are stored as integers, and any positive value turns the switch on.
				swP2P.setChecked(c.getInt(5) > 0);
				swPushNoti.setChecked(c.getInt(6) > 0);
				swSSL.setChecked(c.getInt(7) > 0);
			}
		} finally {
			c.close();
			db.close();
		}
	}

	void save() {
		// Title and address are trimmed, so input that is only whitespace counts as empty.
		String title = edTitle.getText().toString().trim();
		String ip = edIP.getText().toString().trim();
		if (title.isEmpty() || ip.isEmpty()) {
			Toast.makeText(this, R.string.dvr_need_title_address, Toast.LENGTH_SHORT).show();
			return;
		}
		// User and password are kept exactly as typed. mDBID comes last so that it binds to the
		// UPDATE's WHERE.
		Object[] args = { title, ip, edPort.getText().toString().trim(), edUser.getText().toString(),
				edPassword.getText().toString(), swP2P.isChecked() ? 1 : 0, swPushNoti.isChecked() ? 1 : 0,
				swSSL.isChecked() ? 1 : 0, mDBID };
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		if (mEditMode)
			db.execSQL("UPDATE dvrlist SET title = ?, ip = ?, port = ?, id = ?, password = ?, p2p = ?, "
					+ "push_noti = ?, ssl = ? WHERE _id = ?", args);
		else
			db.execSQL("INSERT INTO dvrlist (title, ip, port, id, password, p2p, push_noti, ssl) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Arrays.copyOf(args, 8));
		db.close();
		setResult(RESULT_OK);
		finish();
	}
}
