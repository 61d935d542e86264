package org.jaldafen.or;

import android.app.Activity;

import java.util.Date;

public class Bookmark extends Activity {
	public void toPlayer(Date date) {
	}
}
