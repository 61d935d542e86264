/*
 * For each message, the data fields are stored as a row with readcount 0, stamped with the phone's
 * local time, and then a notification is posted. The database is closed even when the insert
 * throws, but a throw ends the method before any notification is shown.
 */
package org.jaldafen.or;

import Shared.Database.NotiDatabase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Receives the DVR event pushes: each message is stored as an unread notilist row and shown on the
 * "id_push" channel; tapping it opens DVRViewer with the "pushNotification" extra, which shows
 * NotiList.
 */
public class PushService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage message) {
		Map<String, String> data = message.getData();
		// Locale.US keeps the digits ASCII whatever the device's locale.
		String phonetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

		SQLiteDatabase db = new NotiDatabase(this).getWritableDatabase();
		try {
			// Keys missing from the data map come back as null and are bound as null.
			db.execSQL("INSERT INTO notilist (dvrname, dvrip, event, dvrtime, dvrtime_t, phonetime, readcount)"
					+ " VALUES (?, ?, ?, ?, ?, ?, 0)", new Object[] { data.get("dvrname"), data.get("dvrip"),
							data.get("event"), data.get("dvrtime"), data.get("dvrtime_t"), phonetime });
		} finally {
			db.close();
		}

		Intent intent = new Intent(this, DVRViewer.class);
		intent.putExtra("pushNotification", data.get("event"));
		// CLEAR_TOP brings an existing DVRViewer forward and clears the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is always 0 and FLAG_UPDATE_CURRENT is set, so every push updates the
		// same pending intent, and a tap on any notification carries the latest event.
		PendingIntent tap = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, "id_push") : new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.tdvr_launcher)
				.setContentTitle(data.get("dvrname"))
				.setContentText(data.get("event") + " " + data.get("dvrtime"))
				.setAutoCancel(true)
				.setContentIntent(tap);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The current time in milliseconds, cast to int, serves as the notification id, so each
		// push gets its own entry unless two arrive in the same millisecond.
		nm.notify((int) System.currentTimeMillis(), builder.build());
	}
}
