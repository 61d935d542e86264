/*
 * Runs the playback path against a local DVR server started fresh for each test. StandIn.select
 * stores a dvrlist row pointing at that server and taps it in DVRList mode 3, which opens
 * CalendarView; playToday then goes on to Player. The server's recorded days decide which calendar
 * cells are red and clickable. Its frames carry only a time, so the tests read Player's time
 * label, speed and seek bar as frames arrive. Replies come in on other threads, so checks go
 * through StandIn.await, which idles the main looper until the condition holds.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.SeekBar;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Playback (CalendarView, then Player in playback mode) against the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/**
	 * Set up before and stopped after every test, so no two tests share a server or its ports.
	 */
	StandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = new StandIn().start();
	}

	@After
	public void tearDown() throws Exception {
		// Closes the app's connection and waits for its network status to reach 0 before the
		// server's sockets are closed.
		standIn.stop();
	}

	/** "year/month: " and the red, clickable days. */
	static String highlighted(CalendarView c) {
		// Builds "year/month:" and then every cell that is both red and clickable, space-separated
		// in cell order. With days 4 and 31 marked, the month reads "<year>/<month>: 4 31".
		StringBuilder b = new StringBuilder(c.yearLabel.getText() + ":");
		for (Button cell : c.cell)
			if (cell.getCurrentTextColor() == Color.RED && cell.isClickable())
				b.append(' ').append(cell.getText());
		return b.toString();
	}

	static void tapDay(CalendarView c, int day) {
		// Cell text must equal the day exactly, so day 3 does not match 13 or 31.
		for (Button cell : c.cell)
			if (cell.getText().toString().equals(String.valueOf(day)) && cell.isClickable())
				cell.performClick();
	}

	/** Picks today at hour:minute in the calendar and plays it. */
	Player playToday(int hour, int minute) throws Exception {
		LocalDate today = LocalDate.now();
		// Added before CalendarView opens, so the month query, answered from recDays, marks today.
		standIn.dvr.recDays.add(today);
		CalendarView c = StandIn.open(CalendarView.class, standIn.select("3", "admin", "1234"));
		// Waits until today is the last highlighted cell, which means the server's reply has
		// arrived and been drawn.
		StandIn.await("recorded days", () -> highlighted(c).endsWith(" " + today.getDayOfMonth()));
		tapDay(c, today.getDayOfMonth());
		((SeekBar) c.findViewById(R.id.hour_slider)).setProgress(hour);
		((SeekBar) c.findViewById(R.id.minute_slider)).setProgress(minute);
		// Play is expected to finish CalendarView and start Player at the picked day, hour and
		// minute.
		c.findViewById(R.id.calendar_play).performClick();
		assertTrue(c.isFinishing());
		Player p = StandIn.open(Player.class, shadowOf(c).getNextStartedActivity());
		StandIn.await("frame time", () -> p.mTimeView.getText().length() > 0);
		return p;
	}

	@Test
	public void calendarHighlightsTheDvrsRecordedDaysOfEachMonth() throws Exception {
		// the nearest 31-day month followed by a shorter one
		YearMonth m = YearMonth.now();
		// Moves on to a 31-day month followed by a shorter one. Day 31 then exists in m but not in
		// n, which shows the highlighted days are read per month.
		while (m.lengthOfMonth() < 31 || m.plusMonths(1).lengthOfMonth() == 31)
			m = m.plusMonths(1);
		YearMonth n = m.plusMonths(1);
		standIn.dvr.recDays.add(m.atDay(4));
		standIn.dvr.recDays.add(m.atDay(31));
		standIn.dvr.recDays.add(n.atDay(9));
		standIn.dvr.recDays.add(n.atDay(20));

		CalendarView c = StandIn.open(CalendarView.class, standIn.select("3", "admin", "1234"));
		// Steps the calendar one month at a time up to m. Each step sleeps 300 ms and idles once,
		// so the previous month's reply is handled before the next request goes out.
		for (YearMonth shown = YearMonth.now(); !shown.equals(m); shown = shown.plusMonths(1)) {
			Thread.sleep(300);
			StandIn.await("reply", () -> true);
			c.NextMonth(null);
		}
		String mDays = m.getYear() + "/" + m.getMonthValue() + ": 4 31";
		StandIn.await(mDays, () -> highlighted(c).equals(mDays));

		tapDay(c, 31);
		// mTimeTxt starts with the tapped day in ISO form.
		assertTrue(c.mTimeTxt.getText().toString().startsWith(m.atDay(31).toString()));
		c.NextMonth(null);
		String nDays = n.getYear() + "/" + n.getMonthValue() + ": 9 20";
		StandIn.await(nDays, () -> highlighted(c).equals(nDays));
	}

	@Test
	public void playFromAPickedDayAndTimeShowsThatTimeFromTheFrames() throws Exception {
		Player p = playToday(10, 20);
		String at = LocalDate.now() + "  10:20:0";
		assertTrue(p.mTimeView.getText().toString(), p.mTimeView.getText().toString().startsWith(at));
		// The time must reach at least second :02, proving it advances with the frames; string
		// order works here because the prefix is fixed.
		StandIn.await("time follows the frames", () -> p.mTimeView.getText().toString()
				.compareTo(at + "2") >= 0);
		assertTrue(p.mTimeView.getText().toString().endsWith("PLAY"));
		SeekBar seek = (SeekBar) p.findViewById(R.id.seekBar1);
		// The seek bar spans one hour in seconds, and its progress has moved with the played
		// seconds.
		assertEquals(3600, seek.getMax());
		assertTrue(seek.getProgress() >= 2);
	}

	@Test
	public void fastForwardTwiceThenRewindGivesTheSpeedsTheCodeSets() throws Exception {
		Player p = playToday(12, 0);
		// The first fast-forward press gives speed 1 and the second gives 2; the label then ends
		// in 2X.
		p.findViewById(R.id.Player_Btn_PB_FF).performClick();
		assertEquals(1, p.mPBSpeed);
		p.findViewById(R.id.Player_Btn_PB_FF).performClick();
		assertEquals(2, p.mPBSpeed);
		assertTrue(p.mTimeView.getText().toString().endsWith("2X"));
		Date ff = p.mDate;
		// During the wait the played time must gain at least 2 s.
		StandIn.await("forward", () -> p.mDate.getTime() - ff.getTime() >= 2000);

		// Rewind from 2X sets speed 1, and the played time must then go back by at least 1 s.
		p.findViewById(R.id.Player_Btn_PB_REW).performClick();
		assertEquals(1, p.mPBSpeed);
		assertTrue(p.mTimeView.getText().toString().endsWith("1X"));
		Date rew = p.mDate;
		StandIn.await("backward", () -> rew.getTime() - p.mDate.getTime() >= 1000);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void landscapePlaybackButtonsStepByTheScreensDensity() throws Exception {
		Player p = playToday(0, 0);
		// PLAY must sit 128 px right of REW: 2 × 32 × 2, where xhdpi gives a density of 2.
		float rewind = p.findViewById(R.id.lPlayer_Btn_PB_REW).getX();
		assertEquals(2 * 32 * 2, p.findViewById(R.id.lPlayer_Btn_PB_PLAY).getX() - rewind, 0);
	}

	@Test
	public void dvrDroppingThePlaybackShowsConnectionLost() throws Exception {
		Player p = playToday(0, 0);
		// Closes every socket the server has accepted; Player is expected to answer with the
		// connection_lost dialog.
		standIn.dvr.dropConnections();
		StandIn.await("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(p.getString(R.string.connection_lost),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void userWithoutSearchPrivilegeGetsTheNoPermissionDialog() throws Exception {
		// guest logs in with result 0x20. Its low four bits are 0, so the login passes, but
		// searchPriv is false, so the server ignores playback requests and the app shows the
		// permission message.
		CalendarView c = StandIn.open(CalendarView.class, standIn.select("3", "guest", "guest"));
		StandIn.await("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(c.getString(R.string.check_accout_permission_msg), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The dialog's neutral button is expected to finish CalendarView.
		StandIn.await("closed", () -> c.isFinishing());
	}
}
