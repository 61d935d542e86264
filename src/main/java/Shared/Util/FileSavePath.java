package Shared.Util;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jni.NetworkController;

public class FileSavePath {
	Date mDate;	
	String path;

	public FileSavePath(Date date) {
		this.mDate = date;
	}

	public String GetImageFileName() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH-mm-ss", Locale.getDefault());

		// Date and time are joined by the trailing space in the first pattern, e.g. "2020-01-02
		// 13-04-05.jpg"; external storage file systems take no colon in a name.
		return sdf.format(mDate) + sdf1.format(mDate)+".jpg";
	}

	public String GetVideoFileName(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH-mm-ss", Locale.getDefault());

		// Uses the stored date; the date argument has no effect on the name.
		return sdf.format(mDate) + sdf1.format(mDate)+".mp4";
	}

	public String GetPath() {
		// The folder name comes from the title held by the NetworkController singleton.
		String path = "/TDVRViewer/"+ NetworkController.getInstance().getTitle() +"/";
		try {
			File dstFile = new File(path);
			if (!dstFile.exists()) {
				// A mkdirs failure is only logged; the path is returned whether or not the folder
				// exists.
				if (!dstFile.mkdirs()) {
					Log.e("Player-CreateFilePath", "###### error");
				}
			}

		} catch (Exception e) {
			Log.e("Player-CreateFilePath", "Create File Failed");
		}

		return path;
	}
}
