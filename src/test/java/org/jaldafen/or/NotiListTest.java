/*
 * Drives the push-notification flow end to end under Robolectric. push() hands PushService the
 * extras a message would carry, and the tests then check the notifications it posts, the rows
 * NotiList shows, the badge broadcast and what is left in the notilist table. rows(), tap() and
 * longPress() idle the main looper first, so the list's rows are laid out before they are read or
 * clicked. Each tap answers the dialog it opens by item index. route() chains the screens the app
 * uses to act on a notification and returns whatever DVRList starts, so the last two tests differ
 * only in the item picked and in what they check on that screen.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Shared.Database.ListDatabase;
import Shared.Database.NotiDatabase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jni.NetworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotiListTest {
	/**
	 * Expected rows as rows() builds them, minus the colour: the name, then the event and the DVR
	 * time joined by a space. Each ends in the separator so a test appends only "red" or "black".
	 */
	static final String FRONT = "Front|Motion(12) 2024-01-02 10:30:00|", GARAGE = "Garage|Alarm(3) 2024-01-02 11:00:00|";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Delivers a push the way the messaging service gets it: the message's data as extras. */
	static void push(String dvrname, String event, String dvrtime, long t) {
		// dvrtime_t goes in as a decimal string, like every other extra, and each push uses the
		// same loopback dvrip.
		Intent i = new Intent(app(), PushService.class).putExtra("dvrname", dvrname).putExtra("dvrip", "127.0.0.1")
				.putExtra("event", event).putExtra("dvrtime", dvrtime).putExtra("dvrtime_t", String.valueOf(t));
		// Each call builds a new service and runs its start path once with start id 1, so the
		// pushes never share a service instance.
		Robolectric.buildService(PushService.class, i).create().startCommand(0, 1);
	}

	static void pushTwo() {
		// Garage is pushed second and carries the larger dvrtime_t, so a newest-first list puts it
		// in row 0 and Front in row 1.
		push("Front", "Motion(12)", "2024-01-02 10:30:00", 1704191400L);
		push("Garage", "Alarm(3)", "2024-01-02 11:00:00", 1704193200L);
	}

	static NotiList open() {
		// setup() runs create, start, resume and the first layout, so each call gives a fresh
		// NotiList. The tests reopen it to see what an earlier screen left stored.
		return Robolectric.buildActivity(NotiList.class).setup().get();
	}

	/** Each shown row as "name|event time|colour". */
	static List<String> rows(NotiList list) {
		// Idling runs any posted work, such as a filter or adapter refresh, so the children read
		// below reflect the latest change.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<>();
		// Only the ListView's attached children are read, so a row that was never laid out would
		// be missing from the result.
		for (int i = 0; i < list.mlistView.getChildCount(); i++) {
			TextView t1 = (TextView) list.mlistView.getChildAt(i).findViewById(android.R.id.text1);
			TextView t2 = (TextView) list.mlistView.getChildAt(i).findViewById(android.R.id.text2);
			// A row counts as red only when text1's colour equals Color.RED exactly; any other
			// colour is reported as black.
			out.add(t1.getText() + "|" + t2.getText() + "|" + (t1.getCurrentTextColor() == Color.RED ? "red" : "black"));
		}
		return out;
	}

	static void tap(NotiList list, int row, int item) {
		// Called for its looper idle, so the child at index row exists before the click.
		rows(list);
		ListView lv = list.mlistView;
		// The row index serves as both position and id; the dialog this opens is then answered by
		// clicking its item-th entry.
		lv.performItemClick(lv.getChildAt(row), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void longPress(NotiList list, int row, int item) {
		rows(list);
		ListView lv = list.mlistView;
		// No touch is simulated; the long-click listener is called directly with the row as
		// position and id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static int lastBadge() {
		// Only the last broadcast is read, so call this right after the change whose count is
		// being checked. It fails if that broadcast is not the badge update for DVRViewer; -1
		// would mean the count extra is absent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent badge = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(DVRViewer.class.getName(), badge.getStringExtra("badge_count_class_name"));
		return badge.getIntExtra("badge_count", -1);
	}

	@Test
	public void pushIsStoredUnreadAndItsNotificationOpensTheListNewestFirstSearchable() {
		pushTwo();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Two pushes give two posted notifications, and the first is checked to be on the id_push
		// channel.
		assertEquals(2, shown.size());
		assertEquals("id_push", shown.get(0).getChannelId());

		// The intent saved in one notification's PendingIntent is replayed into DVRViewer, which
		// is expected to start NotiList for a result at once.
		Intent tap = shadowOf(shown.get(1).contentIntent).getSavedIntent();
		DVRViewer viewer = Robolectric.buildActivity(DVRViewer.class, tap).setup().get();
		IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(NotiList.class.getName(), started.intent.getComponent().getClassName());
		NotiList list = Robolectric.buildActivity(NotiList.class, started.intent).setup().get();
		// Both rows are unread, hence red, with Garage first.
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "red"), rows(list));

		EditText search = (EditText) list.findViewById(R.id.edSearch);
		// Only the Front row contains the letters fr, and only with a capital F, so the filter has
		// to ignore case. Clearing it brings both rows back.
		search.setText("fr");
		assertEquals(Arrays.asList(FRONT + "red"), rows(list));
		search.setText("");
		assertEquals(2, rows(list).size());
	}

	@Test
	public void markReadAndUnreadRecolourTheRowAndTheBadgeCountsUnread() {
		pushTwo();
		NotiList list = open();
		// Dialog item 2 on row 1 (Front) marks it read: the row turns black and the badge drops to
		// 1, the single unread row left.
		tap(list, 1, 2);
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "black"), rows(list));
		assertEquals(1, lastBadge());

		// A fresh NotiList still shows Front black, so the read state is stored, not held by the
		// activity.
		list = open();
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "black"), rows(list));
		// The same item on a read row makes it unread again, and the badge returns to 2.
		tap(list, 1, 2);
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "red"), rows(list));
		assertEquals(2, lastBadge());
	}

	@Test
	public void aRedrawWhileTheDialogIsOpenLeavesTheTappedRowItsTarget() {
		pushTwo();
		NotiList list = open();
		rows(list);
		ListView lv = list.mlistView;
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		// The dialog is still open, so item 2 must act on the tapped row, Front, and not on the
		// row that was just redrawn.
		lv.getAdapter().getView(0, null, lv); // the Garage row is drawn again
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The result is checked on a newly opened list, so the stored state is what is verified.
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "black"), rows(open()));
	}

	@Test
	public void deleteOneThenDeleteAllFromAReadRow() {
		pushTwo();
		// A third push with the largest dvrtime_t puts Office in row 0, which long-press item 0
		// then deletes.
		push("Office", "Motion(1)", "2024-01-02 12:00:00", 1704196800L);
		NotiList list = open();
		longPress(list, 0, 0);
		// The deletion shows both in the open list and in a reopened one, and the badge counts the
		// two unread rows left.
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "red"), rows(list));
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "red"), rows(open()));
		assertEquals(2, lastBadge());

		list = open();
		// Front is marked read first; long-press item 1 on that read row then clears everything:
		// no rows, an empty notilist table and a badge of 0.
		tap(list, 1, 2);
		longPress(list, 1, 1);
		assertEquals(0, rows(list).size());
		assertEquals(0, DatabaseUtils.queryNumEntries(new NotiDatabase(app()).getReadableDatabase(), "notilist"));
		assertEquals(0, lastBadge());
	}

	/** Picks the action for the Front notification and hands NotiList's result to the main menu. */
	static Intent route(int action) {
		// NotiList is opened from the main menu's notification button, so DVRViewer both starts it
		// for a result and later receives that result.
		pushTwo();
		DVRViewer viewer = Robolectric.buildActivity(DVRViewer.class).setup().get();
		viewer.findViewById(R.id.main_noti).performClick();
		IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		NotiList list = Robolectric.buildActivity(NotiList.class, started.intent).setup().get();
		// action is the dialog item picked on row 1 (Front). NotiList must finish with a ch extra
		// of "12", the number in Front's event Motion(12).
		tap(list, 1, action);
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("12", result.getStringExtra("ch"));
		// Acting on a notification also marks it read, as a fresh list shows Front black.
		assertEquals(Arrays.asList(GARAGE + "red", FRONT + "black"), rows(open()));
		// NotiList's result code and intent are handed back to DVRViewer, which must start DVRList
		// for the Front DVR. Whatever DVRList then starts is returned to the caller.
		shadowOf(viewer).receiveResult(started.intent, shadowOf(list).getResultCode(), result);
		Intent toList = shadowOf(viewer).getNextStartedActivity();
		assertEquals("Front", toList.getStringExtra("dvrname"));
		DVRList dvrs = Robolectric.buildActivity(DVRList.class, toList).setup().get();
		return shadowOf(dvrs).getNextStartedActivity();
	}

	@Test
	public void liveFromANotificationMarksItReadAndStartsLiveForThatDvr() {
		// Seeds the Front entry that route() leads DVRList to.
		DVRListTest.seed("Front");
		Intent player = route(0);
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		// The flags are compared as one exact value, so adding or dropping any flag on the Player
		// intent fails the test.
		assertEquals(0x1100, player.getFlags());
	}

	@Test
	public void playbackFromANotificationReachesPlayerAtItsTimeOnTheDvr() throws Exception {
		// Here the Front row points at a running local DVR server, so Player can connect and
		// receive frames. The server's port is bound as a SQL argument.
		StandIn standIn = new StandIn().start();
		try {
			ListDatabase db = new ListDatabase(app());
			db.getWritableDatabase().execSQL("INSERT INTO dvrlist (title, ip, port, id, password, p2p, push_noti, ssl)"
					+ " VALUES ('Front', '127.0.0.1', ?, 'admin', '1234', 0, 0, 0)", new Object[] { standIn.port });
			db.close();
			Intent calendar = route(1);
			// searchtime equals the dvrtime_t of the Front push, so CalendarView is opened at the
			// pushed event.
			assertEquals("1704191400", calendar.getStringExtra("searchtime"));
			CalendarView c = StandIn.open(CalendarView.class, calendar);
			Player p = StandIn.open(Player.class, shadowOf(c).getNextStartedActivity());
			// StandIn.await keeps idling the main looper, for about 10 s at most, until a frame
			// time is shown.
			StandIn.await("frame time", () -> p.mTimeView.getText().length() > 0);
			assertFalse(p.mLiveMode);
			assertEquals("Front", NetworkController.getInstance().getTitle());
			// The label only has to start with the pushed date and time, cut at the tens of
			// seconds, because playback moves on before it is read. The double space is part of
			// the shown format.
			assertTrue(p.mTimeView.getText().toString(), p.mTimeView.getText().toString().startsWith("2024-01-02  10:30:0"));
		} finally {
			standIn.stop();
		}
	}
}
