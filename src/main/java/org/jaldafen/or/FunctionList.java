package org.jaldafen.or;

import Shared.Network.NetworkMessage;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jni.NetworkController;

/**
 * The actions for the chosen DVR: live, playback and bookmark, started as DVRList.getModeDialog
 * starts them.
 */
public class FunctionList extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Titled with the connection's title from NetworkController.
		setTitle(NetworkController.getInstance().getTitle());
		setListAdapter(ArrayAdapter.createFromResource(this, R.array.Connected_StringArray_ActionList,
				android.R.layout.simple_list_item_1));
	}

	/**
	 * The position follows R.array.Connected_StringArray_ActionList: 0 is live, 1 is playback,
	 * 2 is bookmark.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i;
		if (position == 0) {
			i = new Intent(this, Player.class);
			// setFlags replaces all flags with the mode flag, as in DVRList.
			i.setFlags(NetworkMessage.INTENT_NEW_LIVE);
		} else if (position == 1) {
			i = new Intent(this, CalendarView.class);
			i.setFlags(NetworkMessage.INTENT_NEW_PLAYBACK);
			i.putExtra("searchtime", "");
		} else {
			i = new Intent(this, Bookmark.class);
		}
		startActivity(i);
	}
}
