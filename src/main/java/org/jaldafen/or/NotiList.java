/*
 * Shows the stored push notifications as a searchable list, highest _id first, and lets the user
 * act on one. initActivity reads the notilist table into MembersList, filtering by the search box.
 * setListViewText wraps that list in NotiAdapter, whose getView queries the table again to paint
 * unread rows red. A tap or long press maps the row back to its table record by name plus the
 * composed "event dvrtime" text, copying it into mDvrname, mEvent, mTime and mTimet, which the
 * following dialog uses to update or delete the record. Choosing live or playback returns those
 * values to the caller through setResult and finishes, and read-state changes and unread deletions
 * recount the launcher badge.
 */
package org.jaldafen.or;

import Shared.Database.NotiDatabase;
import Shared.Log.MyLog;
import Shared.Util.KoreanString;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotiList extends Activity {
	/**
	 * Result code passed to setResult with the live or playback extras, so the starting activity
	 * can tell this result apart from others.
	 */
	static final int NOTI_RESULT_CODE = 1001;

	static final String TAG = "NOTILIST";

	NotiAdapter mNotiadapter;
	Context mContext;
	View mCurListItemView;
	
	EditText mtxt;

	String mStr_Search;
	/**
	 * Set to 1 by a long press on an unread row; the delete dialog reads and resets it to decide
	 * whether the badge must be recounted.
	 */
	int mUnreadDeleted = 0;
	int mUnreadUnMark = 0;

	/**
	 * Rows backing the adapter, each with "item1" = site name and "item2" = event and time joined
	 * by a space. The adapter keeps this same list, so edits followed by notifyDataSetChanged
	 * update the view. Callers clear it before initActivity, which only appends.
	 */
	ArrayList<HashMap<String, String>> MembersList = new ArrayList<HashMap<String, String>>();
	ListView mlistView;

	String mDvrname;
	String mEvent;
	String mTime;
	int mTimet;
	/**
	 * readcount of the last tapped row, where 0 means unread; it chooses the dialog's item array
	 * and the direction of the mark toggle.
	 */
	int mCurrent_readcount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_custom_list2);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		TextView actionTitle;

		actionTitle = (TextView) findViewById(R.id.actionTitle);
		actionTitle.setTextColor(Color.WHITE);
		actionTitle.setText(getString(R.string.actionbar_push_list));

		ImageView actionIcon_l;

		actionIcon_l = (ImageView) findViewById(R.id.action_back);
		// Both action bar icons share mTouchEvent for the pressed tint.
		actionIcon_l.setOnTouchListener(mTouchEvent);

		ImageView actionIcon_r;

		actionIcon_r = (ImageView) findViewById(R.id.action_question);
		actionIcon_r.setOnTouchListener(mTouchEvent);

		setContentView(R.layout.setting_menu);
		mlistView = (ListView) findViewById(R.id.listView1);
		mlistView.setBackgroundColor(Color.rgb(0xFF, 0xFF, 0xFF));

		mtxt = (EditText) findViewById(R.id.edSearch);
		mStr_Search = "";

		mtxt.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Every keystroke refilters: the lowercased query is stored, the list emptied and
			// rebuilt from the table, since initActivity appends rather than replaces.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("search", "onTextChanged");
				if (mtxt.getText().length() == 0) {
					mStr_Search = "";
				} else {
					mStr_Search = mtxt.getText().toString().toLowerCase();
				}
				MembersList.clear();
				initActivity();
			}

		});



		mlistView.setOnItemClickListener(listener);
		mlistView.setOnItemLongClickListener(longlistener);
		// First fill; mContext, which the click handlers use for database access, is set when this
		// builds the NotiAdapter.
		initActivity();
	}

	/**
	 * Handles the action bar icons: the question icon opens manual_list, the back icon closes this
	 * screen.
	 */
	public void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.action_question:
			Intent intent = new Intent(this, manual_list.class);
			startActivity(intent);

			break;
		case R.id.action_back:
			finish();
			
		}

	}
	
	
	private View.OnTouchListener mTouchEvent = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			ImageView view = (ImageView) v;
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// darken the button with a gray multiply filter while pressed
				view.getBackground().setColorFilter(0xFF888888,
						PorterDuff.Mode.MULTIPLY);
				view.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// clear the overlay

				view.getBackground().clearColorFilter();
				view.invalidate();
				break;

			}
			// Returning false leaves the touch unconsumed, so the view's own click handling still
			// runs after the tint change.
			return false;
		}
	};

	
	/**
	 * Reads every notification, highest _id first, and appends one row per record whose lowercased
	 * name passes the prefix test against mStr_Search; an empty query keeps every record. Cursor
	 * and database are closed in finally even if the query throws, and the list is then handed to
	 * a fresh adapter.
	 */
	private void initActivity() {
		String dvr_name;
		String time;
		NotiDatabase dbHelper = new NotiDatabase(this);
		Cursor cursor = null;
		SQLiteDatabase sqlitedb = null;

		try {
			// 읽기가 가능한 DB 화일을 오픈한다. DB 화일이 없다면 새로 만들어진다.
			sqlitedb = dbHelper.getReadableDatabase();
			cursor = sqlitedb.rawQuery(
					"SELECT _id, dvrname, dvrip,event, dvrtime, dvrtime_t, phonetime,readcount FROM notilist "
							+ " ORDER BY _id DESC", null);

			int count = cursor.getCount();

			cursor.moveToFirst();

			// The loop runs getCount times from moveToFirst; with no rows it does not run and an
			// empty list is shown.
			for (int i = 0; i < count; i++) {
				int id = cursor.getInt(0);
				String dvrname = cursor.getString(1);
				String dvrip = cursor.getString(2);
				String event = cursor.getString(3);
				String dvrtime = cursor.getString(4);
				int dvrtime_t = cursor.getInt(5);
				String phonetime = cursor.getString(6);
				int read = cursor.getInt(7);
				Log.d("DVR Viewer", "id: " + id + " dvrname:" + dvrname
						+ " dvrip:" + dvrip + "event:" + event + "dvrtime:"
						+ dvrtime + "dvrtime_t:" + dvrtime_t + "phonetime:"
						+ phonetime + "read:" + read);

				dvr_name = dvrname;

				// For event "E1" and dvrtime "T5" this builds "E1 T5", the exact text the click
				// handlers later match to find the record again.
				StringBuilder sb = new StringBuilder();
				sb.append(event);
				sb.append(" ");
				sb.append(dvrtime);
				time = sb.toString();

				if (mStr_Search.isEmpty() == false) {
					// Only the comparison uses the lowercased copy; dvr_name keeps the original
					// case for display.
					dvrname = dvr_name.toLowerCase();
					KoreanString ks = new KoreanString(dvrname);
					if (ks.startsWith(mStr_Search)) {
						Log.d("search", "match prefix [" + mStr_Search + "] ["
								+ dvr_name + "]");
					} else {
						Log.d("search", "NO match prefix [" + mStr_Search
								+ "] [" + dvr_name + "]");
						// The cursor must be advanced before continue, or the next pass would read
						// the same record again.
						cursor.moveToNext();
						continue;
					}
				}

				HashMap<String, String> item = new HashMap<String, String>();
				item.put("item1", dvr_name);
				item.put("item2", time);
				MembersList.add(item);

				cursor.moveToNext();
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqlitedb != null && sqlitedb.isOpen()) {
				sqlitedb.close();
			}
		}
		setListViewText(MembersList);

	}

	@Override
	protected void onResume() {

		// Clears the query so returning to the screen starts from the unfiltered list.
		mtxt.setText("");
		mtxt.setHint(getResources().getString(R.string.search_win_hint));
		super.onResume();
		// Emptied before the rebuild so records are not appended twice.
		MembersList.clear();

		initActivity();

	}

	public void setListViewText(ArrayList<HashMap<String, String>> mlist) {

		// Maps item1 to the first text line and item2 to the second of the platform two-line row
		// layout.
		mNotiadapter = new NotiAdapter(this, mlist,
				android.R.layout.simple_list_item_2, new String[] { "item1",
						"item2" }, new int[] { android.R.id.text1,
						android.R.id.text2 });
		mlistView.setAdapter(mNotiadapter);

	}

	public class NotiAdapter extends SimpleAdapter {
		public NotiAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			// Stores the context in the activity field, which the listeners and getView use for
			// database access.
			mContext = context;

		}

		/**
		 * Recolors each row by looking up its record again: records with the shown name are
		 * scanned, highest _id first, and the first whose composed "event dvrtime" equals the
		 * second line decides the color, red at size 18 for readcount 0 and black at size 18
		 * otherwise.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			TextView tv = (TextView) v.findViewById(android.R.id.text1);
			TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
			// A drawn row's values stay here, so a redraw leaves the fields that an open dialog acts
			// on as the tapped row set them.
			String rowEvent, rowTime;
			int rowTimet;

			NotiDatabase dbHelper = new NotiDatabase(mContext);
			Cursor cursor = null;
			SQLiteDatabase sqlitedb = null;

			try {
				// 읽기가 가능한 DB 화일을 오픈한다. DB 화일이 없다면 새로 만들어진다.
				sqlitedb = dbHelper.getReadableDatabase();
				cursor = sqlitedb.rawQuery(
						"SELECT _id, dvrname, dvrip,event, dvrtime, dvrtime_t, phonetime,readcount FROM notilist"
								+ " WHERE dvrname = ?"
								+ " ORDER BY _id DESC",
						new String[] { tv.getText().toString() });

				int count = cursor.getCount();

				cursor.moveToFirst();
				MyLog.d("getView", "count : " + count);

				for (int i = 0; i < count; i++) {
					int id = cursor.getInt(0);
					String dvrname = cursor.getString(1);
					String dvrip = cursor.getString(2);
					String event = cursor.getString(3);
					String dvrtime = cursor.getString(4);
					int dvrtime_t = cursor.getInt(5);
					String phonetime = cursor.getString(6);
					int read = cursor.getInt(7);

					StringBuilder sb = new StringBuilder();
					sb.append(event);
					sb.append(" ");
					sb.append(dvrtime);

					// With duplicate records of the same name, event and time, the break makes the
					// highest _id one decide the color.
					if (sb.toString().equals(tv2.getText().toString())) {

						rowEvent = event;
						rowTime = dvrtime;
						rowTimet = dvrtime_t;

						MyLog.d("DVR Viewer", "Match dvrname:" + dvrname
								+ " dvrip:" + dvrip + "event:" + event
								+ "dvrtime:" + dvrtime + "dvrtime_t:"
								+ dvrtime_t + "phonetime:" + phonetime
								+ "read:" + read);

						if (read == 0) {
							tv.setTextColor(Color.RED);
							tv.setTextSize(18);
							tv2.setTextColor(Color.RED);
							tv2.setTextSize(18);
						} else {
							tv.setTextColor(Color.BLACK);
							tv.setTextSize(18);
							tv2.setTextColor(Color.BLACK);
							tv2.setTextSize(18);
						}
						break;
					}

					cursor.moveToNext();
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (sqlitedb != null && sqlitedb.isOpen()) {
					sqlitedb.close();
				}
			}

			if (position % 2 == 1) {
			} else {
			}

			return v;
		}

	}

	/**
	 * Long press finds the row's record the same way as a tap, then offers delete selected, delete
	 * all or cancel. rowId equals the position because SimpleAdapter uses the position as the item
	 * id.
	 */
	AdapterView.OnItemLongClickListener longlistener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long rowId) {

			mDvrname = MembersList.get((int) rowId).get("item1");

			String event_time = MembersList.get((int) rowId).get("item2");
			boolean found = false;
			MyLog.d("DVRViewer", "site_name : " + mDvrname + " event_time : "
					+ event_time);

			NotiDatabase dbHelper = new NotiDatabase(mContext);
			Cursor cursor = null;
			SQLiteDatabase sqlitedb = null;

			try {
				// 읽기가 가능한 DB 화일을 오픈한다. DB 화일이 없다면 새로 만들어진다.
				sqlitedb = dbHelper.getReadableDatabase();
				cursor = sqlitedb.rawQuery(
						"SELECT _id, dvrname, dvrip,event, dvrtime, dvrtime_t, phonetime,readcount FROM notilist "
								+ " WHERE dvrname = ?"
								+ " ORDER BY _id DESC",
						new String[] { String.valueOf(mDvrname) });
				int count = cursor.getCount();
				cursor.moveToFirst();

				for (int i = 0; i < count; i++) {
					int id = cursor.getInt(0);
					String dvrname = cursor.getString(1);
					String dvrip = cursor.getString(2);
					String event = cursor.getString(3);
					String dvrtime = cursor.getString(4);
					int dvrtime_t = cursor.getInt(5);
					String phonetime = cursor.getString(6);
					int read = cursor.getInt(7);

					MyLog.d("DVR Viewer", "id: " + id + " dvrname:" + dvrname
							+ " dvrip:" + dvrip + "event:" + event + "dvrtime:"
							+ dvrtime + "dvrtime_t:" + dvrtime_t + "phonetime:"
							+ phonetime + "read:" + read);
					StringBuilder sb = new StringBuilder();
					sb.append(event);
					sb.append(" ");
					sb.append(dvrtime);

					if (sb.toString().equals(event_time)) {
						found = true;
						mEvent = event;
						mTime = dvrtime;
						mTimet = dvrtime_t;

						MyLog.d("DVR Viewer", "Match Member mDvrname "
								+ mDvrname + "  mTime : " + mTime
								+ " mTimeT : " + mTimet + "read:" + read);

						if (read == 0) {
							mUnreadDeleted = 1;
						}
						break;
					}

					cursor.moveToNext();
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (sqlitedb != null && sqlitedb.isOpen()) {
					sqlitedb.close();
				}
			}
			// Without a matching record no dialog opens; returning true still consumes the long
			// press, so no ordinary click follows.
			if (found == false)
				return true;

			final CharSequence[] items = { getText(R.string.delete_selected),
					getText(R.string.delete_all), getText(R.string.cancel) };

			AlertDialog.Builder builder = new AlertDialog.Builder(NotiList.this);
			builder.setTitle(R.string.noti_list_remove_title);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					SQLiteDatabase db = null;

					// Item 0 drops the row from the list at once, then deletes every record with
					// the same name, event and time, so duplicates go together.
					if (which == 0) {
						MembersList.remove(position);
						mNotiadapter.notifyDataSetChanged();
						mNotiadapter.notifyDataSetInvalidated();
						try {
							db = new NotiDatabase(mContext)
									.getWritableDatabase();
							db.execSQL("DELETE FROM notilist"
									+ " WHERE dvrname = ?"
									+ " AND event = ?"
									+ " AND dvrtime = ?",
									new Object[] { String.valueOf(mDvrname),
											String.valueOf(mEvent),
											String.valueOf(mTime) });
						} finally {
							// The writable database is closed in finally whether or not the delete
							// throws.
							db.close();
						}

						// Only deleting an unread record changes the unread count, so the badge is
						// recounted just in that case.
						if (mUnreadDeleted == 1) {
							updateIconBadge(mContext,
									get_unread_noti_count());

							mUnreadDeleted = 0;
						}

					} else if (which == 1) {

						// Item 1 empties both the shown list and the whole table.
						MembersList.clear();
						mNotiadapter.notifyDataSetChanged();
						mNotiadapter.notifyDataSetInvalidated();
						try {
							db = new NotiDatabase(mContext)
									.getWritableDatabase();
							db.execSQL("DELETE FROM notilist");
						} finally {
							db.close();
						}
						// Clearing the whole table removes every unread row, so the badge is
						// always recounted.
						updateIconBadge(mContext,
								get_unread_noti_count());
						mUnreadDeleted = 0;

					}

					// Cancel, item 2, reaches only this dismissal.
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

			return true;

		}
	};

	/**
	 * Tap handler: remembers the row view for recoloring, finds the record as the long press does,
	 * and opens an action dialog whose items come from push_action_select for unread rows or
	 * push_action_select2 for read ones.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			try {
				mCurListItemView = view;
				mCurrent_readcount = 0;
				mDvrname = MembersList.get((int) rowId).get("item1");

				String event_time = MembersList.get((int) rowId).get("item2");
				boolean found = false;

				MyLog.d("DVRViewer", "site_name : " + mDvrname
						+ " event_time : " + event_time);

				NotiDatabase dbHelper = new NotiDatabase(mContext);
				Cursor cursor = null;
				SQLiteDatabase sqlitedb = null;
				try {
					sqlitedb = dbHelper.getReadableDatabase();
					cursor = sqlitedb
							.rawQuery(
									"SELECT _id, dvrname, dvrip,event, dvrtime, dvrtime_t, phonetime,readcount FROM notilist "
											+ " WHERE dvrname = ?"
											+ " ORDER BY _id DESC",
									new String[] { String.valueOf(mDvrname) });
					int count = cursor.getCount();
					cursor.moveToFirst();

					for (int i = 0; i < count; i++) {
						int id = cursor.getInt(0);
						String dvrname = cursor.getString(1);
						String dvrip = cursor.getString(2);
						String event = cursor.getString(3);
						String dvrtime = cursor.getString(4);
						int dvrtime_t = cursor.getInt(5);
						String phonetime = cursor.getString(6);
						int read = cursor.getInt(7);

						MyLog.d("DVR Viewer", "id: " + id + " dvrname:"
								+ dvrname + " dvrip:" + dvrip + "event:"
								+ event + "dvrtime:" + dvrtime + "dvrtime_t:"
								+ dvrtime_t + "phonetime:" + phonetime
								+ "read:" + read);

						StringBuilder sb = new StringBuilder();
						sb.append(event);
						sb.append(" ");
						sb.append(dvrtime);

						if (sb.toString().equals(event_time)) {
							found = true;
							mEvent = event;
							mTime = dvrtime;
							mTimet = dvrtime_t;

							MyLog.d("DVR Viewer", "Match Member mDvrname "
									+ mDvrname + "  mTime : " + mTime
									+ " mTimeT : " + mTimet + "read:" + read);
							// Saved so the dialog knows which item array was shown and which way
							// to toggle.
							mCurrent_readcount = read;
							break;
						}
						cursor.moveToNext();
					}

				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					if (sqlitedb != null && sqlitedb.isOpen()) {
						sqlitedb.close();
					}
				}

				// Without a matching record nothing is shown.
				if (found == false)
					return;

				new AlertDialog.Builder(NotiList.this)
						.setTitle(mDvrname + "  " + event_time)
						.setItems(mCurrent_readcount == 0 ? R.array.push_action_select
								: R.array.push_action_select2,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										SQLiteDatabase db = null;

										try {

											db = new NotiDatabase(
													mContext)
													.getWritableDatabase();
											// Opening live or playback marks the record read
											// first.
											if (which == 0 || which == 1) { // READ
																			// MARK
												db
														.execSQL("UPDATE notilist SET readcount = 1"
																+ " WHERE dvrname = ?"
																+ " AND event = ?"
																+ " AND dvrtime = ?",
																new Object[] {
																		String.valueOf(mDvrname),
																		String.valueOf(mEvent),
																		String.valueOf(mTime) });

											} else {
												// Any other item toggles, based on the state
												// captured at tap time: unread becomes read, read
												// becomes unread.
												if (mCurrent_readcount == 0) {
													db
															.execSQL("UPDATE notilist SET readcount = 1"
																	+ " WHERE dvrname = ?"
																	+ " AND event = ?"
																	+ " AND dvrtime = ?",
																	new Object[] {
																			String.valueOf(mDvrname),
																			String.valueOf(mEvent),
																			String.valueOf(mTime) });

												} else {
													db
															.execSQL("UPDATE notilist SET readcount = 0"
																	+ " WHERE dvrname = ?"
																	+ " AND event = ?"
																	+ " AND dvrtime = ?",
																	new Object[] {
																			String.valueOf(mDvrname),
																			String.valueOf(mEvent),
																			String.valueOf(mTime) });

												}
											}
										} finally {
											db.close();
										}

										String channel = "none";

										// A channel is parsed only for items 0 and 1, because only
										// they send it back in the result. For item 2, channel remains
										// "none" and is unused.
										if (which == 0 || which == 1) { // LIVE or REC

											MyLog.e("DVRViewer", "mEvent "
													+ mEvent);

											int pidx = 0;
											int eventLen = 0;

											eventLen = mEvent.length();

											// The channel is the run of digits that ends just
											// before the last character of the event text. For
											// "ab12c" (length 5) the scan starts at index 3,
											// passes '2' and '1', stops at 'b' (pidx 1), and
											// substring(2, 4) gives "12". If every character
											// before the last is a digit, the loop ends with pidx
											// -1 and the substring starts at 0. With fewer than 3
											// characters, channel stays "none".
											if (eventLen >= 3) {
												// channel number: trailing digits before the last character
												for (pidx = eventLen - 2; pidx >= 0; pidx--) {
													if (Character
															.isDigit(mEvent.charAt(pidx)) == false) {
														MyLog.e("DVRViewer",
																"mEvent idx "
																		+ pidx);
														break;
													}
												}

												channel = mEvent.substring(pidx + 1,
														eventLen - 1);

												MyLog.e("DVRViewer", "strch "
														+ pidx);
											}

										}

										// The caller gets key "live" or "play", the site name,
										// mTimet as decimal text (12345 becomes "12345") and the
										// channel; finish then returns to it.
										if (which == 0) { // LIVE
											Intent intent = new Intent();
											intent.putExtra("key", "live");
											intent.putExtra("dvrname", mDvrname);
											intent.putExtra("searchtime", Integer.toString(mTimet));
											intent.putExtra("ch", channel);
											setResult(NOTI_RESULT_CODE, intent);
											finish();
										}
										else if (which == 1) { // REC
											Intent intent = new Intent();
											intent.putExtra("key", "play");
											intent.putExtra("dvrname", mDvrname);
											intent.putExtra("searchtime", Integer.toString(mTimet));
											intent.putExtra("ch", channel);
											setResult(NOTI_RESULT_CODE, intent);
											finish();
										} else if (which == 2) { // MARK UNMARK
																	// READ
											Log.d("sdf", "mark unmark read");
											TextView tv = (TextView) mCurListItemView
													.findViewById(android.R.id.text1);

											TextView tv2 = (TextView) mCurListItemView
													.findViewById(android.R.id.text2);

											// The captured row view is set to the new state
											// directly, the reverse of what was read at tap time:
											// unread turns black, read turns red.
											if (mCurrent_readcount == 0) {
												tv.setTextColor(Color.BLACK);
												tv.setTextSize(18);
												tv2.setTextColor(Color.BLACK);
												tv2.setTextSize(18);
											} else {
												tv.setTextColor(Color.RED);
												tv.setTextSize(18);
												tv2.setTextColor(Color.RED);
												tv2.setTextSize(18);
											}

										}

										// Runs for every dialog item after the database update, so
										// the badge reflects the new read state.
										updateIconBadge(mContext,
												get_unread_noti_count());
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										MyLog.d("DVRViewer", "canceled");
									}
								}).show();

			} finally {

			}

		}
	};

	/**
	 * Counts records with readcount 0 straight from the cursor's row count; the ORDER BY has no
	 * effect on the result.
	 */
	public int get_unread_noti_count() {
		int count = 0;
		NotiDatabase dbHelper = new NotiDatabase(this);
		Cursor cursor = null;
		SQLiteDatabase sqlitedb = null;

		try {
			// 읽기가 가능한 DB 화일을 오픈한다. DB 화일이 없다면 새로 만들어진다.
			sqlitedb = dbHelper.getReadableDatabase();
			cursor = sqlitedb
					.rawQuery(
							"SELECT _id, dvrname, dvrip,event, dvrtime, dvrtime_t, phonetime,readcount FROM notilist "
									+ " WHERE readcount = 0 " + " ORDER BY _id DESC",
							null);
			count = cursor.getCount();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (sqlitedb != null && sqlitedb.isOpen()) {
				sqlitedb.close();
			}
		}

		return count;

	}

	/**
	 * Broadcasts the unread count with this package name and its launcher activity class, for
	 * launchers that handle this badge action to show on the app icon.
	 */
	public static void updateIconBadge(Context context, int count) {
		Log.e(TAG, "updateIconBadge");
		final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

		Intent badgeIntent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		badgeIntent.putExtra("badge_count", count);
		badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
		badgeIntent.putExtra("badge_count_class_name", getLauncherClassName(context));
		context.sendBroadcast(badgeIntent);


	}

	/**
	 * Searches the activities answering MAIN with the LAUNCHER category and returns the class name
	 * of the first one in this package, comparing package names case-insensitively; returns null
	 * when none is found, and that null is then sent as the class extra.
	 */
	public static String getLauncherClassName(Context context) {
		Log.e(TAG, "getLauncherClassName");
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				return resolveInfo.activityInfo.name;
			}
		}
		return null;
	}

}
