// Stand-in for the TedPermission library (not served by any registry here): check() asks the
// context whether each permission is granted and reports the result to the listener. The system's
// request dialog is not rebuilt, so a permission not already granted is denied: the denied message
// is shown in a plain dialog, then the listener is told.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {
	private final Context context;
	private PermissionListener listener;
	private String[] permissions = new String[0];
	private int deniedMessage;

	private TedPermission(Context context) {
		this.context = context;
	}

	public static TedPermission with(Context context) {
		return new TedPermission(context);
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		this.listener = listener;
		return this;
	}

	public TedPermission setDeniedMessage(int stringRes) {
		deniedMessage = stringRes;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void check() {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				denied.add(permission);
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		if (deniedMessage != 0)
			new AlertDialog.Builder(context).setMessage(deniedMessage)
					.setPositiveButton(android.R.string.ok, null).show();
		listener.onPermissionDenied(denied);
	}
}
