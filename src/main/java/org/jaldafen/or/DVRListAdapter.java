/*
 * getView binds each DVRConnectData to a recycled or newly inflated listitem_dvrlist view and
 * reads DVRList's listedit_toggle to pick the look. Taps go back to DVRList: a row tap goes to
 * onSelectServer, and the right icon goes to OpenEditActivity or, in edit mode, to a confirmation
 * that deletes the row, reloads through ReadListFromDB and refreshes the list.
 */
package org.jaldafen.or;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of DVRList. dvrDataList is DVRList's own list, so its reloads show after
 * notifyDataSetChanged. Rows drawn in edit mode get the move and delete icons that
 * DVRList.ChangeListIcon sets.
 */
public class DVRListAdapter extends BaseAdapter {
	DVRList mList;
	public ArrayList<DVRConnectData> dvrDataList;

	public DVRListAdapter(DVRList list, ArrayList<DVRConnectData> data) {
		mList = list;
		dvrDataList = data;
	}

	public int getCount() {
		return dvrDataList.size();
	}

	public DVRConnectData getItem(int position) {
		return dvrDataList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are deleted.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view still carries the previous row's sizes, images and listeners, so both
		// branches below set all of them again.
		View row = convertView != null ? convertView
				: mList.getLayoutInflater().inflate(R.layout.listitem_dvrlist, parent, false);
		final DVRConnectData item = getItem(position);
		((TextView) row.findViewById(R.id.dvr_title)).setText(item.Title);

		ImageView snapshot = (ImageView) row.findViewById(R.id.dvr_imagef);
		ImageView imPref = (ImageView) row.findViewById(R.id.btnpref);
		LinearLayout.LayoutParams snapParams = (LinearLayout.LayoutParams) snapshot.getLayoutParams();
		LinearLayout.LayoutParams prefParams = (LinearLayout.LayoutParams) imPref.getLayoutParams();
		if (mList.listedit_toggle) {
			snapParams.width = prefParams.width = dp(40);
			snapParams.height = prefParams.height = dp(30);
			snapshot.setImageResource(R.drawable.ic_listmove);
			imPref.setImageResource(R.drawable.ic_listdelete);
		} else {
			snapParams.width = dp(80);
			snapParams.height = dp(60);
			prefParams.width = prefParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// A stored snapshot is stretched to fill 80x60 dp; without one, the placeholder is
			// centered and only scaled down.
			Bitmap snap = mList.getSnapshotBitmap(item.Title);
			if (snap != null) {
				snapshot.setScaleType(ImageView.ScaleType.FIT_XY);
				snapshot.setImageBitmap(snap);
			} else {
				snapshot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				snapshot.setImageResource(R.drawable.ic_dvr_image);
			}
			imPref.setImageResource(R.drawable.ic_menu_manage);
		}
		// Setting the params again makes the view lay out with the changed sizes.
		snapshot.setLayoutParams(snapParams);
		imPref.setLayoutParams(prefParams);

		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The port is parsed on each tap, so text that is not a number sends 0.
				mList.onSelectServer(item.Title, item.IP, port(item.Port), item.ID, item.Pwd,
						item.P2P, item.PushNoti, item.ssl);
			}
		});
		imPref.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mList.listedit_toggle)
					confirmDelete(item);
				else
					mList.OpenEditActivity(item.DBUniqueID);
			}
		});
		return row;
	}

	void confirmDelete(final DVRConnectData item) {
		new AlertDialog.Builder(mList)
				.setMessage(mList.getString(R.string.dvr_delete_confirm, item.Title))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The row is deleted by DBUniqueID, not by list position.
						mList.DBHelper.getWritableDatabase().execSQL("DELETE FROM dvrlist WHERE _id = ?",
								new Object[] { item.DBUniqueID });
						mList.DBHelper.close();
						// ReadListFromDB refills the shared list, and notifyDataSetChanged redraws
						// the rows from it.
						mList.ReadListFromDB();
						notifyDataSetChanged();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** The port column is text; like the cursor's getInt, text that is no number gives 0. */
	static int port(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int dp(int value) {
		DisplayMetrics d = mList.getResources().getDisplayMetrics();
		// The dp value is scaled by display density and truncated, so 40 dp at density 2.75 gives
		// 110 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, d);
	}
}
