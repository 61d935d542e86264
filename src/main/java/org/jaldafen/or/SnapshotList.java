package org.jaldafen.or;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the DVR folders that Player saves snapshots in, each with its number of pictures; a tap
 * opens that DVR's gallery.
 */
public class SnapshotList extends ListActivity {
	ArrayList<String> mSites = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.main_snapshot);

		ArrayList<String> labels = new ArrayList<String>();
		// listFiles gives null when the folder is missing, which leaves the list empty.
		File[] dirs = new File(getExternalFilesDir(null), "TDVRViewer").listFiles();
		if (dirs != null) {
			// Folders sort by path name.
			Arrays.sort(dirs);
			for (File dir : dirs) {
				// DvrListBackup holds the DVR list backups, not snapshots.
				if (!dir.isDirectory() || dir.getName().equals("DvrListBackup"))
					continue;
				int count = 0;
				for (File f : dir.listFiles())
					if (f.isFile())
						count++;
				// mSites and labels grow together, so a list position indexes mSites.
				mSites.add(dir.getName());
				labels.add(getString(R.string.snapshot_count, dir.getName(), count));
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, ActMyGallery.class);
		intent.putExtra("SITE_NAME", mSites.get(position));
		startActivity(intent);
	}
}
