/*
 * Turns the bit flags in a login reply into callbacks on the page. Each flag is tested on its own,
 * so a result with several bits set fires several callbacks in the fixed order user, password,
 * privilege, disconnect, search privilege, and a result of zero fires none.
 */
package Shared.Util;

import Shared.Handler.IOnAdminHandlerMessage;
import Shared.Log.TLog;
import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;

import android.app.Activity;

public class Permission {
    public static void check(IOnAdminHandlerMessage page, NetworkStructs.net_login_t loginData) {
        // The page must also be an Activity; otherwise this cast throws before any flag is
        // checked.
        Activity activity = ((Activity)page);
        int result = loginData.result.get();
        if ((result & NetworkMessage.NET_USER_FAILED) != 0) {
            TLog.w(activity, "NET_USER_FAILED");
            page.onLoginFailed();
        }

        // User and password failures both call onLoginFailed, so it runs twice when both bits are
        // set.
        if ((result & NetworkMessage.NET_PASS_FAILED) != 0) {
            TLog.w(activity, "NET_PASS_FAILED");
            page.onLoginFailed();
        }

        if ((result & NetworkMessage.NET_PRIV_FAILED) != 0) {
            TLog.w(activity, "NET_PRIV_FAILED");
            page.onPermissionFailed(NetworkMessage.NET_PRIV_FAILED);
        }

        if ((result & NetworkMessage.NET_DISCONNECT) != 0) {
            TLog.w(activity, "NET_JAVA_DISCONNECT");
            page.onConnectionLost();
        }

        if ((result & NetworkMessage.NET_PRIV_SEARCH) != 0) {
            TLog.w(activity, "NO SEARCH PRIV");
            page.onPermissionFailed(NetworkMessage.NET_PRIV_SEARCH);
        }
    }
}
