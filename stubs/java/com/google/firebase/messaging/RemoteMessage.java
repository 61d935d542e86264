// Stand-in for Firebase's RemoteMessage: one push message and the key/value data it carries.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data = new HashMap<String, String>();

	public RemoteMessage(Bundle bundle) {
		if (bundle != null)
			for (String key : bundle.keySet())
				data.put(key, bundle.getString(key));
	}

	public Map<String, String> getData() {
		return data;
	}
}
