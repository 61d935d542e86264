/*
 * Turns the result bit mask of a login reply into callbacks on the page, logging each set flag
 * before its callback. Each flag is tested on its own, so one reply can trigger several callbacks,
 * and a result of 0 triggers none.
 */
package org.jaldafen.utility;

import android.app.Activity;

import Shared.Log.TLog;

import org.jaldafen.utility.handler.IOnAdminHandlerMessage;

public class Permission {
	static public void check(IOnAdminHandlerMessage page, NetworkStructs.net_login_t loginData) {
		// The page must also be an Activity, because it is cast and handed to TLog; any other
		// implementation fails with a ClassCastException.
		Activity activity = (Activity) page;
		
		// result is a bit mask of login failure flags
		int result = loginData.result.get();
		// If both the user and the password bits are set, onLoginFailed runs twice.
		if (0 != (result & NetworkMessage.NET_USER_FAILED)) {
			TLog.w(activity, "NET_USER_FAILED");
			page.onLoginFailed();
		}
		if (0 != (result & NetworkMessage.NET_PASS_FAILED)) {
			TLog.w(activity, "NET_PASS_FAILED");
			page.onLoginFailed();
		}
		if (0 != (result & NetworkMessage.NET_PRIV_FAILED)) {
			TLog.w(activity, "NET_PRIV_FAILED");
			page.onPermissionFailed(NetworkMessage.NET_PRIV_FAILED);
		}
		if (0 != (result & NetworkMessage.NET_DISCONNECT)) {
			TLog.w(activity, "NET_JAVA_DISCONNECT");
			page.onConnectionLost();
		}
		if (0 != (result & NetworkMessage.NET_PRIV_SEARCH)) {
			TLog.w(activity, "NO SEARCH PRIV");
			page.onPermissionFailed(NetworkMessage.NET_PRIV_SEARCH);
		}
	}
}
