/*
 * Shows a month grid of recorded days fetched from a networked recorder and lets the user pick a
 * recorded day plus an hour and minute, then opens the Player activity at that moment. onResume
 * registers the network handlers and either opens a new connection or sends three stream requests:
 * stream mode, playback quality and recorded days for mCurrentDate's month. The recorded-days
 * reply is a bit mask that addRecDay turns into dates; setHighlightDay filters them to the shown
 * month, and applyDataToResource repaints the 42 cells from dateArray, which setDateArray fills.
 * mCurrentDate is the shared state that the month buttons, cell clicks, sliders and playback
 * launch all read and rewrite.
 */
package org.jaldafen.or;

import Shared.Handler.AdminNetworkHandler;
import Shared.Handler.ConnectDialogInferface;
import Shared.Handler.IOnAdminHandlerMessage;
import Shared.Handler.IOnStreamHandlerMessage;
import Shared.Handler.StreamNetworkHandler;
import Shared.Log.TLog;
import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;
import Shared.Util.Permission;
import Shared.Util.TTime;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import jni.NetworkController;

import org.jaldafen.or.dialog.DialogHelper;

public class CalendarView extends Activity implements IOnAdminHandlerMessage, IOnStreamHandlerMessage, ConnectDialogInferface
{
	TextView yearLabel;
	/**
	 * Midnight dates rebuilt from the last recorded-days mask; may hold days of a month no longer
	 * shown, so setHighlightDay filters them.
	 */
	ArrayList<Date> recDayList = new ArrayList<Date>();
	/**
	 * Day numbers of the shown month that have recordings; CellConfig paints those cells red and
	 * makes them clickable.
	 */
	List<Integer> highlightList = new ArrayList<Integer>();
	/**
	 * Selected year, month, day and time; every redraw, request and the playback launch read it.
	 */
	Date mCurrentDate;
	String mSearchtime;
	SeekBar mHourSeekBar;
	SeekBar mMinuteSeekBar;
	/**
	 * Set by the first error dialog so later failures in the same activity do not stack more
	 * dialogs.
	 */
	boolean mReturnError = false;
	/**
	 * When true, onDestroy closes the shared connection; startPlayback clears it so the Player can
	 * keep using the connection.
	 */
	boolean mNetworkClose = true;
	/**
	 * True only when the launching intent carried INTENT_NEW_PLAYBACK, making onResume start a
	 * connection instead of sending requests at once.
	 */
	boolean mInitNetwork = false;

	AdminNetworkHandler adminHandler = new AdminNetworkHandler(this);
	StreamNetworkHandler streamHandler = new StreamNetworkHandler(this);

	/**
	 * Six rows of seven buttons, filled row by row in linkResourceFromXML; index = row * 7 +
	 * column.
	 */
	Button[] cell = new Button[42];
	TextView mTimeTxt;
	
	Button mSelectedButton;
	
	/**
	 * Day number shown in each of the 42 cells, including the trailing days of the previous month
	 * and the leading days of the next.
	 */
	int dateArray[] = new int[42];
	boolean activeCell;
	/**
	 * Inclusive range of cell indexes that belong to the shown month; cells outside it are drawn
	 * greyed and are not clickable.
	 */
	int vaildArrayStart, vaildArrayEnd;

	/**
	 * Counts play requests since onResume; startPlayback launches the Player only when it is at
	 * least 1, and resets it.
	 */
	int mTimePickerPassed = 0;
	/**
	 * Ensures at most one Player launch between resumes, even if startPlayback runs twice.
	 */
	boolean mPBStarted = false;
	
	boolean openNextActivity = false;
	/**
	 * Set when a privilege other than backup or setup is refused; from then on handleStreamMessage
	 * drops all replies.
	 */
	boolean mNoPermission = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The action bar's custom view is set up before setContentView; its title and back icon
		// are looked up in that custom view.
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		ActionBar actionbar = getActionBar();
		actionbar.setCustomView(R.layout.actionbar_custom_setting);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);

		
		TextView titleTxt = (TextView) findViewById(R.id.actionTitle);
		titleTxt.setTextColor(Color.WHITE);
		titleTxt.setText(R.string.calendar);
		
		ImageView button_back = (ImageView) findViewById(R.id.action_back);
		button_back.setOnTouchListener(mTouchEvent);
		
		checkIntent();
		
		setContentView(R.layout.activity_calendar);
		
		linkResourceFromXML();
		
		initDate();
		
		// searchtime holds Unix seconds as text; when present and non-empty the activity skips the
		// calendar and goes straight to playback.
		mSearchtime = getIntent().getStringExtra("searchtime");
		
		if(mSearchtime != null){
			Log.d("calendar", "searchtime : [" + mSearchtime + "]");
			
			// An empty searchtime only logs and leaves the calendar open; a non-numeric one would
			// make Long.parseLong throw.
			if(mSearchtime.equals("")){
				Log.d("calendae create", "searchtime : " + mSearchtime);
				Log.d("calendae create", "searchtime : " + mSearchtime);
			}
			else{
				Date searchDate = new Date(Long.parseLong(mSearchtime) * 1000);
				
				TimeZone utcZone = TimeZone.getTimeZone("UTC");
			 	TimeZone localZone = TimeZone.getDefault();
			 	
			 	// UTC's raw offset is zero, so this is the local zone's standard offset without
			 	// daylight saving; for a zone at +9 hours it is 32,400,000 ms, which is subtracted
			 	// from the instant.
			 	long nOffset = localZone.getRawOffset() - utcZone.getRawOffset();
			 	
				searchDate.setTime(searchDate.getTime() - nOffset);
				
				mCurrentDate = searchDate;
				// Raises the counter so startPlayback launches the Player; startPlayback then
				// finishes this activity.
				mTimePickerPassed++;
				startPlayback(searchDate);
			}
		}
		
	}
	
	/**
	 * Back action: keeps mNetworkClose true so onDestroy closes the connection.
	 */
	public void clickEvent(View view)
	{
		if (view.getId() == R.id.action_back)
		{
			mNetworkClose = true;
			finish();
		}
	}
	
	private void checkIntent()
	{
		Intent intent = getIntent();
		if(intent == null)return;
		int flags = intent.getFlags();
			
		// Flag INTENT_NEW_PLAYBACK is the same value startPlayback puts on the Player intent. When it is
		// present, a fresh connection is opened in onResume instead of reusing the current one.
		if( (flags & NetworkMessage.INTENT_NEW_PLAYBACK) != 0 )
			mInitNetwork = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the Player sends the requests again and the grid
		// is rebuilt.
		initNetwork();
		mTimePickerPassed = 0;
		mPBStarted = false;
		
		// setDateArray must run before applyDataToResource, because the cell texts, tags and valid
		// range come from dateArray and the vaildArray fields.
		setDateArray(mCurrentDate);
		applyDataToResource();
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		
		// Skipped when the activity finishes because the Player was started, so that connection
		// stays open.
		if(mNetworkClose){
			NetworkController.getInstance().connectionClose(this);
		}
		
		super.onDestroy();
	}
	
	/**
	 * The Calendar's time zone does not change the instant getTime returns, so mCurrentDate starts
	 * as the current moment.
	 */
	private void initDate()
	{
		TimeZone utcZone = TimeZone.getTimeZone("UTC");
		
		Calendar cal = GregorianCalendar.getInstance();
	 	cal.setTimeZone(utcZone);
	 	
		mCurrentDate = cal.getTime();
	}

	/**
	 * Always finishes this activity; the Player is started only when a play request was counted
	 * and no Player was started since the last resume. The intent carries mCurrentDate, so callers
	 * must store the chosen time there first.
	 */
	private void startPlayback(Date date) {
		mNetworkClose = false;
		
		if(mTimePickerPassed >= 1){
			mTimePickerPassed = 0;
			if(!mPBStarted){
				mPBStarted = true;
				Intent intent = new Intent(CalendarView.this, Player.class);
				intent.putExtra("INTENT_PLAYBACK_DATE", mCurrentDate);
				intent.setFlags(NetworkMessage.INTENT_NEW_PLAYBACK);
				CalendarView.this.startActivity(intent);
			}
		}
		finish();
	}
	
	/**
	 * Handlers are registered first so replies to the requests sent below, or to a new connection,
	 * reach this activity.
	 */
	private void initNetwork(){
		NetworkController.getInstance().setCurrentAdminHandler(adminHandler);
		NetworkController.getInstance().setCurrentStreamHandler(streamHandler);

		if(mInitNetwork){
			// On a new connection the same three requests are sent later, when handleStreamMessage
			// receives a message whose what is 0.
			NetworkController.getInstance().connectionStart(this, this);
		}else{
			requestStreamInitialize();
			requestPlayBackQualityMode();
			requestDisplayDays(mCurrentDate);
		}
	}
	
	// bit i of the mask marks day i+1 of the current month as recorded
	private void addRecDay(int dayMask) {
		recDayList.clear();
		for(int i = 0; i < 31; i++){
			if( (dayMask & (1<<i)) != 0){
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(mCurrentDate);
				
				cal.set(Calendar.DAY_OF_MONTH, i+1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				Date date = cal.getTime();
				recDayList.add(date);
				
			}
		}
		// Recomputes highlightList from the new dates and repaints the grid.
		setHighlightDay();
	}
	
	/**
	 * Sends the recorded-days request for the new month and redraws at once; highlights for that
	 * month appear when the reply reaches addRecDay.
	 */
	public void PrevMonth(View v)
	{
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(mCurrentDate);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		
		// The day goes back to the 1st first: a day the target month lacks (for example the 31st)
		// would roll the lenient Calendar forward into the month after it.
		month = month-1;
		if (month < 0)
		{
			year = year-1;
			month = 11;
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		mCurrentDate = cal.getTime();
		

		requestDisplayDays(mCurrentDate);
		// setHighlightDay also repaints, but before setDateArray; the final applyDataToResource
		// draws the grid of the new month.
		setHighlightDay();
		setDateArray(mCurrentDate);
		applyDataToResource();
	}
	/**
	 * Same steps as PrevMonth, going forward one month; December rolls over to January of the next
	 * year.
	 */
	public void NextMonth(View v)
	{
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(mCurrentDate);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		month = month+1;
		if (month > 11)
		{
			year = year+1;
			month = 0;
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		mCurrentDate = cal.getTime();

		requestDisplayDays(mCurrentDate);
		setHighlightDay();
		setDateArray(mCurrentDate);
		applyDataToResource();
	}

	/**
	 * Only cells that HighlightCell made clickable, that is recorded days, produce clicks. Changes
	 * only the day of mCurrentDate; hour and minute stay until setCurrentTime runs on play.
	 */
	public void onCellClick(View view)
	{
		Button btn = (Button)view;
		// Repaints the earlier selection as blank so only one cell shows the selected background.
		if(mSelectedButton != null)
			mSelectedButton.setBackgroundResource(R.drawable.calendarcell_blank);
		btn.setBackgroundResource(R.drawable.calendarcell_record);
		mSelectedButton = btn;
		
		// The tag is the day number that CellConfig stored from dateArray.
		int date = (Integer) btn.getTag();
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(mCurrentDate);
		cal.set(Calendar.DAY_OF_MONTH, date);
		mCurrentDate = cal.getTime();
		
		
		Calendar cal2 = GregorianCalendar.getInstance();
		cal2.setTime(mCurrentDate);
		int year = cal2.get(Calendar.YEAR);
		int month = cal2.get(Calendar.MONTH);
		int day = cal2.get(Calendar.DAY_OF_MONTH);
		
		
		// Shows the date with the slider values as hour and minute, for example 09:05 when the
		// sliders are at 9 and 5.
		String displayTime = String.format("%04d-%02d-%02d %02d:%02d", year, month+1, day, mHourSeekBar.getProgress(), mMinuteSeekBar.getProgress());
		
		
		mTimeTxt.setText(displayTime);
			
	}
	
	public void onPlayClick(View v)
	{
		// Copies the slider values into mCurrentDate before the launch, because the Player intent
		// carries mCurrentDate.
		setCurrentTime(mHourSeekBar.getProgress(), mMinuteSeekBar.getProgress());
		mTimePickerPassed++;
		startPlayback(mCurrentDate);
	}
	
	public void onCancelClick(View v)
	{
		mNetworkClose = true;
		finish();
	}
	
	
	/**
	 * Binds views and listeners; must run after setContentView and before any setDateArray or
	 * applyDataToResource call, which use the cells and sliders.
	 */
	public void linkResourceFromXML()
	{
		yearLabel = (TextView) findViewById(R.id.CalendarYear);
		
		cell[0] = (Button) findViewById(R.id.Cell00);
		cell[1] = (Button) findViewById(R.id.Cell01);
		cell[2] = (Button) findViewById(R.id.Cell02);
		cell[3] = (Button) findViewById(R.id.Cell03);
		cell[4] = (Button) findViewById(R.id.Cell04);
		cell[5] = (Button) findViewById(R.id.Cell05);
		cell[6] = (Button) findViewById(R.id.Cell06);
		cell[7] = (Button) findViewById(R.id.Cell10);
		cell[8] = (Button) findViewById(R.id.Cell11);
		cell[9] = (Button) findViewById(R.id.Cell12);
		cell[10] = (Button) findViewById(R.id.Cell13);
		cell[11] = (Button) findViewById(R.id.Cell14);
		cell[12] = (Button) findViewById(R.id.Cell15);
		cell[13] = (Button) findViewById(R.id.Cell16);
		cell[14] = (Button) findViewById(R.id.Cell20);
		cell[15] = (Button) findViewById(R.id.Cell21);
		cell[16] = (Button) findViewById(R.id.Cell22);
		cell[17] = (Button) findViewById(R.id.Cell23);
		cell[18] = (Button) findViewById(R.id.Cell24);
		cell[19] = (Button) findViewById(R.id.Cell25);
		cell[20] = (Button) findViewById(R.id.Cell26);
		cell[21] = (Button) findViewById(R.id.Cell30);
		cell[22] = (Button) findViewById(R.id.Cell31);
		cell[23] = (Button) findViewById(R.id.Cell32);
		cell[24] = (Button) findViewById(R.id.Cell33);
		cell[25] = (Button) findViewById(R.id.Cell34);
		cell[26] = (Button) findViewById(R.id.Cell35);
		cell[27] = (Button) findViewById(R.id.Cell36);
		cell[28] = (Button) findViewById(R.id.Cell40);
		cell[29] = (Button) findViewById(R.id.Cell41);
		cell[30] = (Button) findViewById(R.id.Cell42);
		cell[31] = (Button) findViewById(R.id.Cell43);
		cell[32] = (Button) findViewById(R.id.Cell44);
		cell[33] = (Button) findViewById(R.id.Cell45);
		cell[34] = (Button) findViewById(R.id.Cell46);
		cell[35] = (Button) findViewById(R.id.Cell50);
		cell[36] = (Button) findViewById(R.id.Cell51);
		cell[37] = (Button) findViewById(R.id.Cell52);
		cell[38] = (Button) findViewById(R.id.Cell53);
		cell[39] = (Button) findViewById(R.id.Cell54);
		cell[40] = (Button) findViewById(R.id.Cell55);
		cell[41] = (Button) findViewById(R.id.Cell56);
				
		// Every one of the 42 cells gets the same touch feedback listener.
		for (int index = 0; index < cell.length; index++)
		{
			cell[index].setOnTouchListener(mTouchButtonEvent);
		}
		
		TextView btnPlay = (TextView) findViewById(R.id.calendar_play);
		btnPlay.setOnTouchListener(mTouchTextViewEvent);
		
		TextView btnCancel = (TextView) findViewById(R.id.calendar_cancel);
		btnCancel.setOnTouchListener(mTouchTextViewEvent);
		
		mHourSeekBar = (SeekBar)findViewById(R.id.hour_slider);
		mMinuteSeekBar = (SeekBar)findViewById(R.id.minute_slider);
		
		
		mTimeTxt = (TextView) findViewById(R.id.calendar_select_time);
		mTimeTxt.setText("Play Time");
		
		
		// Both slider listeners only refresh the preview text; mCurrentDate keeps its time until
		// the play action.
		mHourSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(mCurrentDate);
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				
				String displayTime = String.format("%04d-%02d-%02d %02d:%02d", year, month+1, day, progress, mMinuteSeekBar.getProgress());				
				
				mTimeTxt.setText(displayTime);
			}
		});
		
		mMinuteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(mCurrentDate);
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				
				String displayTime = String.format("%04d-%02d-%02d %02d:%02d", year, month+1, day, mHourSeekBar.getProgress(), progress);				

				
				mTimeTxt.setText(displayTime);
				
			}
		});
		
	}
	
	/**
	 * The first-of-month weekday decides how many cells the previous month takes, with Monday as
	 * the first column. Example: a 31-day month starting on a Wednesday after a 30-day month gives
	 * cells 0 to 2 = 28, 29, 30, cells 3 to 33 = 1 to 31, and cells 34 to 41 = 1 to 8, with the
	 * valid range 3 to 33.
	 */
	public void setDateArray(Date date)
	{
		int startCount = 0;
		
		Calendar initCal = Calendar.getInstance();
		initCal.setTime(date);
		initCal.set(Calendar.DAY_OF_MONTH, 1);
		
		int dayOfWeek = initCal.get(Calendar.DAY_OF_WEEK);
		
		// number of leading cells taken by the previous month
		switch (dayOfWeek) {
		
		// Sunday is 1 in Calendar; a month starting on Sunday gets a full row of the previous
		// month, so at most 7 + 31 = 38 cells are used before the next-month fill.
		case 1: 
			startCount = 7; break;
		case 2: 
			startCount = 1; break;
		case 3: 
			startCount = 2; break;
		case 4: 
			startCount = 3; break;
		case 5: 
			startCount = 4; break;			
		case 6: 
			startCount = 5; break;
		case 7: 
			startCount = 6; break;
		}
		
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(mCurrentDate);
		int year = cal.get(Calendar.YEAR);
		// For January this is -1; the lenient Calendar rolls that to December of the year before,
		// so the previous month's length is still correct.
		int prevMonth = cal.get(Calendar.MONTH)-1;
		
		Calendar prevMaxMonthDate = Calendar.getInstance();
		prevMaxMonthDate.set(year, prevMonth, 1);
		
		// The previous month's last startCount days, for example 30 - 3 + 1 = 28 for three leading
		// cells.
		int prevStartDay = prevMaxMonthDate.getActualMaximum(Calendar.DAY_OF_MONTH) - startCount + 1;
		
		for (int i = 0; i < startCount; i++)
			{
			dateArray[i] = prevStartDay + i;
			}
		
		vaildArrayStart = startCount;
		
		int maxDate = initCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		for (int i=0; i<maxDate; i++)
		{
			dateArray[startCount+i] = i+1;
		}
		
		int nextStart = startCount+maxDate;
		// Fills the rest of the 42 cells with the next month's days, counting from 1.
		int nextCount = 42 - nextStart;
		vaildArrayEnd = nextStart-1;
		
		for (int i=0; i<nextCount; i++)
		{
			dateArray[nextStart+i] = i+1;
		}
		
	}
	
	/**
	 * Redraws the year/month label, for example a March month shows its year, a slash and 3, then
	 * configures all 42 cells and refreshes the time preview.
	 */
	public void applyDataToResource()
	{
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(mCurrentDate);
		String yearMonth = String.valueOf(cal.get(Calendar.YEAR))+"/"+String.valueOf(cal.get(Calendar.MONTH)+1);
		
		yearLabel.setText(yearMonth);
		activeCell = false;
		
		for (int index = 0; index < 42; index++)
		{
			CellConfig(cell[index], index);
		}
		
		Calendar cal2 = GregorianCalendar.getInstance();
		cal2.setTime(mCurrentDate);
		int cyear = cal2.get(Calendar.YEAR);
		int cmonth = cal2.get(Calendar.MONTH);
		int cday = cal2.get(Calendar.DAY_OF_MONTH);
		
		
		String displayTime = String.format("%04d-%02d-%02d %02d:%02d", cyear, cmonth+1, cday, mHourSeekBar.getProgress(), mMinuteSeekBar.getProgress());				

		
		mTimeTxt.setText(displayTime);
		
	}
	
	/**
	 * Keeps only recorded days in mCurrentDate's year and month, then repaints and hides any
	 * progress dialog.
	 */
	public void setHighlightDay()
	{
		highlightList.clear();
		for (int i = 0; i < recDayList.size(); i++)
		{
			Calendar recCal = GregorianCalendar.getInstance();
			recCal.setTime(recDayList.get(i));
			int day_year = recCal.get(Calendar.YEAR);
			int day_month = recCal.get(Calendar.MONTH);
			int day = recCal.get(Calendar.DAY_OF_MONTH);
			
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(mCurrentDate);
			int ch_month = cal.get(Calendar.MONTH);
			int ch_year = cal.get(Calendar.YEAR);
			if((day_year == ch_year) && (day_month == ch_month))
				highlightList.add(day);
		}
		applyDataToResource();
		DialogHelper.getInstance().hideProgressDialog(this);
	}
	
	/**
	 * Resets the colour, then paints the cell greyed when outside the valid range, or blank with
	 * red text for a recorded day when inside it.
	 */
	public void CellConfig(Button cell, int index)
	{
		Integer tag = Integer.valueOf( dateArray[index] );
		
		cell.setText(String.valueOf(dateArray[index]));
		cell.setTag(tag);
		ReturnDefaultCell(cell);
		
		if (vaildArrayStart > index)
		{
			InvaildCell(cell);
		}
		else if (vaildArrayEnd < index)
		{
			InvaildCell(cell);
		}
		else
		{
			basicCell(cell);
			
			Calendar cal2 = GregorianCalendar.getInstance();
			cal2.setTime(mCurrentDate);
			
			int year = cal2.get(Calendar.YEAR);
			int month = cal2.get(Calendar.MONTH);
			int day = cal2.get(Calendar.DAY_OF_MONTH);
			
			if (highlightList.contains(tag))
			{
				HighlightCell(cell);
			}
			
			// When the shown month is the device's current month, the cell whose number equals
			// mCurrentDate's day gets the selected background and becomes the selection.
			Date date = new Date();
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(date);
			if(year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day == tag.intValue()){

				cell.setBackgroundResource(R.drawable.calendarcell_record);
				mSelectedButton = cell;
			}
		}
	}
	
	

	/**
	 * Not clickable by default; HighlightCell turns clicking on for recorded days.
	 */
	public void basicCell(Button cell)
	{
		cell.setClickable(false);
		cell.setTextColor(Color.BLACK);
		cell.setBackgroundResource(R.drawable.calendarcell_blank);
	}
	
	public void HighlightCell(Button cell)
	{
		cell.setTextColor(Color.RED);
		cell.setClickable(true);
	}
	
	public void InvaildCell(Button cell)
	{
		cell.setTextColor(Color.GRAY);
		cell.setBackgroundResource(R.drawable.calendar_invalidcell);
		cell.setClickable(false);
	}
	
	public void ReturnDefaultCell(Button cell)
	{
		cell.setTextColor(Color.BLACK);
	}
	
	
	/**
	 * Sets hour and minute on mCurrentDate and clears the seconds.
	 */
	public void setCurrentTime(int hour, int min)
	{
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(mCurrentDate);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		mCurrentDate = cal.getTime();
	}
	
	
	/**
	 * Each request copies the filled struct's bytes into an array of the struct size and writes it
	 * on the stream connection; the header holds the controller's start code, the opcode and that
	 * size.
	 */
	private void requestStreamInitialize()
	{
		NetworkStructs.net_stream_mode_t stream_mode = new NetworkStructs.net_stream_mode_t();
		stream_mode.cmd.startCode.set( NetworkController.getInstance().getStartCode() );
		stream_mode.cmd.opCode.set( NetworkMessage.OP_NET_STREAM_MODE );
		stream_mode.cmd.size.set( stream_mode.size() );
		stream_mode.mode.set( NetworkMessage.REQ_STREAM_SEARCH );
		// All of the low 16 bits of the mask are set.
		stream_mode.cam_bit_mask.set( 65535 );

		byte[] sendData = new byte[stream_mode.size()];
		stream_mode.getByteBuffer().get(sendData);
		NetworkController.getInstance().writeStreamConnection(sendData);
	}
	
	private void requestPlayBackQualityMode()
	{
		NetworkStructs.net_search_pb_t pb_quality_mode = new NetworkStructs.net_search_pb_t();
		pb_quality_mode.cmd.startCode.set( NetworkController.getInstance().getStartCode() );
		pb_quality_mode.cmd.opCode.set( NetworkMessage.OP_NET_SEARCH );
		pb_quality_mode.cmd.size.set( pb_quality_mode.size() );
		pb_quality_mode.mode.set( NetworkMessage.SH_GET_PB_MODE );
		pb_quality_mode.cam_bit_mask.set( 65535 );
		
		byte[] sendData = new byte[pb_quality_mode.size()];
		pb_quality_mode.getByteBuffer().get(sendData);
		NetworkController.getInstance().writeStreamConnection(sendData);
	}
	
	/**
	 * The reply comes back through handleStreamMessage with the recorded-day bit mask in its day
	 * field; day is zero in the request.
	 */
	private void requestDisplayDays(Date date)
	{
		NetworkStructs.net_search_recday_t rec_day = new NetworkStructs.net_search_recday_t();
		rec_day.cmd.startCode.set( NetworkController.getInstance().getStartCode() );
		rec_day.cmd.opCode.set( NetworkMessage.OP_NET_SEARCH );
		rec_day.cmd.size.set( rec_day.size() );
		rec_day.mode.set( NetworkMessage.SH_REC_DAY );
		
		rec_day.day_sec.set( TTime.adjustSendDate(date) );
		rec_day.day.set(0);

		byte[] sendData = new byte[rec_day.size()];
		rec_day.getByteBuffer().get(sendData);
		NetworkController.getInstance().writeStreamConnection(sendData);
	}
	
	
	@Override
	public void handleStreamMessage(Message msg)
	{
		// ignore stream replies once permission has been refused
		if(mNoPermission)return;
		
		int mode = msg.what;
		ByteBuffer bufferObj = (ByteBuffer) msg.obj;
		
		// Sends the same three requests as initNetwork's reuse branch, after hiding the progress
		// dialog.
		if(mode == 0){
			DialogHelper.getInstance().hideProgressDialog(this);
			requestStreamInitialize();
			requestPlayBackQualityMode();
			requestDisplayDays(mCurrentDate);
		}
		
		// recorded days reply
		if(mode == NetworkMessage.SH_REC_DAY){
			
			// The reply bytes are read into the same struct type used for the request.
			NetworkStructs.net_search_recday_t rec_day = new NetworkStructs.net_search_recday_t();
			rec_day.setByteBuffer(bufferObj, 0);
			addRecDay(rec_day.day.get());
		}		
			
		// playback quality support reply
		if(mode == NetworkMessage.SH_GET_PB_MODE){
			NetworkStructs.net_search_pb_t pb_quality_mode = new NetworkStructs.net_search_pb_t();
			pb_quality_mode.setByteBuffer(bufferObj, 0);
			int result = pb_quality_mode.result.get();
			// The result is stored on the shared controller, where it outlasts this activity.
			NetworkController.getInstance().setSearchDualSupported(result);
		}
	}

	@Override
	public void handleAdminMessage(Message msg) {
		// A login reply is passed to Permission.check together with this activity.
		if(msg.what == NetworkMessage.OP_NET_LOGIN){
			TLog.e(this, "NETLOGIN");
			ByteBuffer bufferObj = (ByteBuffer) msg.obj;
			NetworkStructs.net_login_t login_t = new NetworkStructs.net_login_t();
			login_t.setByteBuffer(bufferObj, 0);
			Permission.check(this, login_t);
		}
		
		if( msg.what == NetworkMessage.MOBILE_CONNECT_START){	
			TLog.w(this, "MOBILE_CONNECT_START");
			onConnectionStart();
		}
		
		// Connect failure and timeout both lead to the connect-failed dialog.
		if( msg.what == NetworkMessage.MOBILE_CONNECT_FAILED){
			TLog.w(this, "MOBILE_CONNECT_START");
			onConnectionFailed();
		}
			
		if( msg.what == NetworkMessage.MOBILE_CONNECT_TIMEOUT){	
			TLog.w(this, "NET_JAVA_CONNECT_TIMEOUT");
			onConnectionFailed();
		}
	}
	
	@Override
	public void onConnectionStart() {
	}
	
	/**
	 * Each error callback shows its dialog only if no error dialog was shown yet by this activity
	 * instance.
	 */
	@Override
	public void onConnectionFailed() {
		if(mReturnError == false)
		{
			mReturnError = true;
			Dialog dlg = DialogHelper.getInstance().dialogConnectFailed(this, this);
			dlg.show();
		}
	}

	@Override
	public void onLoginFailed() {
		if(mReturnError == false)
		{
			mReturnError = true;
			Dialog dlg = DialogHelper.getInstance().dialogLoginFailed(this, this);
			dlg.show();
		}
	}
	
	/**
	 * Missing backup or setup privileges are ignored here; any other refused privilege blocks
	 * further stream replies and shows the no-permission dialog.
	 */
	@Override
	public void onPermissionFailed(int permissionType) {
		if(permissionType == NetworkMessage.NET_PRIV_BACKUP){
			return;
		}
		
		if(permissionType == NetworkMessage.NET_PRIV_SETUP){
			return;
		}
		
		mNoPermission = true;
		
		if(mReturnError == false)
		{
			mReturnError = true;
			Dialog dlg = DialogHelper.getInstance().dialogNoPermission(this, this);
			dlg.show();
		}	
	}
	
	@Override
	public void onConnectionLost() {
		if(mReturnError == false)
		{
			mReturnError = true;
			Dialog dlg = DialogHelper.getInstance().dialogConnectionLost(this, this);
			dlg.show();
		}	
	}
	
	/**
	 * Each dialog result finishes the activity unless it is already finishing.
	 */
	@Override
	public void dialogResultConnectionCanceled() {
		if(isFinishing() == false)
		{
			finish();
		}
	}

	@Override
	public void dialogResultConnectionFailed() {
		if(isFinishing() == false)
		{
			finish();
		}
	}

	@Override
	public void dialogResultLoginFailed() {
		if(isFinishing() == false)
		{
			finish();
		}
	}
	
	
	/**
	 * Press feedback for the play and cancel texts: blue while pressed, restored on release.
	 * Returning false lets the view still handle the click.
	 */
	private OnTouchListener mTouchTextViewEvent = new OnTouchListener() {		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			
			TextView text = (TextView)v;
			int nAction = ev.getAction();
			
			if(nAction == MotionEvent.ACTION_DOWN){
				text.setTextColor(Color.BLUE);
			} else if(nAction == MotionEvent.ACTION_UP	){
				text.setTextColor(Color.rgb(45, 157, 200));
			}
			
			return false;
		}
	};
	
	/**
	 * Greys the back icon's background while pressed and clears the filter on release.
	 */
	private OnTouchListener mTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			ImageView image = (ImageView)v;

			int nAction = ev.getAction();

			if(nAction == MotionEvent.ACTION_DOWN){
				image.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				image.invalidate();
			} else if(nAction == MotionEvent.ACTION_UP	){
				image.getBackground().clearColorFilter();
				image.invalidate();
			}
			return false;
		}
	};
	
	/**
	 * Tints only clickable cells on press, so greyed and unrecorded days give no press feedback.
	 */
	private OnTouchListener mTouchButtonEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			Button btn = (Button)v;
			
			if(btn.isClickable() == false)
				return false;

			int nAction = ev.getAction();

			if(nAction == MotionEvent.ACTION_DOWN){
				v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
				v.invalidate();
			} else if(nAction == MotionEvent.ACTION_UP	){
				v.getBackground().clearColorFilter();
				v.invalidate();
			}
			return false;
		}
	};
}
