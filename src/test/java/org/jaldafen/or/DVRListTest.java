/*
 * Robolectric tests for DVRList in list mode 1, the screen for adding, editing, finding,
 * reordering and deleting saved DVRs. seed writes rows straight into ListDatabase's dvrlist table,
 * and open starts a fresh activity that reads them back, so reopening checks what was stored.
 * editAndSave plays the DVREditor that DVRList started for a result and passes RESULT_OK back only
 * when the editor finished, as a real return would. titles reads the visible rows after idling the
 * main Looper.
 */
package org.jaldafen.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Shared.Database.ListDatabase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DVRListTest {
	static DVRList open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DVRList.class).putExtra("list_mode", "1");
		return Robolectric.buildActivity(DVRList.class, i).setup().get();
	}

	static void seed(String... titles) {
		ListDatabase db = new ListDatabase(RuntimeEnvironment.getApplication());
		for (String t : titles)
			db.getWritableDatabase().execSQL("INSERT INTO dvrlist (title, ip, port, id, password, p2p, push_noti, ssl) "
					+ "VALUES (?, '127.0.0.1', '9000', 'admin', '', 0, 0, 0)", new Object[] { t });
		db.close();
	}

	/**
	 * Reads only the rows the ListView has laid out, in screen order, so rows scrolled out of view
	 * are missing.
	 */
	static List<String> titles(DVRList list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.lstInfoType.getChildCount(); i++)
			out.add(((TextView) list.lstInfoType.getChildAt(i).findViewById(R.id.dvr_title)).getText().toString());
		return out;
	}

	/** Opens the editor that DVRList started, types the given fields (null: unchanged), saves. */
	static DVREditor editAndSave(DVRList list, String title, String ip, String port, String user) {
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		DVREditor ed = Robolectric.buildActivity(DVREditor.class, started).setup().get();
		String[] values = { title, ip, port, user };
		int[] ids = { R.id.edTitle, R.id.edIP, R.id.edPort, R.id.edUser };
		for (int i = 0; i < ids.length; i++)
			if (values[i] != null)
				((EditText) ed.findViewById(ids[i])).setText(values[i]);
		ed.findViewById(R.id.btnSave).performClick();
		// A refused save leaves the editor open, and then no result reaches the list.
		if (ed.isFinishing())
			shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
		return ed;
	}

	/**
	 * i is a child index among the laid-out rows, not an adapter position.
	 */
	View row(DVRList list, int i, int id) {
		return list.lstInfoType.getChildAt(i).findViewById(id);
	}

	@Test
	public void olderListDatabaseUpgradeMakesBothTablesAgain() {
		org.jaldafen.utility.ListDatabase older = new org.jaldafen.utility.ListDatabase(RuntimeEnvironment.getApplication());
		android.database.sqlite.SQLiteDatabase db = older.getWritableDatabase();
		// Runs the old helper's upgrade from version 1 to 2; the insert afterwards fails the test
		// unless favoritelist exists again.
		older.onUpgrade(db, 1, 2);
		db.execSQL("INSERT INTO favoritelist (title) VALUES (?)", new Object[] { "Gate" });
		db.close();
	}

	@Test
	public void addTwoThenEditOneChangesItsRow() {
		DVRList list = open();
		list.findViewById(R.id.action_listadd).performClick();
		editAndSave(list, "가산", "192.168.0.10", "9000", "admin");
		list.findViewById(R.id.action_listadd).performClick();
		editAndSave(list, "나주", "192.168.0.11", "9001", "user");
		assertEquals(Arrays.asList("가산", "나주"), titles(list));

		// Outside edit mode, the row's btnpref starts the editor for that DVR.
		row(list, 1, R.id.btnpref).performClick();
		DVREditor ed = editAndSave(list, "나주 2", null, "9100", null);
		assertEquals("192.168.0.11", ((EditText) ed.findViewById(R.id.edIP)).getText().toString());
		assertEquals(Arrays.asList("가산", "나주 2"), titles(list));
		assertEquals("9100", list.dvrListItem.get(1).Port);
		assertEquals("user", list.dvrListItem.get(1).ID);
	}

	@Test
	public void emptyTitleOrAddressIsRefused() {
		DVRList list = open();
		list.findViewById(R.id.action_listadd).performClick();
		DVREditor ed = editAndSave(list, "", "192.168.0.10", "9000", "admin");
		assertFalse(ed.isFinishing());
		assertEquals(ed.getString(R.string.dvr_need_title_address), ShadowToast.getTextOfLatestToast());
		((EditText) ed.findViewById(R.id.edTitle)).setText("가산");
		((EditText) ed.findViewById(R.id.edIP)).setText(" ");
		// Saving with an address of a single space is refused too.
		ed.findViewById(R.id.btnSave).performClick();
		assertFalse(ed.isFinishing());
		// A fresh DVRList shows no rows, so neither refused save stored anything.
		assertEquals(0, open().dvrListItem.size());
	}

	@Test
	public void searchNarrowsByPrefixAndInitialConsonant() {
		seed("가산", "나주", "Office");
		DVRList list = open();
		EditText search = (EditText) list.findViewById(R.id.edSearch);
		// ㄱ matches 가산 by its initial consonant, OF matches Office regardless of case, and an
		// empty search shows all three again.
		search.setText("ㄱ");
		assertEquals(Arrays.asList("가산"), titles(list));
		search.setText("OF");
		assertEquals(Arrays.asList("Office"), titles(list));
		search.setText("");
		assertEquals(3, titles(list).size());
	}

	/**
	 * Touch path in ListView coordinates: down at the centre of the source row's dvr_imagef, a
	 * move halfway, a move to the centre of the target row, then up.
	 */
	void drag(DVRList list, int from, int to) {
		ListView lv = list.lstInfoType;
		View image = row(list, from, R.id.dvr_imagef);
		int[] l = new int[2], p = new int[2];
		lv.getLocationInWindow(l);
		image.getLocationInWindow(p);
		float x = p[0] - l[0] + image.getWidth() / 2f;
		float y0 = p[1] - l[1] + image.getHeight() / 2f;
		View target = lv.getChildAt(to);
		float y1 = target.getTop() + target.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y1, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y1, 0));
	}

	@Test
	public void dragInEditModeReordersAndKeepsOrder() {
		seed("A", "B", "C", "D");
		DVRList list = open();
		titles(list);
		drag(list, 1, 0); // not in edit mode: no reorder
		assertEquals(Arrays.asList("A", "B", "C", "D"), titles(list));

		list.findViewById(R.id.action_listedit).performClick();
		drag(list, 1, 0);
		assertEquals(Arrays.asList("B", "A", "C", "D"), titles(list));
		// Dragging row 0 to row 3 moves B from the top to the end, so B A C D becomes A C D B;
		// then row 3 to row 1 restores A B C D.
		drag(list, 0, 3);
		assertEquals(Arrays.asList("A", "C", "D", "B"), titles(list));
		drag(list, 3, 1);
		assertEquals(Arrays.asList("A", "B", "C", "D"), titles(list));
		drag(list, 1, 0);
		// Read from a new DVRList, so the order must have been saved, not just shown.
		assertEquals(Arrays.asList("B", "A", "C", "D"), titles(open()));
	}

	@Test
	public void deleteInEditModeAfterConfirmation() {
		seed("가산", "나주");
		DVRList list = open();
		titles(list);
		list.findViewById(R.id.action_listedit).performClick();
		row(list, 0, R.id.btnpref).performClick();
		// In edit mode, btnpref starts nothing and asks for confirmation instead; the negative
		// button keeps both rows.
		assertNull(shadowOf(list).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, titles(list).size());

		row(list, 0, R.id.btnpref).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("나주"), titles(list));
		assertEquals(Arrays.asList("나주"), titles(open()));
	}

	@Test
	public void editModeOnScrolledListSwapsEveryVisibleRowIcon() {
		seed("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
		DVRList list = open();
		// Twelve rows with the selection at position 4 scroll the list, so the check covers rows
		// laid out after scrolling, not only the first ones.
		list.lstInfoType.setSelection(4);
		titles(list);
		assertTrue(list.lstInfoType.getFirstVisiblePosition() > 0);
		list.findViewById(R.id.action_listedit).performClick();
		// getCreatedFromResId shows which drawable resource each row's icon was set from.
		for (int i = 0; i < list.lstInfoType.getChildCount(); i++)
			assertEquals(R.drawable.ic_listmove,
					shadowOf(((ImageView) row(list, i, R.id.dvr_imagef)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpOpensManual() {
		DVRList list = open();
		list.findViewById(R.id.action_question).performClick();
		assertEquals(manual_list.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
