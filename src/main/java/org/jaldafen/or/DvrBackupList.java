/*
 * Lists the backup files in the app's external files directory under TDVRViewer/DvrListBackup, in
 * reverse name order, and lets the user restore or delete one. A tap stores the chosen file's full
 * path in mSelecteddb and opens a two-item action dialog. Each action then asks for confirmation
 * in a second dialog whose callback reads that stored path. Restore picks the target database from
 * the file's extension and copies the backup over it byte for byte, while delete removes the file
 * and rebuilds the list. The list is rebuilt from disk on every resume.
 */
package org.jaldafen.or;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

public class DvrBackupList extends Activity {
	/**
	 * Backing list of file names shown by the adapter. initActivity appends to it, so every caller
	 * clears it first.
	 */
	ArrayList<String> MembersList = new ArrayList<String>();
	ListView mlistView;
	
	/**
	 * Full path of the backup last tapped. It is set in the item listener and read later by the
	 * confirmation callbacks.
	 */
	String mSelecteddb;

	/**
	 * Darkens the touched image's background while pressed and restores it on release. Returning
	 * false leaves the event unconsumed, so click handling still runs.
	 */
	private View.OnTouchListener mTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView imgView = (ImageView) v;
			int nAction = event.getAction();
			
			switch (nAction) {
			case MotionEvent.ACTION_DOWN: // IMAGE PUSHED
				imgView.getBackground().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
				imgView.invalidate();
				break;
			case MotionEvent.ACTION_UP: // IMAGE RELEASED
				imgView.getBackground().clearColorFilter();
				imgView.invalidate();
				break;
			}
			return false;
		}
	};

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// ArrayAdapter reports each row's position as its id, so this indexes the same sorted
			// list the row was drawn from.
			String dbName = MembersList.get((int) id);
			
			mSelecteddb = getExternalFilesDir(null) + "/TDVRViewer/DvrListBackup/" + dbName;
			Log.w("tdvrviewer", "dbName [" + dbName + "]");

			new AlertDialog.Builder(DvrBackupList.this)
					.setTitle(getString(R.string.dvr_list_load)).setItems(R.array.dvrlist_backup_action_select,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Log.d("tdvrviewer", "which : " + which);
										// which is the index into dvrlist_backup_action_select: 0
										// restores and 1 deletes.
										if (which == 0) {
											Log.d("tdvrviewer", "load which : " + which);
											AlertDialog.Builder builder = new AlertDialog.Builder(DvrBackupList.this);
											builder.setMessage(getString(R.string.load_ok)).setCancelable(false).setPositiveButton(getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															Log.d("tdvrviewer", "load yes full dbName [" + mSelecteddb + "]");
															
															String destDbName;
															
															// The extension decides which database is
															// overwritten. .db, .db1 and .dvrlist replace
															// ItemList.db, and .db2 and .pushlist replace
															// noti.db, so list.pushlist restores noti.db. Any
															// other name is logged and nothing is copied.
															if (mSelecteddb.endsWith(".db") ||
																mSelecteddb.endsWith(".db1") ||
																mSelecteddb.endsWith(".dvrlist")) {
																destDbName = "ItemList.db";
															}
															else if (mSelecteddb.endsWith(".db2") ||
																	 mSelecteddb.endsWith(".pushlist")) {
																destDbName = "noti.db";
															}
															else {
																Log.d("tdvrviewer", "ERROR unknown db [" + mSelecteddb + "]");
																return;
															}
															
															// These two values only feed the log line; the real
															// target path comes from getDatabasePath in
															// importDB.
															File dataDir = Environment.getDataDirectory();
															String currentDBPath = "/data/org.jaldafen.or/databases/" + destDbName;
															Log.d("tdvrviewer", "DELETE currentDBPath [" + dataDir.toString() + currentDBPath + "]");
															
															if (mSelecteddb.length() > 0)
																importDB(mSelecteddb, destDbName);
														}
													}).setNegativeButton(getString(R.string.cancel),
														new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															Log.d("tdvrviewer", "load canceled full dbName [" + mSelecteddb + "]");
														}
													});
											AlertDialog alert = builder.create();
											alert.show();
										}
										else if (which == 1) {
											Log.d("tdvrviewer", "delete which : " + which);
											AlertDialog.Builder builder = new AlertDialog.Builder(DvrBackupList.this);
											builder.setMessage(getString(R.string.delete_ok)).setCancelable(false).setPositiveButton(getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															Log.d("tdvrviewer", "delete yes full dbName [" + mSelecteddb + "]");
															
															if (mSelecteddb.length() > 0)
															{
																File file = new File(mSelecteddb);
																file.delete();
															}
			                                                // The list is rebuilt from disk after the delete, so
			                                                // the row disappears only if the file was actually
			                                                // removed.
			                                                MembersList.clear();
			                                                initActivity();
														}
													}).setNegativeButton(getString(R.string.cancel),
														new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															Log.d("tdvrviewer", "delete canceld full dbName [" + mSelecteddb + "]");
														}
													});
											AlertDialog alert = builder.create();
											alert.show();
										}
									}
								}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										Log.d("tdvrviewer", "canceled");
									}
								}).show();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom action bar view is set up first; setContentView then installs the list
		// layout, whose search widgets are hidden below.
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_custom_list2);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
				
		TextView title = (TextView)findViewById(R.id.actionTitle);
		title.setTextColor(0xFFFFFFFF);
		title.setText(getString(R.string.dvr_list_load));
		
		ImageView back = (ImageView)findViewById(R.id.action_back);
		back.setOnTouchListener(mTouchEvent);

		ImageView btnQuestion = (ImageView)findViewById(R.id.action_question);	
		btnQuestion.setOnTouchListener(mTouchEvent);

		setContentView(R.layout.setting_menu);
		
		mlistView = (ListView) findViewById(R.id.listView1);
		mlistView.setBackgroundColor(Color.rgb(255, 255, 255));
		mlistView.setOnItemClickListener(listener);

		findViewById(R.id.edSearch).setVisibility(View.GONE);
		findViewById(R.id.search_left).setVisibility(View.GONE);
		findViewById(R.id.search_right).setVisibility(View.GONE);;

		initActivity();
	}

	/**
	 * Returns the names of regular files only and skips subdirectories. A missing directory yields
	 * an empty list.
	 */
	public ArrayList<String> getFileList2(String path) {
		ArrayList<String> fileNames = new ArrayList<String>();

		fileNames.clear();

		File dir = new File(path);

		if (!dir.exists()) {
			return fileNames;
		}

		File fList[] = dir.listFiles();

		for (int i = 0; i < fList.length; i++) {

			if (fList[i].isFile()) {
				fileNames.add(fList[i].getName());
			}
		}

		return fileNames;
	}

	// 디렉토리(폴더)안에 있는 파일의 개수를 반환합니다.
	public int getSiteFileCount(String _path) {
		// Counts the entries under the path that are not directories.
		int fileCount = 0;

		File[] files = new File(_path).listFiles();
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				fileCount++;
			}
		}

		return fileCount;
	}

	public void clickEvent(View v) {
		// Handles the action bar buttons by id: back closes this screen and question opens
		// manual_list.
		switch (v.getId()) {
			case R.id.action_back:
				finish();
				break;
			case R.id.action_question:
				Intent intent = new Intent(DvrBackupList.this, manual_list.class);
				startActivity(intent);
				break;
		}
	}

	private void initActivity() {
		// Appends names rather than replacing them. Sorting and then reversing gives descending
		// name order, so a.db, b.db2, c.db becomes c.db, b.db2, a.db.
		ArrayList<String> itemArray = getFileList2(getExternalFilesDir(null) + "/TDVRViewer/DvrListBackup");
		
		for(int i=0; i<itemArray.size(); i++){
			MembersList.add(itemArray.get(i));
		}
		Collections.sort(MembersList);
		Collections.reverse(MembersList);
		setListViewText(MembersList);
	}

	@Override
	protected void onResume() {
  		super.onResume();

		// onCreate has already filled the list, so clearing it before reloading avoids duplicate
		// rows and picks up files changed while the screen was away.
		MembersList.clear();
  		initActivity();
  		
	}

	public void setListViewText(ArrayList<String> array) {
		// A new adapter is built over the same list each time, so the ListView shows the list's
		// current contents.
		ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, array);
		mlistView.setAdapter(adapter);
	}

	public void startGallery(String str) {
		Intent intent = new Intent(this, ActMyGallery.class);
		intent.putExtra("SITE_NAME", str);
		startActivity(intent);
	}
	
	private void importDB(String dbToImport, String destDbName) {
		// Copies the backup into the app database file named destDbName. Success and any exception
		// are each reported with a toast.
		try {
			File dataDir = Environment.getDataDirectory();
			String currentDBPath = "/data/org.jaldafen.or/databases/" + destDbName;

			Log.d("tdvrviewer", "getDataDirectory [" + dataDir.toString() + "]");
			Log.d("tdvrviewer", "currentDBPath [" + currentDBPath + "]");

			File currentDB = getDatabasePath(destDbName);
			File inputDB = new File("", dbToImport);
			
			Log.d("tdvrviewer", "SRC [" + dbToImport + "]");
			Log.d("tdvrviewer", "DEST [" + dataDir + currentDBPath + "]");

			FileChannel src = new FileInputStream(inputDB).getChannel();
			// The live database is deleted only once the backup could be opened, so an unreadable
			// backup leaves the current list in place.
			currentDB.delete();
			FileChannel dst = new FileOutputStream(currentDB).getChannel();
			// Copies src.size() bytes into the destination starting at position 0, so the
			// database's contents are replaced with the backup's.
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.load_success), Toast.LENGTH_SHORT );
			toast.show();
		} catch (Exception e) {
			Log.d("tdvrviewer", "error [" + e.toString() + "]");
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.load_fail), Toast.LENGTH_SHORT );
			toast.show();
		}
	}
}
