package org.jaldafen.or;

import Shared.Util.ImgViewTouch;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the snapshots of the DVR named by the extra SITE_NAME, newest first, and shows the tapped
 * one in the zoomable view.
 */
public class ActMyGallery extends ListActivity {
	File[] mFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String site = getIntent().getStringExtra("SITE_NAME");
		setTitle(site);
		setContentView(R.layout.activity_gallery);

		// Only files are listed, no subfolders. listFiles gives null when the folder is missing or
		// unreadable.
		mFiles = new File(getExternalFilesDir(null), "TDVRViewer/" + site).listFiles(File::isFile);
		if (mFiles == null)
			mFiles = new File[0];
		// Newest first by last-modified time, as DVRList picks a DVR's thumbnail.
		Arrays.sort(mFiles, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

		ArrayList<String> names = new ArrayList<String>();
		for (File f : mFiles)
			names.add(f.getName());
		// names follows mFiles in the same order, so a list position indexes mFiles.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ImgViewTouch image = (ImgViewTouch) findViewById(R.id.gallery_image);
		// decodeFile gives null for a file it cannot decode.
		image.setImageBitmap(BitmapFactory.decodeFile(mFiles[position].getPath()));
	}
}
