package org.jaldafen.or;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: mList.getLayoutInflater().inflate(R.layout.listitem_dvrlist, parent, false);
		((TextView) row.findViewById(R.id.dvr_title)).setText(getItem(position).Title);
		return row;
	}
}
