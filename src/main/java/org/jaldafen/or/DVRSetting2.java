/*
 * Builds a settings screen as a two-line list with rows for the app version, video quality, update
 * info, the manual, and saving or loading DVR list backups. A click on a row is routed by its id
 * to a handler. Video quality lives as three digit characters in the private file netinfo.txt: it
 * is read before the quality editor opens and written back from that editor's result. Saving
 * copies two app databases into timestamped files in an external backup folder once storage
 * permissions are granted, and loading opens a backup list screen. After a save or a return from
 * that list, MembersList is cleared and rebuilt by initActivity, so the backup time and count rows
 * refresh.
 */
package org.jaldafen.or;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DVRSetting2 extends Activity {
	String TAG = "DVR_SETTING_2";
	/**
	 * Request code for the quality editor; its three returned extras are persisted in
	 * onActivityResult.
	 */
	static final int ACT_EDIT = 0;
	/**
	 * Request code for the backup list screen; on return the rows are rebuilt whatever the result
	 * code.
	 */
	static final int DVRBACKUP_LIST_REQUEST = 1;

	/**
	 * Backing rows for the list: "item1" is the title and "item2" the subtitle, and the row order
	 * gives the ids 0 to 5 used by the click listener.
	 */
	ArrayList<HashMap<String, String>> MembersList = new ArrayList<HashMap<String, String>>();

	ListView listView;
	HashMap<String, String> item;
	ArrayList<String> list;
	ArrayAdapter<String> adapter;

	boolean toNextActivity;
	String mstr;

	/**
	 * Darkens the pressed image's background and restores it on release; the cast means it may
	 * only be attached to ImageViews.
	 */
	private View.OnTouchListener mTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			ImageView v = (ImageView) view;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getBackground().setColorFilter(Color.GRAY,
						PorterDuff.Mode.MULTIPLY);
				v.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				v.getBackground().clearColorFilter();
				v.invalidate();
				break;
			}
			// Returning false lets the view still process the event itself, so its normal click
			// handling keeps working.
			return false;
		}
	};

	Toast mToast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Customize ActionBar.
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_custom_setting);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		TextView actionTitle = (TextView) findViewById(R.id.actionTitle);
		actionTitle.setTextColor(Color.WHITE);
		actionTitle.setText(R.string.action_settings);

		// Setting Back button on Action bar.
		ImageView btnBack = (ImageView) findViewById(R.id.action_back);
		btnBack.setOnTouchListener(mTouchEvent);

		setContentView(R.layout.setting_menu);

		findViewById(R.id.listView1).setBackgroundColor(
				Color.rgb(255, 255, 255));

		toNextActivity = false;

		// The shared setting_menu layout carries search controls that this screen hides, leaving
		// only the fixed rows.
		findViewById(R.id.edSearch).setVisibility(View.GONE);
		findViewById(R.id.search_left).setVisibility(View.GONE);
		findViewById(R.id.search_right).setVisibility(View.GONE);

		initActivity();
	}

	/**
	 * Only the back image is handled, which closes the screen; any other view id is ignored.
	 */
	public void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		}
	}

	/**
	 * Getting APK version name
	 * 
	 * @param context
	 * @return version name, or null if the package is not found
	 */
	private String getVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	// add names of the files in the given directory to arraylist
	public ArrayList<String> getFileList2(String path) {
		// Collects only plain file names, skipping subdirectories, and returns an empty list when
		// the path does not exist.
		ArrayList<String> fileNames = new ArrayList<String>();
		fileNames.clear();

		File f = new File(path);
		if (!f.exists()) {
			return fileNames;
		}

		File[] files = f.listFiles();
		// listFiles gives null when the path is not a readable directory, which is counted as zero
		// entries.
		final int N = (null == files ? 0 : files.length);
		for (int i = 0; i < N; i++) {
			if (files[i].isFile()) {
				fileNames.add(files[i].getName());
			}
		}
		return fileNames;
	}

	/**
	 * Appends six rows to MembersList on each call, so callers clear the list first or the rows
	 * would repeat.
	 */
	private void initActivity() {

		initBtnClickEvent();

		listView = (ListView) findViewById(R.id.listView1);

		// item add to Menu list.
		HashMap<String, String> item = new HashMap<String, String>();

		// The version name gets a "v" prefix, so "1.2" shows as "v1.2" in both lines of row 0.
		String versionText = "v" + getVersionName(this);
		item.put("item1", versionText);
		item.put("item2", versionText);
		MembersList.add(item);

		item = new HashMap<String, String>();

		String mstr = getString(R.string.video_quality_setting);
		String mstr2 = getString(R.string.for_network);
		item.put("item1", mstr);
		item.put("item2", mstr2);
		MembersList.add(item);

		item = new HashMap<String, String>();

		mstr = getString(R.string.update_information);
		mstr2 = getString(R.string.history_update);
		item.put("item1", mstr);
		item.put("item2", mstr2);
		MembersList.add(item);

		item = new HashMap<String, String>();

		mstr = getString(R.string.manual);
		mstr2 = "T DVR Viewer " + getString(R.string.manual);
		item.put("item1", mstr);
		item.put("item2", mstr2);
		MembersList.add(item);

		item = new HashMap<String, String>();

		mstr = getString(R.string.dvr_list_save);

		// This is the folder exportDB writes into, so it holds both the .dvrlist and .pushlist
		// copies.
		List<String> filelist = getFileList2(getExternalFilesDir(null)
				+ "/TDVRViewer/DvrListBackup");
		Log.e(TAG, "GETFileList Size : " + filelist.size());
		// Backup names start with a zero-padded yyyy-MM-dd_HH-mm-ss stamp, so sorting by name and
		// reversing puts the newest backup first.
		Collections.sort(filelist);
		Collections.reverse(filelist);

		// add last backup time for Save item.
		if (filelist.size() > 0)
			mstr2 = (getString(R.string.last_backup_time) + " " + filelist
					.get(0).replace(".dvrlist", "")).replace(".pushlist", "");
		else
			mstr2 = getString(R.string.no_last_backup_time);

		// Stripping either suffix from the first name leaves only the stamp. For equal stamps, the
		// .pushlist name comes first after the reversal because 'p' sorts after 'd'.
		item.put("item1", mstr);
		item.put("item2", mstr2);
		MembersList.add(item);
		item = new HashMap<String, String>();

		mstr = getString(R.string.dvr_list_load);
		// Counts files rather than saves, so one successful save that writes two files raises the
		// count by two.
		mstr2 = getString(R.string.backup_count) + " "
				+ Integer.toString(filelist.size());
		item.put("item1", mstr);
		item.put("item2", mstr2);
		MembersList.add(item);

		setListViewText(MembersList);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * SimpleAdapter reports each row's position as its id, so id matches the index in MembersList;
	 * row 0 (version) has no action.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View parentview,
				int position, long id) {
			clickOnOptionItem(id);
		}

		private void clickOnOptionItem(long id) {
			// Video quality setting
			if (id == 1) {
				call_network_quality();
			}
			// Update information
			else if (id == 2) {
				call_show_update_info();
			}
			// Manual
			else if (id == 3) {
				call_show_manual();
			}
			// To save DVR item list when clicked
			else if (id == 4) {
				call_dvr_list_save();
			}
			// To load DVR item list when clicked
			else if (id == 5) {
				call_dvr_list_load();
			}
		}
	};

	public void setListViewText(ArrayList<HashMap<String, String>> list) {
		// Maps "item1" and "item2" to the two text views of simple_list_item_2, and a new adapter
		// is built on each call.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				android.R.layout.simple_list_item_2, new String[] { "item1",
						"item2" }, new int[] { android.R.id.text1,
						android.R.id.text2 });

		ListView mylist = (ListView) findViewById(R.id.listView1);

		mylist.setAdapter(adapter);
	}

	// Data that received from other Activity
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// In case: Received data from DvrBackupList Activity.
		if (requestCode == DVRBACKUP_LIST_REQUEST) {
			Log.d("tdvrviewer", "dvrbackup return");

			MembersList.clear();

			initActivity();
		} else if (resultCode == RESULT_OK && data != null) {
			Log.d("tdvrviewer", "network return");

			if (requestCode == ACT_EDIT) {
				String highQ = data.getStringExtra("HighQRet");
				String oneDiv = data.getStringExtra("OneDivRet");
				String multiDiv = data.getStringExtra("MultiDivRet");

				// Integer.parseInt throws on a missing or non-numeric extra, so the editor must
				// return all three as digit strings.
				write_netinfo(Integer.parseInt(highQ), Integer.parseInt(oneDiv),
						Integer.parseInt(multiDiv));
			}
		} else if (resultCode == RESULT_CANCELED) {
			Log.d("CDA", "RESULT_CANCELED");
		}
	}

	// Reads the video quality settings (high quality, one div, multi div)
	public int[] read_netinfo() {
		// Expects up to three ASCII digits: a high-quality flag, then one-div and multi-div values
		// of 0, 1 or 2. A missing file is created with the defaults 1, 1, 2.
		File file = this.getFileStreamPath("netinfo.txt");

		int[] sdata = new int[3];

		if (file.exists()) {
			try {
				FileInputStream instream = this.openFileInput("netinfo.txt");
				// available() is taken as the whole file length and sizes the read buffer.
				int contentSize = instream.available();
				byte[] buffer = new byte[contentSize];
				while ((instream.read(buffer)) > 0) {
				}
				instream.close();

				// A one-byte file gets default values for the other two fields and is rewritten,
				// e.g. "0" becomes {0,1,2} and is stored as "012".
				if (contentSize == 1) // only the high quality flag is stored
				{
					if (buffer[0] == '1')
						sdata[0] = 1;
					else
						sdata[0] = 0;

					sdata[1] = 1;
					sdata[2] = 2;

					write_netinfo(sdata[0], sdata[1], sdata[2]);
				} else {
					// Any first byte other than '1' gives 0, and any later byte other than '0' or
					// '1' gives 2, e.g. "105" reads as {1,0,2}.
					if (buffer[0] == '1')
						sdata[0] = 1;
					else
						sdata[0] = 0;

					if (buffer[1] == '0')
						sdata[1] = 0;
					else if (buffer[1] == '1')
						sdata[1] = 1;
					else
						sdata[1] = 2;

					if (buffer[2] == '0')
						sdata[2] = 0;
					else if (buffer[2] == '1')
						sdata[2] = 1;
					else
						sdata[2] = 2;
				}
			} catch (Exception e) {
				// An exception, including an empty or two-byte file indexed past its end, returns
				// the defaults without rewriting the file.
				Log.d("CDA", "read exception");

				sdata[0] = 1;
				sdata[1] = 1;
				sdata[2] = 2;
			}
		} else // initial setting.
		{
			write_netinfo(1, 1, 2);

			sdata[0] = 1;
			sdata[1] = 1;
			sdata[2] = 2;
		}

		return sdata;
	}

	/**
	 * Overwrites netinfo.txt with the decimal text of each flag in order; each flag must be a
	 * single digit so read_netinfo finds it at its fixed position. Failures are only logged.
	 */
	public void write_netinfo(int quality_flag, int one_flag, int multi_flag) {
		FileOutputStream outFs;

		try {
			outFs = openFileOutput("netinfo.txt", Context.MODE_PRIVATE);

			String h_str = String.valueOf(quality_flag);
			String n_str = String.valueOf(one_flag);
			String m_str = String.valueOf(multi_flag);

			outFs.write(h_str.getBytes());
			outFs.write(n_str.getBytes());
			outFs.write(m_str.getBytes());

			outFs.close();

			File file = this.getFileStreamPath("netinfo.txt");

			if (file.exists())
				;
		} catch (Exception e) {
			Log.d("CDA", "write exception");
		}
	}

	public void call_network_quality() {
		// The stored values are passed as string extras, and any second or third value other than
		// 0 or 1 is sent as "2".
		int[] sdata = read_netinfo();

		Intent intent = new Intent(DVRSetting2.this, network_quality.class);

		if (sdata[0] == 1) {
			intent.putExtra("HighQ", "1");
		} else {
			intent.putExtra("HighQ", "0");
		}

		if (sdata[1] == 0) {
			intent.putExtra("OneDiv", "0");
		} else if (sdata[1] == 1) {
			intent.putExtra("OneDiv", "1");
		} else {
			intent.putExtra("OneDiv", "2");
		}

		if (sdata[2] == 0) {
			intent.putExtra("MultiDiv", "0");
		} else if (sdata[2] == 1) {
			intent.putExtra("MultiDiv", "1");
		} else {
			intent.putExtra("MultiDiv", "2");
		}

		startActivityForResult(intent, ACT_EDIT);
	}

	public void call_show_update_info() {
		Intent intent = new Intent(DVRSetting2.this, update_info.class);
		startActivity(intent);
	}

	public void call_show_manual() {
		Intent intent = new Intent(DVRSetting2.this, manual_list.class);
		startActivity(intent);
	}

	/**
	 * mkdirs also creates missing parents; a failure is only logged, and later file writes in that
	 * path would then throw.
	 */
	public void makeDir(String dirPath) {
		File path = new File(dirPath);
		if (!path.exists()) {
			// 디렉토리 생성
			if (!path.mkdirs()) {
				Log.d("makeDir", "###### error");
			}
		}
	}

	// To save db
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("resource")
	private void exportDB(String db_name, String customName) {
		// Copies the named database from getDatabasePath to <external files
		// dir>/TDVRViewer/DvrListBackup/<yyyy-MM-dd_HH-mm-ss><customName>, and only when that
		// directory is writable. currentDBPath and data appear only in log output, and any
		// exception is logged with no message to the user.
		try {

			File sd = getExternalFilesDir(null);
			File data = Environment.getDataDirectory();
			FileChannel source = null;
			FileChannel destination = null;

			if (sd.canWrite()) {
				String currentDBPath = "/data/org.jaldafen.or/databases/"
						+ db_name;
				String externalDIR = "/TDVRViewer";
				String externalDirDIR = externalDIR + "/DvrListBackup";
				makeDir(sd.toString() + externalDIR);
				makeDir(sd.toString() + externalDirDIR);

				SimpleDateFormat curDateFormat = new SimpleDateFormat("yyyy-MM-dd_",
						Locale.getDefault());
				SimpleDateFormat curTimeFormat = new SimpleDateFormat("HH-mm-ss",
						Locale.getDefault());
				Date date = new Date();
				String backupDir = externalDirDIR + "/"
						+ curDateFormat.format(date) + curTimeFormat.format(date)
						+ customName;

				Log.w("tdvrviewer", "getDataDirectory [" + data.toString() + "]");
				Log.w("tdvrviewer", "currentDBPath [" + currentDBPath + "]");
				Log.w("tdvrviewer", "getExternalStorageDirectory ["
						+ sd.toString() + "]");
				Log.w("tdvrviewer", "backupDBPath [" + backupDir + "]");

				File currentDB = getDatabasePath(db_name);
				File backupDB = new File(sd, backupDir);

				source = new FileInputStream(currentDB).getChannel();
				destination = new FileOutputStream(backupDB).getChannel();
				// Copies source.size() bytes starting at position 0 of the new file, so the backup
				// is a byte-for-byte copy.
				destination.transferFrom(source, 0, source.size());
				source.close();
				destination.close();

				// Only the .pushlist copy shows a dialog, so one save shows a single dialog after
				// its second copy.
				if (customName.equalsIgnoreCase(".pushlist")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setIcon(R.drawable.tdvr_launcher);
					dialog.setTitle(R.string.dvr_list_save);
					// The message is the backup path relative to the external files dir, without
					// its suffix.
					dialog.setMessage(backupDir.replace(".pushlist", ""));
					dialog.setPositiveButton(getString(R.string.ok), null)
							.show();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void call_dvr_list_save() {
		PermissionListener saveListener = new PermissionListener() {

			@Override
			public void onPermissionGranted() {
				// The item list is copied before the notification database; if permission is
				// denied, nothing is exported.
				exportDB("ItemList.db", (".dvrlist"));
				exportDB("noti.db", (".pushlist"));

				MembersList.clear();
				initActivity();
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
			}
		};
		TedPermission.with(this).setPermissionListener(saveListener)
				.setDeniedMessage(R.string.REQUEST_STORAGE_PERMISSION)
				.setPermissions("android.permission.READ_EXTERNAL_STORAGE",
								"android.permission.WRITE_EXTERNAL_STORAGE").check();
	}

	/**
	 * Opens the backup list for a result and rebuilds the rows at once; onActivityResult rebuilds
	 * them again on return.
	 */
	void loadSaveSetting() {
		Intent intent = new Intent(this, DvrBackupList.class);
		startActivityForResult(intent, DVRBACKUP_LIST_REQUEST);

		MembersList.clear();
		initActivity();
	}

	public void call_dvr_list_load() {
		PermissionListener loadListener = new PermissionListener() {

			@Override
			public void onPermissionGranted() {
				loadSaveSetting();
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {

			}
		};
		// Requests the same storage permissions as saving; the backup list opens only once they
		// are granted.
		TedPermission.with(this).setPermissionListener(loadListener)
				.setDeniedMessage(R.string.REQUEST_STORAGE_PERMISSION)
				.setPermissions("android.permission.READ_EXTERNAL_STORAGE",
								"android.permission.WRITE_EXTERNAL_STORAGE").check();
	}

	private void initBtnClickEvent() {
	}
}
