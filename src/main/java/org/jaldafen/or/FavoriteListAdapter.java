/*
 * Adapts a list of BookmarkData into rows showing each bookmark's title, date and time. A tap on a
 * row's left part sends that bookmark's date to the Bookmark activity's player. The adapter keeps
 * the caller's own list instance, so changes made to it show after ReDrawList. The context must be
 * a Bookmark activity, because both the redraw and the tap handler cast it.
 */
package org.jaldafen.or;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class FavoriteListAdapter extends BaseAdapter {
	
	LayoutInflater Inflater;
	ArrayList<BookmarkData> arSrc;
	Context maincon;
	
	public FavoriteListAdapter(Context mainCon, ArrayList<BookmarkData> data){
		maincon = mainCon;
		Inflater = (LayoutInflater)maincon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = data;
	}
	
    /**
     * Posts the refresh to the UI thread, so it can be called from other threads.
     */
    public void ReDrawList() {
        ((Bookmark)maincon).runOnUiThread(new Runnable() {
          public void run() {
            notifyDataSetChanged();
          }
        });
      }
    
	public int getCount() {
        return arSrc.size();
    }

    public BookmarkData getItem(int position) {
        return arSrc.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Reuses a row view when the ListView passes one in. Texts and the click handler are rebound
     * each time, so a reused row reflects pos.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {
    	final View mView;
    	if(convertView == null){
    		mView = Inflater.inflate(R.layout.listitem_favoritelist, parent, false);
    	}else{
    		mView = convertView;
    	}

    	TextView titleView = (TextView)mView.findViewById(R.id.FavoriteList_title);
		TextView dateView = (TextView)mView.findViewById(R.id.FavoriteList_date);
		TextView timeView = (TextView)mView.findViewById(R.id.FavoriteList_time);
    	
		titleView.setText(arSrc.get(pos).bookmarkTitle);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Uses a 12-hour clock with a marker, so 14:05:09 is shown as 02:05:09 PM, with the marker
		// text following the default locale.
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
		
		String right_date = dateFormat.format(arSrc.get(pos).bookmarkDate);
		String right_time = timeFormat.format(arSrc.get(pos).bookmarkDate);
		
		dateView.setText(right_date);
		timeView.setText(right_time);

		mView.findViewById(R.id.FavoriteList_leftview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Date GotoDate = arSrc.get(pos).bookmarkDate;
				((Bookmark) maincon).toPlayer(GotoDate);
			}
		});
    	
        return mView;
    }
}
