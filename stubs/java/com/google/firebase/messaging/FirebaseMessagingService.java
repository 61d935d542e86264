// Stand-in for Firebase's FirebaseMessagingService: the push service is not rebuilt. A message is
// delivered by starting the service with an intent whose string extras are the message's data;
// each start hands one RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
