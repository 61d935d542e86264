/*
 * Thin wrappers over android.util.Log that tag each error, warning or info line with the given
 * activity's local class name.
 */
package Shared.Log;

import android.app.Activity;
import android.util.Log;

public class TLog {
	public static void e(Activity activity, String msg) {
		Log.e(activity.getLocalClassName(), msg);
	}
	public static void w(Activity activity, String msg) {
		Log.w(activity.getLocalClassName(), msg);
	}
	public static void i(Activity activity, String msg) {
		Log.i(activity.getLocalClassName(), msg);
	}
}
