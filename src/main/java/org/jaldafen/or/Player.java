/*
 * Runs a screen that shows live or recorded video from a networked recorder in a grid of 1, 4, 9
 * or 16 cells, with channel labels, borders, pan-tilt-zoom buttons, playback transport buttons and
 * a one-hour time seek bar. onCreate picks live or playback mode from the intent flags, restores
 * or resets the per-grid channel arrays and builds the views. onStart then runs initNetwork once
 * to register the handlers with NetworkController and either open a connection or request the
 * stream. Buttons, taps and network messages switch grids through changeVideo, which sends the
 * channel mask to the recorder, updates the GL view and moves the labels. Frame-time messages
 * drive updateTime, which moves the seek bar. mNetworkClose decides whether onStop and onDestroy
 * close the shared connection.
 */
package org.jaldafen.or;

import Shared.Audio.AudioModule;
import Shared.Audio.MicModule;
import Shared.Handler.AdminNetworkHandler;
import Shared.Handler.ConnectDialogInferface;
import Shared.Handler.IOnAdminHandlerMessage;
import Shared.Handler.IOnPlayerOptionChanged;
import Shared.Handler.IOnStreamHandlerMessage;
import Shared.Handler.IOnVideoHandlerMessage;
import Shared.Handler.StreamNetworkHandler;
import Shared.Handler.VideoViewHandler;
import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;
import Shared.Util.BitmapSave;
import Shared.Util.Command.AlarmOutCommand;
import Shared.Util.Command.PTZCommand;
import Shared.Util.Command.PTZStopCommand;
import Shared.Util.Command.PresetCommand;
import Shared.Util.FileSavePath;
import Shared.Util.NetInfoConfigure;
import Shared.Util.Permission;
import Shared.Util.TGTDateTimePack;
import Shared.Video.GLVideoView;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jni.JNImain;
import jni.NetworkController;

import org.jaldafen.or.dialog.AlarmOutDialog;
import org.jaldafen.or.dialog.DialogHelper;
import org.jaldafen.or.dialog.PreSetDialog;

public class Player extends Activity implements IOnAdminHandlerMessage,IOnStreamHandlerMessage, IOnVideoHandlerMessage, IOnPlayerOptionChanged, ConnectDialogInferface {
	final static String TAG = "PLAYER";
	/**
	 * Tag values put on buttons with setTag, so one shared click listener can branch on getTag()
	 * instead of on view ids.
	 */
	final static int BTN_LIVE_PTZ = 11000;
	final static int BTN_LIVE_ZOOM_IN = 12000;
	final static int BTN_LIVE_ZOOM_OUT = 13000;
	final static int BTN_AUDIO = 11100;
	final static int BTN_MIC = 11101;
	/**
	 * Split button tags, read by onViewSplitBtnClick to tell the 1, 4, 9 and 16 cell buttons apart
	 * in both orientations.
	 */
	final static int BTN_SPLIT_01 = 31000;
	final static int BTN_SPLIT_04 = 32000;
	final static int BTN_SPLIT_09 = 33000;
	final static int BTN_SPLIT_16 = 34000;
	/**
	 * Playback transport tags, read by onPBModeBtnClick; the portrait and the landscape bar carry
	 * the same six values.
	 */
	final static int BTN_PB_REWIND = 21000;
	final static int BTN_PB_PREVFRAME = 22000;
	final static int BTN_PB_PLAY = 23000;
	final static int BTN_PB_PAUSE = 24000;
	final static int BTN_PB_NEXTFRAME = 25000;
	final static int BTN_PB_FORWARD = 26000;
	
	/**
	 * 1 in portrait and 0 in landscape; SetPositionVideoView, SetPositionOsdView,
	 * SetPositionTimeView, changeStatusDisplay and GetPhoneResolution branch on it.
	 */
	int mPortrait = 1;
	/**
	 * Display density set by GetPhoneResolution; initLandscapePlayButton turns its 32dp spacing
	 * into pixels with it, so that call must come after GetPhoneResolution.
	 */
	float mDensity = 0.0f;
	
	View mOsdView;
	/**
	 * Whether the PTZ buttons are shown; toggled only in single view, and cleared by changeVideo
	 * when it switches to a 4, 9 or 16 cell grid.
	 */
	boolean mPtzVisible = false;
	
	/**
	 * Channel labels and cell borders indexed by channel % 16, so channel 17 uses slot 1;
	 * linkXMLResource fills all 16 slots.
	 */
	TextView[] mChView = new TextView[16];
	TextView[] mBorderView = new TextView[16];

	LinearLayout mLayoutVideo;
	LinearLayout mPBLayout;
	RelativeLayout mlPBLayout;
	RelativeLayout mTimeLayout;
	GLVideoView mView;

	TextView mTimeView;
	TextView mStatView;
	
	/**
	 * Audio and microphone state; changeVideo turns both off on every grid change and resets their
	 * button images.
	 */
	boolean mAudioOn = false;
	boolean mMicOn = false;
	/**
	 * When false, changeStatusDisplay shows no channel labels, and the OSD button hides the time
	 * text as well.
	 */
	boolean mOsdOn = true;
	/**
	 * When true, onStop and onDestroy call connectionClose; liveStart and playbackStart clear it
	 * so the next screen keeps the open connection.
	 */
	boolean mNetworkClose = true;
	
	Context mContext;
	/**
	 * Guards initNetwork; set after its first run and again in onStop, so a later onStart does not
	 * re-register handlers or send requests again.
	 */
	boolean mInitNetwork;
	/**
	 * Live mode when true, playback mode otherwise; set in checkIntent or recovered from the saved
	 * state, and it decides which controls linkXMLResource wires.
	 */
	boolean mLiveMode;
	ImageButton mBtnAudio;
	ImageButton mBtnMic;
	ImageButton mBtnPTZ, mLandBtnPTZ;
	

	ImageButton mBtnPBRewind;
	ImageButton mBtnPBPrevFrame;
	ImageButton mBtnPBPlay;
	ImageButton mBtnPBPause;
	ImageButton mBtnPBNextFrame;
	ImageButton mBtnPBForward;

	ImageButton mlBtnPBRewind;
	ImageButton mlBtnPBPrevFrame;
	ImageButton mlBtnPBPlay;
	ImageButton mlBtnPBPause;
	ImageButton mlBtnPBNextFrame;
	ImageButton mlBtnPBForward;

	ImageButton mBtnSplit01, mLandBtnSplit01;
	ImageButton mBtnSplit04, mLandBtnSplit04;
	ImageButton mBtnSplit09, mLandBtnSplit09;
	ImageButton mBtnSplit16, mLandBtnSplit16;

	ImageButton mBtnAlarm;
	ImageButton mLandBtnAudio;
	ImageButton mLandBtnOsd;

	ImageButton mLandBtnSnapshot;
	ImageButton mBtnDvrList;
	ImageButton mBtnSearch;
	ImageButton mBtnSnapshot;
	ImageButton mBtnOsd;

	ImageButton mBtnPtzLeft;
	ImageButton mBtnPtzLeftDown;
	ImageButton mBtnPtzLeftUp;
	ImageButton mBtnPtzRight;
	ImageButton mBtnPtzRightDown;
	ImageButton mBtnPtzRightUp;
	ImageButton mBtnPtzUp, mBtnPtzDown;
	ImageButton mBtnPtzZoomIn, mBtnPtzZoomOut, mBtnPtzGoto;
	ImageView 	mBtnRecordingOn, mBtnRecordingOff;
	AlarmOutDialog mAlarmOutDialog;
	PreSetDialog mPresetDialog;
	/**
	 * Bit mask of the requested channels, bit n for channel n; initStaticVariable sets 0xffff for
	 * channels 0 to 15, and changeVideoNetwork1 replaces it with the current grid's mask.
	 */
	int mVideoMask;
	/**
	 * Playback mode (one of the NetworkMessage.SH_ values) and speed multiplier, sent with every
	 * playbackVideoRequest and shown in the time text.
	 */
	short mPBMode;
	int mPBSpeed;
	/**
	 * Quality flag read from the stored network settings; a value above 0 asks for quality level 1
	 * when only one cell is shown.
	 */
	int mHighQuality = 0;
	/**
	 * Skip values sent with requestLiveStreamSkip for single view and for multi view, mapped in
	 * onCreate from the stored settings to 1, 2 or 4.
	 */
	int mOneDivSpeed = 0;
	int mMultiDivSpeed = 0;

	/**
	 * Cells in the current grid (1, 4, 9 or 16); mPrevViewCount holds the last multi-cell count so
	 * a double tap in single view can return to it.
	 */
	int mViewCount = 1;
	int mPrevViewCount;

	/**
	 * Channel number shown in each cell for each grid size; -1 marks an empty cell. changeVideo
	 * stores the array it is given into the matching field, so each grid keeps its last page.
	 */
	int[] m1ChArray	 = new int[1];
	int[] m4ChArray	 = new int[4];
	int[] m9ChArray	 = new int[9];
	int[] m16ChArray =  new int[16];
	/**
	 * Set on the first connection, login or permission error so that only one error dialog is
	 * shown; nothing in this class sets it back to false.
	 */
	boolean mReturnError = false;

	/**
	 * Screen size in portrait terms (width is the short side), filled by GetPhoneResolution
	 * whatever the current orientation.
	 */
	int mdeviceWidth = 0;
	int mdeviceHeight = 0;
	/**
	 * Vertical offset that centres the 4:3 video in the upper 62 percent of the portrait screen;
	 * see GetPhoneResolution.
	 */
	int mYGap = 0;
	
	/**
	 * Playback position; taken from the intent, then rewritten by updateTime on each frame and by
	 * the seek bar when the user drags it.
	 */
	Date mDate = new Date();
	private boolean mRecordingOn = false;
	private SeekBar mTimeSeek;
	/**
	 * Last seek bar progress in seconds from mStartTime; mbSeek is set only by a user drag so
	 * onStopTrackingTouch knows a new position must be sent.
	 */
	private int mProgress;
	private boolean mbSeek = false;
	/**
	 * Seek window in seconds since midnight, built by initSeekbar; mTotalTime is the window length
	 * and seek bar maximum.
	 */
	private int mStartTime = 0;
	private int mEndTime = 0;
	private int mTotalTime = 0;
	/**
	 * True until the first frame time arrives, so updateTime rebuilds the window from the
	 * recorder's real time before moving the bar.
	 */
	private boolean mInitSeek = false;
	/**
	 * Date and time shown by the seek bar and the playback time text, in the same fields as the
	 * recorder's frame time.
	 */
	TGTDateTimePack mDateTime = new TGTDateTimePack();

	/**
	 * Progress dialog shown only while initNetwork waits for a new connection.
	 */
	ProgressDialog mProgressDlg;
	/**
	 * These field instances are replaced in onCreate by new handlers bound to this activity.
	 */
	AdminNetworkHandler mAdminHandler = new AdminNetworkHandler(this);
	StreamNetworkHandler mStreamHandler = new StreamNetworkHandler(this);
	VideoViewHandler mVideoHandler = new VideoViewHandler(this);
	/**
	 * Greys a pressed view's background and restores it on release; returning false lets the click
	 * listener still receive the touch.
	 */
	private View.OnTouchListener mTouchEvent= new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// 그레이로 할 경우
				view.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); view.invalidate();
			} else if (action == MotionEvent.ACTION_UP) {
				// 색상을 원래대로 만들기
				view.getBackground().clearColorFilter(); view.invalidate();
			}
			return false;
		}

	};
	
	/**
	 * Same press feedback as mTouchEvent, but the colour filter goes on the ImageView's image
	 * rather than on its background.
	 */
	private View.OnTouchListener mTouchEventSrc = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// 그레이로 할 경우
				view.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); view.invalidate();
			} else if(action == MotionEvent.ACTION_UP) {
				// 색상을 원래대로 만들기
				view.clearColorFilter(); view.invalidate();
			}
			return false;
		}

	}; 
	
    
    
   /**
    * The order of steps matters: the mode from checkIntent decides what linkXMLResource wires,
    * mView must exist before linkXMLResource adds it to the layout, and mPortrait must be known
    * before GetPhoneResolution and initLandscapePlayButton use the screen size.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d("Player", "OnCreate Called");
      mNetworkClose = true;
      
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      NetInfoConfigure netInfo = new NetInfoConfigure(this);
      int [] net_data;
      // The settings array holds the quality flag at index 0, the single-view skip choice at index
      // 1 and the multi-view skip choice at index 2.
      net_data = netInfo.read_netinfo();
      mHighQuality = net_data[0];
      
      // Choices 0, 1 and 2 map to skip values 1, 2 and 4; any other stored value falls back to 2
      // for single view.
      if(net_data[1] == 0) 
      {
    	  mOneDivSpeed = 1;
      }
      else if(net_data[1] == 1)
      {
    	  mOneDivSpeed = 2;
      }
      else if(net_data[1] == 2)
      {
    	  mOneDivSpeed = 4;
      }
      else
      {
    	  mOneDivSpeed = 2;
      }
      
      // Same mapping for multi view, except that an unknown choice falls back to 4.
      if(net_data[2] == 0) 
      {
    	  mMultiDivSpeed = 1;
      }
      else if(net_data[2] == 1)
      {
    	  mMultiDivSpeed = 2;
      }
      else if(net_data[2] == 2)
      {
    	  mMultiDivSpeed = 4;
      }
      else
      {
    	  mMultiDivSpeed = 4;
      }
    
      // ========== ActionBar Setting
      final ActionBar bar = getActionBar();
      // actionTitle and action_back are part of this custom action bar view, so they can be found
      // before setContentView is called.
      bar.setCustomView(R.layout.actionbar_custom_setting);
      bar.setDisplayShowTitleEnabled(false);
      bar.setDisplayShowCustomEnabled(true);
      bar.setDisplayUseLogoEnabled(false);
      bar.setDisplayShowHomeEnabled(false);

      // title : Live
      TextView actionTitle = (TextView) findViewById(R.id.actionTitle);
      actionTitle.setTextColor(Color.WHITE);
      actionTitle.setText(R.string.live);

      ImageView back = (ImageView) findViewById(R.id.action_back);
      back.setOnTouchListener(mTouchEvent);

      setContentView(R.layout.activity_player_portrait_tdvr);
      RelativeLayout m_viewLayout = (RelativeLayout) findViewById(R.id.ACTIVITY_PLAYER_PORTRAIT_TDVR);
      m_viewLayout.setBackgroundColor(Color.BLACK); //포트레잇모드 배경

      // The invisible MyCustomView added to the OSD calls onSizeChanged whenever the OSD is
      // resized, so labels, PTZ buttons and time bar are placed again once real sizes are known.
      mOsdView = (RelativeLayout) findViewById(R.id.live_portrait_osd);
      ((RelativeLayout) mOsdView).addView(new MyCustomView(getApplicationContext(), this));
      
      View rightLayout = findViewById(R.id.live_landscape_right);
      rightLayout.setVisibility(View.GONE);

      checkIntent();
      mContext = this;

      mAlarmOutDialog = new AlarmOutDialog(this, this);
      mPresetDialog = new PreSetDialog(this, this);
      
      // A recreated activity keeps its grids, mode and playback position; a fresh start resets to
      // single view on channel 0.
      if (savedInstanceState != null) {
         recoverySaveInstanceState(savedInstanceState);
      } else {
         initStaticVariable();
      }

      // New handlers are created for this instance; initNetwork later registers them with
      // NetworkController.
      mAdminHandler= null;
      mStreamHandler= null;
      mVideoHandler= null;
      mAdminHandler = new AdminNetworkHandler(this);
      mStreamHandler = new StreamNetworkHandler(this);
      mVideoHandler = new VideoViewHandler(this);

      try {
         mView = new GLVideoView (getApplication(), mVideoHandler);
      } catch (IOException e) {
         e.printStackTrace();
      }
      
      // Binds all views, tags and listeners; it adds mView to the video layout, so mView must be
      // created first.
      linkXMLResource(mLiveMode);
      
      
      // mPortrait is set here because GetPhoneResolution swaps the display width and height when
      // the screen starts in landscape.
      int orientation = getResources().getConfiguration().orientation;
      
      if (orientation == Configuration.ORIENTATION_LANDSCAPE)
    	  mPortrait = 0;
      else 
    	  mPortrait = 1;
        
      GetPhoneResolution();
      
      initLandscapePlayButton();
      JNImain.nativeSurfaceOnPause();

      // Restores the GL split and labels for the current grid without any network request; the
      // channel request goes out later from initNetwork or stream message 0.
      if(mViewCount == 1)
      {
    	  changeGLView(m1ChArray);
    	  changeStatusDisplay(m1ChArray, mPBMode, mPBSpeed);
      }
      else if(mViewCount == 4)
      {
    	  changeGLView(m4ChArray);
    	  changeStatusDisplay(m4ChArray, mPBMode, mPBSpeed);
      }
      else if(mViewCount == 9)
      {
    	  changeGLView(m9ChArray);
    	  changeStatusDisplay(m9ChArray, mPBMode, mPBSpeed);
      }
      else if(mViewCount == 16)
      {
    	  changeGLView(m16ChArray);
    	  changeStatusDisplay(m16ChArray, mPBMode, mPBSpeed);
      }
      
      // Landscape starts fullscreen with the action bar hidden, the portrait bottom bar gone and
      // the right-hand controls shown; playback also shows the landscape transport bar.
      if (orientation == Configuration.ORIENTATION_LANDSCAPE){
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         bar.hide();
         findViewById(R.id.live_portrait_bottom).setVisibility(View.GONE);
         findViewById(R.id.live_landscape_right).setVisibility(View.VISIBLE);
         if(mLiveMode==false) {
        	 mlPBLayout.setVisibility(View.VISIBLE);
         }
        
         mPortrait = 0;
         SetLandscapePositionOsdView();
         SetPositionVideoView();
         
      }
      else{
    	  mPortrait = 1;
    	  SetPositionVideoView();
    	  SetPositionOsdView(1);
      }
      // The time bar is placed last because it measures the transport bar whose visibility was
      // just set.
      SetPositionTimeView();
    
   }
   //===================================시크 바 초기화 ====
   private void initSeekbar() {
		// The seek window is one hour from the current playback time. For 14:30:00, start is
		// 52200, end 55800 and the bar maximum 3600.
		mStartTime = mDateTime.hour*3600 + mDateTime.minute*60 + mDateTime.second;
		// In hour 23 the window ends at 86399 (23:59:59) so it stays inside one day; from 23:10:00
		// the total is 86399 - 83400 = 2999 seconds.
		if(mDateTime.hour == 23) 
			mEndTime = 86399;
		else
			mEndTime = (mDateTime.hour + 1)*3600 + mDateTime.minute*60 + mDateTime.second;

	    mTotalTime = mEndTime - mStartTime;
	    mTimeSeek.setMax(mTotalTime);
		mTimeSeek.setProgress(0);
	}
   //===================================이벤트 OnSizeChanged, clickEVent, save instance
    public void onSizeChanged()
    {
    	// Widths and heights are 0 before the first layout, so the layout steps here run again
    	// with the new OSD size.
    	changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
		showPtz(mPtzVisible);
		SetPositionTimeView();
   }
    
    /**
     * Back sets mNetworkClose so that onStop closes the connection; the question icon opens
     * manual_list.
     */
    public void clickEvent(View v) {
      switch (v.getId()) {
      case R.id.action_back:
         mNetworkClose = true;
         finish();
         break;
      case R.id.action_question:
         Intent i = new Intent(this, manual_list.class);
         startActivity(i);
         break;
      default:
         break;
      }
   }
    @Override
    protected void onSaveInstanceState(Bundle state) {
       Log.w("PlayerInstance", "######SAVE INSTANCE");
       state.putInt("VIEW_COUNT", mViewCount);
       state.putBoolean("LIVE_MODE", mLiveMode);
       state.putIntArray("1CH_ARRAY", m1ChArray);
       state.putIntArray("4CH_ARRAY", m4ChArray);
       state.putIntArray("9CH_ARRAY", m9ChArray);
       state.putIntArray("16CH_ARRAY", m16ChArray);
       state.putInt("VIDEO_MASK", mVideoMask);
       state.putShort("PB_MODE", mPBMode);
       state.putInt("PB_SPEED", mPBSpeed);
       state.putSerializable("DATE", mDate);       
       state.putInt("HIGH_QUALITY", mHighQuality);
       state.putInt("ONE_DIVISION", mOneDivSpeed);
       state.putInt("MULTI_DIVISION", mMultiDivSpeed);

       super.onSaveInstanceState(state);
    }

    /**
     * Each getter falls back to its default when the key is missing; getIntArray has no default
     * and returns null in that case.
     */
    protected void recoverySaveInstanceState(Bundle state) {
       Log.w("PlayerInstance", "######RECOVERY STATUS");
       mViewCount = state.getInt("VIEW_COUNT", 1);
       mLiveMode = state.getBoolean("LIVE_MODE", false);
       m1ChArray = state.getIntArray("1CH_ARRAY");
       m4ChArray = state.getIntArray("4CH_ARRAY");
       m9ChArray = state.getIntArray("9CH_ARRAY");
       m16ChArray = state.getIntArray("16CH_ARRAY");
       mVideoMask = state.getInt("VIDEO_MASK", 1);
       mPBMode = state.getShort("PB_MODE", NetworkMessage.SH_PAUSE);
       mPBSpeed = state.getInt("PB_SPEED", 1);
       mDate = (Date) state.getSerializable("DATE");
       mHighQuality = state.getInt("HIGH_QUALITY", 1);
       mOneDivSpeed = state.getInt("ONE_DIVISION", 2);
       mMultiDivSpeed = state.getInt("MULTI_DIVISION", 4);
       
       // The audio module is told the restored mode as well, as checkIntent does on a fresh start.
       AudioModule.getAudioMoudle().setLiveMode(mLiveMode);
    }

    /**
     * Each grid starts on channels 0 to n-1, so the 4-cell grid shows 0, 1, 2, 3; playback starts
     * in SH_PLAY at speed 4.
     */
    private void initStaticVariable() {
       mViewCount = 1;
       mPrevViewCount = 1;
       m1ChArray[0] = 0;
       for(int i=0;i<4;i++) m4ChArray[i] = i;
       for(int i=0;i<9;i++) m9ChArray[i] = i;
       for(int i=0;i<16;i++) m16ChArray[i] = i;
       mVideoMask = 0xffff;
       mPBMode = NetworkMessage.SH_PLAY;
       mPBSpeed = 4;   // 4X
    }

    /**
     * If neither request flag is set, mLiveMode keeps its default false and the screen runs in
     * playback mode.
     */
    private void checkIntent() {
       Intent m_intent = getIntent();
       if (m_intent == null)
          return;

       // 0x1100: 라이브 모드 요청, 0x2200: 플레이백 모드 요청
       if ((m_intent.getFlags() & NetworkMessage.INTENT_NEW_LIVE) != 0) {
          mLiveMode = true;
          m_intent.setFlags(NetworkMessage.INTENT_USE_ACTIVITY);
       } else if ((m_intent.getFlags() & NetworkMessage.INTENT_NEW_PLAYBACK) != 0) {
          mLiveMode = false;
          // In playback the start time comes from the INTENT_PLAYBACK_DATE extra put there by the
          // caller.
          mDate = (Date) m_intent.getSerializableExtra("INTENT_PLAYBACK_DATE");
          m_intent.setFlags(NetworkMessage.INTENT_USE_ACTIVITY);
       }
       AudioModule.getAudioMoudle().setLiveMode(mLiveMode);
       
    }
    //===================================라이브 모드와 플레이백 모드 바가 나타났을 때의 조작양식 초기화 
    private void initLandscapePlayButton()//라이브모드, 검색모드의 바가 있는 모드가 나타났을 때의 실행 함수 
    {
		mlBtnPBRewind = (ImageButton)findViewById(R.id.lPlayer_Btn_PB_REW);
		mlBtnPBPrevFrame = (ImageButton)findViewById(R.id.lPlayer_Btn_PB_PF);
		mlBtnPBPlay = (ImageButton)findViewById(R.id.lPlayer_Btn_PB_PLAY);
		mlBtnPBPause = (ImageButton)findViewById(R.id.lPlayer_Btn_PB_PAUSE);
		mlBtnPBNextFrame = (ImageButton)findViewById(R.id.lPlayer_Btn_PB_NF);
		mlBtnPBForward = (ImageButton)findViewById(R.id.lPlayer_Btn_PB_FF);

		mlBtnPBRewind.setTag(BTN_PB_REWIND);
		mlBtnPBPrevFrame.setTag(BTN_PB_PREVFRAME);
		mlBtnPBPlay.setTag(BTN_PB_PLAY);
		mlBtnPBPause.setTag(BTN_PB_PAUSE);
		mlBtnPBNextFrame.setTag(BTN_PB_NEXTFRAME);
		mlBtnPBForward.setTag(BTN_PB_FORWARD);

		mlBtnPBRewind.setOnClickListener(onPBModeBtnClick);
		mlBtnPBPrevFrame.setOnClickListener(onPBModeBtnClick);
		mlBtnPBPlay.setOnClickListener(onPBModeBtnClick);
		mlBtnPBPause.setOnClickListener(onPBModeBtnClick);
		mlBtnPBNextFrame.setOnClickListener(onPBModeBtnClick);
		mlBtnPBForward.setOnClickListener(onPBModeBtnClick);
		
		
		mlBtnPBRewind.setOnTouchListener(mTouchEventSrc);
		mlBtnPBPrevFrame.setOnTouchListener(mTouchEventSrc);
		mlBtnPBPlay.setOnTouchListener(mTouchEventSrc);
		mlBtnPBPause.setOnTouchListener(mTouchEventSrc);
		mlBtnPBNextFrame.setOnTouchListener(mTouchEventSrc);
		mlBtnPBForward.setOnTouchListener(mTouchEventSrc);	
		
		// The landscape playback buttons are centred on a row seven 32dp spaces wide. Each button
		// after the first is offset by one more 32dp space.
		int space = (int) (32 * mDensity); // 버튼 떨어트려 놓고, 값 넣어주기..
		// mdeviceHeight is the long side of the screen. With density 2 and a 1920 pixel long side,
		// space is 64 and startSpace is (1920 - 448) / 2 = 736, so the buttons sit at 736, 800,
		// 864, 928, 992 and 1056.
		int startSpace = (mdeviceHeight - (space *7)) /2 ;
		mlBtnPBRewind.setX(startSpace);
		mlBtnPBPrevFrame.setX(startSpace + space);
		mlBtnPBPlay.setX(startSpace + space * 2);
		mlBtnPBPause.setX(startSpace + space * 3);
		mlBtnPBNextFrame.setX(startSpace + space * 4);
		mlBtnPBForward.setX(startSpace + space * 5);
		
    }
    
  //===================================OSD 버튼의 이벤트 처리 모듈 그리고 여기서 화면을 분할하는 버튼이 눌렸을 때의 처리가 된다. 
	protected void linkXMLResource(Boolean isLive) {
		mPBLayout = (LinearLayout) findViewById(R.id.Player_LayoutPlayback); 	//PB 제어하는 부분 바
		mlPBLayout = (RelativeLayout) findViewById(R.id.play_landscape_bottom); // 라이브모드와 플레이 백 모드를 구분 짓는 조작 부분이 들어있는 바
		mTimeLayout = (RelativeLayout) findViewById(R.id.live_portrait_osd5); 	//시간이 나타나는 HUD 바를 의미한다.
		mlPBLayout.setBackgroundColor(Color.rgb(0, 0, 0));
		mTimeView = (TextView) findViewById(R.id.text_time);
		mChView[0] = (TextView) findViewById(R.id.text_ch0);
		mChView[1] = (TextView) findViewById(R.id.text_ch1);
		mChView[2] = (TextView) findViewById(R.id.text_ch2);
		mChView[3] = (TextView) findViewById(R.id.text_ch3);
		mChView[4] = (TextView) findViewById(R.id.text_ch4);
		mChView[5] = (TextView) findViewById(R.id.text_ch5);
		mChView[6] = (TextView) findViewById(R.id.text_ch6);
		mChView[7] = (TextView) findViewById(R.id.text_ch7);
		mChView[8] = (TextView) findViewById(R.id.text_ch8);
		mChView[9] = (TextView) findViewById(R.id.text_ch9);
		mChView[10] = (TextView) findViewById(R.id.text_ch10);
		mChView[11] = (TextView) findViewById(R.id.text_ch11);
		mChView[12] = (TextView) findViewById(R.id.text_ch12);
		mChView[13] = (TextView) findViewById(R.id.text_ch13);
		mChView[14] = (TextView) findViewById(R.id.text_ch14);
		mChView[15] = (TextView) findViewById(R.id.text_ch15);

		mBorderView[0] = (TextView) findViewById(R.id.border_ch0);
		mBorderView[1] = (TextView) findViewById(R.id.border_ch1);
		mBorderView[2] = (TextView) findViewById(R.id.border_ch2);
		mBorderView[3] = (TextView) findViewById(R.id.border_ch3);
		mBorderView[4] = (TextView) findViewById(R.id.border_ch4);
		mBorderView[5] = (TextView) findViewById(R.id.border_ch5);
		mBorderView[6] = (TextView) findViewById(R.id.border_ch6);
		mBorderView[7] = (TextView) findViewById(R.id.border_ch7);
		mBorderView[8] = (TextView) findViewById(R.id.border_ch8);
		mBorderView[9] = (TextView) findViewById(R.id.border_ch9);
		mBorderView[10] = (TextView) findViewById(R.id.border_ch10);
		mBorderView[11] = (TextView) findViewById(R.id.border_ch11);
		mBorderView[12] = (TextView) findViewById(R.id.border_ch12);
		mBorderView[13] = (TextView) findViewById(R.id.border_ch13);
		mBorderView[14] = (TextView) findViewById(R.id.border_ch14);
		mBorderView[15] = (TextView) findViewById(R.id.border_ch15);

		// The PTZ buttons start hidden; showPtz makes them visible in live single view.
		mBtnPtzLeft = (ImageButton) findViewById(R.id.btn_ptz_left);
		mBtnPtzLeftDown = (ImageButton) findViewById(R.id.btn_ptz_leftdown);
		mBtnPtzLeftUp = (ImageButton) findViewById(R.id.btn_ptz_leftup);
	
		mBtnPtzRight = (ImageButton) findViewById(R.id.btn_ptz_right);
		mBtnPtzRightDown = (ImageButton) findViewById(R.id.btn_ptz_rightdown);
		mBtnPtzRightUp = (ImageButton) findViewById(R.id.btn_ptz_rightup);

		mBtnPtzUp = (ImageButton) findViewById(R.id.btn_ptz_up);
		mBtnPtzDown = (ImageButton) findViewById(R.id.btn_ptz_down);
		mBtnPtzZoomIn = (ImageButton) findViewById(R.id.btn_ptz_zoomin);
		mBtnPtzZoomOut = (ImageButton) findViewById(R.id.btn_ptz_zoomout);
		mBtnPtzGoto = (ImageButton) findViewById(R.id.btn_ptz_preset_goto);

		mBtnPtzLeft.setVisibility(View.GONE);
		mBtnPtzLeftDown.setVisibility(View.GONE);
		mBtnPtzLeftUp.setVisibility(View.GONE);

		mBtnPtzRight.setVisibility(View.GONE);
		mBtnPtzRightDown.setVisibility(View.GONE);
		mBtnPtzRightUp.setVisibility(View.GONE);

		mBtnPtzUp.setVisibility(View.GONE);
		mBtnPtzDown.setVisibility(View.GONE);
		mBtnPtzZoomIn.setVisibility(View.GONE);
		mBtnPtzZoomOut.setVisibility(View.GONE);
		mBtnPtzGoto.setVisibility(View.GONE);

		// mTouchPtzControl sends a move on press and a stop on release for whichever button it is
		// attached to.
		mBtnPtzLeft.setOnTouchListener(mTouchPtzControl);
		mBtnPtzLeftDown.setOnTouchListener(mTouchPtzControl);
		mBtnPtzLeftUp.setOnTouchListener(mTouchPtzControl);

		mBtnPtzRight.setOnTouchListener(mTouchPtzControl);
		mBtnPtzRightDown.setOnTouchListener(mTouchPtzControl);
		mBtnPtzRightUp.setOnTouchListener(mTouchPtzControl);

		mBtnPtzUp.setOnTouchListener(mTouchPtzControl);
		mBtnPtzDown.setOnTouchListener(mTouchPtzControl);
		mBtnPtzZoomIn.setOnTouchListener(mTouchPtzControl);
		mBtnPtzZoomOut.setOnTouchListener(mTouchPtzControl);
		mBtnPtzGoto.setOnTouchListener(mTouchPtzControl);

		// PTZ 명령 코드 (15: 프리셋 이동)
		mBtnPtzLeft.setTag(NetworkMessage.PTZ_LEFT);
		mBtnPtzLeftDown.setTag(NetworkMessage.PTZ_LEFT_DOWN);
		mBtnPtzLeftUp.setTag(NetworkMessage.PTZ_LEFT_UP);

		mBtnPtzRight.setTag(NetworkMessage.PTZ_RIGHT);
		mBtnPtzRightDown.setTag(NetworkMessage.PTZ_RIGHT_DOWN);
		mBtnPtzRightUp.setTag(NetworkMessage.PTZ_RIGHT_UP);

		mBtnPtzUp.setTag(NetworkMessage.PTZ_UP);
		mBtnPtzDown.setTag(NetworkMessage.PTZ_DOWN);
		mBtnPtzZoomIn.setTag(NetworkMessage.PTZ_ZOOM_IN);
		mBtnPtzZoomOut.setTag(NetworkMessage.PTZ_ZOOM_OUT);
		mBtnPtzGoto.setTag(NetworkMessage.PTZ_GOTO_PRESET);


		mStatView = (TextView) findViewById(R.id.text_stat);

		mBtnAudio = (ImageButton) findViewById(R.id.btn_audio);
		mBtnMic = (ImageButton) findViewById(R.id.btn_mic);
		mBtnPTZ = (ImageButton) findViewById(R.id.btn_ptz);
		mBtnPBRewind = (ImageButton) findViewById(R.id.Player_Btn_PB_REW); 	//플레이백 버튼 리와인드 Backward
		mBtnPBPrevFrame = (ImageButton) findViewById(R.id.Player_Btn_PB_PF);	// Previous frame
		mBtnPBPlay = (ImageButton) findViewById(R.id.Player_Btn_PB_PLAY);		// PlayBack PLAY
		mBtnPBPause = (ImageButton) findViewById(R.id.Player_Btn_PB_PAUSE); 	// PlayBack Pause
		mBtnPBNextFrame = (ImageButton) findViewById(R.id.Player_Btn_PB_NF); 	// Next Frame
		mBtnPBForward = (ImageButton) findViewById(R.id.Player_Btn_PB_FF); 		// 플레이백 버튼 forward 
		mBtnSplit01 = (ImageButton) findViewById(R.id.btn_tile1);				// 1분할 모드
		mBtnSplit04 = (ImageButton) findViewById(R.id.btn_tile4); 				// 4분할 모드
		mBtnSplit09 = (ImageButton) findViewById(R.id.btn_tile9); 				// 9분할 모드
		mBtnSplit16 = (ImageButton) findViewById(R.id.btn_tile16); 				// 16분할 모드
		mBtnSplit01.setOnTouchListener(mTouchEventSrc);
		mBtnSplit04.setOnTouchListener(mTouchEventSrc);
		mBtnSplit09.setOnTouchListener(mTouchEventSrc);
		mBtnSplit16.setOnTouchListener(mTouchEventSrc);
		
		mLandBtnSplit01 	= (ImageButton) findViewById(R.id.btn_land_tile1); 	// 가로모드 1분할 버튼
		mLandBtnSplit04 	= (ImageButton) findViewById(R.id.btn_land_tile4); 	// 가로모드 4분할 버튼
		mLandBtnSplit09 	= (ImageButton) findViewById(R.id.btn_land_tile9); 	// 가로모드 9분할 버튼
		mLandBtnSplit16 	= (ImageButton) findViewById(R.id.btn_land_tile16); // 가로모드 16분할 버튼
		
		mLandBtnAudio 		= (ImageButton) findViewById(R.id.btn_land_audio); 	// 오디오 토글 버튼(가로모드)
		mLandBtnPTZ 		= (ImageButton) findViewById(R.id.btn_land_ptz); 	// 라이브 모드에서 PTZ 버튼(가로모드) 
		mLandBtnOsd 		= (ImageButton) findViewById(R.id.btn_land_osd);	// 가로모드에서 osd를 띄우는 버튼
		mLandBtnSnapshot	= (ImageButton) findViewById(R.id.btn_land_snapshot); //스냅샷 버튼(가로모드)
		
		mLandBtnSplit01.setOnTouchListener(mTouchEventSrc);
		mLandBtnSplit04.setOnTouchListener(mTouchEventSrc);
		mLandBtnSplit09.setOnTouchListener(mTouchEventSrc);
		mLandBtnSplit16.setOnTouchListener(mTouchEventSrc);
		mLandBtnAudio.setOnTouchListener(mTouchEventSrc);
		mLandBtnPTZ.setOnTouchListener(mTouchEventSrc);
		mLandBtnOsd.setOnTouchListener(mTouchEventSrc);
		mLandBtnSnapshot.setOnTouchListener(mTouchEventSrc);

		mBtnRecordingOn	= (ImageView) findViewById(R.id.action_record_on);
		mBtnRecordingOff = (ImageView) findViewById(R.id.action_record_off); 

	
		
		// The seek bar stays hidden until updateTime receives the first frame time and builds a
		// real window.
		mTimeSeek = (SeekBar) findViewById(R.id.seekBar1);
		mTimeSeek.setVisibility(View.GONE);
		
		mTimeView.setText("");
		
		// Default labels; changeStatusDisplay rewrites them with the actual channel numbers when a
		// grid is shown.
		for (int i = 0; i < 16; i++) {
			mChView[i].setText("CAM" + (i + 1));
		}
		// The landscape transport bar is shown only in landscape playback, by onCreate,
		// onConfigurationChanged or a long tap.
		mlPBLayout.setVisibility(View.GONE);
		// Live mode wires only the PTZ buttons; the playback transport buttons get no tag or
		// listener in the portrait bar.
		if (isLive) {// 라이브 모드
			mPBLayout.setVisibility(View.GONE);
			mBtnPTZ.setTag(BTN_LIVE_PTZ);
			mBtnPTZ.setOnClickListener(onLiveModeBtnClick);
			mLandBtnPTZ.setTag(BTN_LIVE_PTZ);
			mLandBtnPTZ.setOnClickListener(onLiveModeBtnClick);
			mLandBtnPTZ.setVisibility(View.VISIBLE);

			TextView title = (TextView) findViewById(R.id.actionTitle);
			title.setText(NetworkController.getInstance().getTitle() + " - "
					+ getString(R.string.live));
		} else {// 플레이백 모드
			// Playback hides the landscape PTZ button but keeps its space (INVISIBLE rather than
			// GONE), so the other right-side buttons do not move.
			mLandBtnPTZ.setVisibility(View.INVISIBLE);
			View bottomLayout = findViewById(R.id.live_portrait_bottom);
			bottomLayout.setBackgroundResource(R.drawable.playback_bg);
			mBtnPBRewind.setTag(BTN_PB_REWIND); 		// PlayBack REWIND 
			mBtnPBPrevFrame.setTag(BTN_PB_PREVFRAME); 	// PlayBack PREV FRAME
			mBtnPBPlay.setTag(BTN_PB_PLAY); 			// PlayBack PLAY
			mBtnPBPause.setTag(BTN_PB_PAUSE); 			// PlayBack PAUSE
			mBtnPBNextFrame.setTag(BTN_PB_NEXTFRAME); 	// PlayBack NEXT FRAME
			mBtnPBForward.setTag(BTN_PB_FORWARD); 		// PlayBack FORWARD

			mBtnPBRewind.setOnClickListener(onPBModeBtnClick); 		// PlayBack REWIND 
			mBtnPBPrevFrame.setOnClickListener(onPBModeBtnClick); 	// PlayBack PREV FRAME
			mBtnPBPlay.setOnClickListener(onPBModeBtnClick); 		// PlayBack PLAY
			mBtnPBPause.setOnClickListener(onPBModeBtnClick); 		// PlayBack PAUSE
			mBtnPBNextFrame.setOnClickListener(onPBModeBtnClick); 	// PlayBack NEXT FRAME
			mBtnPBForward.setOnClickListener(onPBModeBtnClick); 	// PlayBack FORWARD

			mBtnPBRewind.setOnTouchListener(mTouchEventSrc); 		//PlayBack REWIND 
			mBtnPBPrevFrame.setOnTouchListener(mTouchEventSrc); 	// PlayBack PREV FRAME
			mBtnPBPlay.setOnTouchListener(mTouchEventSrc); 			// PlayBack PLAY
			mBtnPBPause.setOnTouchListener(mTouchEventSrc); 		// PlayBack PAUSE
			mBtnPBNextFrame.setOnTouchListener(mTouchEventSrc);		// PlayBack NEXT FRAME
			mBtnPBForward.setOnTouchListener(mTouchEventSrc);		// PlayBack FORWARD

			TextView title = (TextView) findViewById(R.id.actionTitle);
			title.setText(NetworkController.getInstance().getTitle() + " - "
					+ getString(R.string.dvr_search));
		}

		mBtnAudio.setTag(BTN_AUDIO); //1분할 모드에서 나오는 오디오, 마이크 버튼 관련 부분
		mBtnMic.setTag(BTN_MIC); //1분할 모드에서 나오는 오디오, 마이크 버튼 관련 부분
		mBtnSplit01.setTag(BTN_SPLIT_01); //OSD 상의 분할 관련 버튼이 눌리면 실행이 되고 눌린 값은아래 버튼에 따른다.
		mBtnSplit04.setTag(BTN_SPLIT_04);
		mBtnSplit09.setTag(BTN_SPLIT_09);
		mBtnSplit16.setTag(BTN_SPLIT_16);

		// The landscape audio button shares onOptionBtnClick with the portrait one, which tells
		// them apart by view id.
		mBtnAudio.setOnClickListener(onOptionBtnClick);
		mBtnMic.setOnClickListener(onOptionBtnClick);
		mBtnSplit01.setOnClickListener(onViewSplitBtnClick);
		mBtnSplit04.setOnClickListener(onViewSplitBtnClick);
		mBtnSplit09.setOnClickListener(onViewSplitBtnClick);
		mBtnSplit16.setOnClickListener(onViewSplitBtnClick);

		mLandBtnSplit01.setTag(BTN_SPLIT_01); //OSD 상의 분할 관련 버튼이 눌리면 실행이 되고 눌린 값은 아래 버튼에 따른다. 태그 값을 설정
		mLandBtnSplit04.setTag(BTN_SPLIT_04);
		mLandBtnSplit09.setTag(BTN_SPLIT_09);
		mLandBtnSplit16.setTag(BTN_SPLIT_16);

		mLandBtnAudio.setTag(BTN_AUDIO);
		mLandBtnAudio.setOnClickListener(onOptionBtnClick); //해당 부분에 대한 클릭 이벤트 내용은 onClick한다.
		mLandBtnSplit01.setOnClickListener(onViewSplitBtnClick);
		mLandBtnSplit04.setOnClickListener(onViewSplitBtnClick);
		mLandBtnSplit09.setOnClickListener(onViewSplitBtnClick);
		mLandBtnSplit16.setOnClickListener(onViewSplitBtnClick);
		mLandBtnOsd.setOnClickListener(onBottomBtnClick);
		mLandBtnSnapshot.setOnClickListener(onBottomBtnClick); //캡쳐 버튼(스냅샷)에 대한 값 설정

		// 하단의 버튼 ClickListener bottom layout
		mBtnDvrList = (ImageButton) findViewById(R.id.btn_dvrlist);
		mBtnDvrList.setOnClickListener(onBottomBtnClick);
		mBtnDvrList.setOnTouchListener(mTouchEventSrc);

		mBtnSearch = (ImageButton) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(onBottomBtnClick);
		mBtnSearch.setOnTouchListener(mTouchEventSrc);

		mBtnSnapshot = (ImageButton) findViewById(R.id.btn_snapshot);
		mBtnSnapshot.setOnClickListener(onBottomBtnClick);
		mBtnSnapshot.setOnTouchListener(mTouchEventSrc);

		mBtnOsd = (ImageButton) findViewById(R.id.btn_osd);
		mBtnOsd.setOnClickListener(onBottomBtnClick);
		mBtnOsd.setOnTouchListener(mTouchEventSrc);

		mBtnAlarm = (ImageButton) findViewById(R.id.btn_alarm);
		mBtnAlarm.setOnClickListener(onBottomBtnClick);
		mBtnAlarm.setOnTouchListener(mTouchEventSrc);

		// Live mode starts with only the first label visible, matching single view;
		// changeStatusDisplay adjusts this for each grid.
		if (isLive) {
			mStatView.setVisibility(View.GONE);
			for (int i = 1; i < 16; i++) {
				mChView[i].setVisibility(View.INVISIBLE);
			}
		} else {//여기서는 라이브모드와 플레이 백 모드를 보여주는 조작 폼의 아이콘의 기본 이미지 설정
			mPBLayout.setVisibility(View.VISIBLE);
			mBtnAlarm.setVisibility(View.GONE);
			mBtnPTZ.setVisibility(View.GONE);
			// In playback the two left buttons swap role and icon: the list button opens the
			// calendar and the search button returns to live, as onBottomBtnClick handles.
			mBtnDvrList.setImageResource(R.drawable.calendar_n);
			mBtnSearch.setImageResource(R.drawable.live_n);
			mStatView.setVisibility(View.VISIBLE);
			// The date fields come from a Calendar in the default zone and the time fields from
			// Date getters, which also use the default zone, so both halves agree.
			Calendar cal;
			cal = Calendar.getInstance(TimeZone.getDefault());
			cal.setTime(mDate);
			mDateTime.year = cal.get(Calendar.YEAR);
			mDateTime.month = cal.get(Calendar.MONTH) + 1;
			mDateTime.day = cal.get(Calendar.DAY_OF_MONTH);
			mDateTime.hour = mDate.getHours();
			mDateTime.minute = mDate.getMinutes();
			mDateTime.second = mDate.getSeconds();
			initSeekbar();
			mInitSeek = true;
			// Dragging pauses playback in onStartTrackingTouch, updates only the shown time while
			// moving, and sends one play request from the new position when released.
			mTimeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int hour, minute, second;
					int sec;
					if (mTotalTime > 0 && mbSeek) {
						// Progress is seconds from the start of the window. With mStartTime 52200
						// (14:30:00) and progress 1234, sec is 53434, giving 14:50:34.
						sec = mProgress + mStartTime;
						hour = sec / 3600;
						sec %= 3600;
						minute = sec / 60;
						second = sec % 60;
						if (hour > 23)
							hour = 23;
						if (minute > 59)
							minute = 59;
						if (second > 59)
							second = 59;

						mDate.setHours(hour);
						mDate.setMinutes(minute);
						mDate.setSeconds(second);

						// Releasing the bar always resumes in SH_PLAY at the current speed,
						// whatever mode was active before the drag.
						mPBMode = NetworkMessage.SH_PLAY;
						NetworkMessage.playbackVideoRequest(mDate, mVideoMask,
								mPBMode, mPBSpeed);

						mbSeek = false;

					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mPBMode = NetworkMessage.SH_PAUSE;
					// mDate still holds the old position here; the new one is sent in
					// onStopTrackingTouch.
					NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed); // 현재 위치까지 View 가 나오지 않게 Pause 상태로 한다.
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) 
				{
					mProgress = progress;
					int hour, minute, second;
					int sec;

					// Progress set by updateTime arrives with fromUser false, so frame updates
					// neither mark a seek nor rewrite the time text here.
					if (fromUser && mTotalTime > 0) {
						mbSeek = true;

						sec = mProgress + mStartTime;
						hour = sec / 3600;
						sec %= 3600;
						minute = sec / 60;
						second = sec % 60;
						if (hour > 23)
							hour = 23;
						if (minute > 59)
							minute = 59;
						if (second > 59)
							second = 59;

						mDateTime.hour = hour;
						mDateTime.minute = minute;
						mDateTime.second = second;
						TimeTextViewSetText(true, mDateTime, (short) 0);
					
					}
				}
			});
		}

		// The GL view is added last so it sits in the video layout under the OSD controls bound
		// above.
		mLayoutVideo = (LinearLayout) findViewById(R.id.Player_VideoLayout);
		mLayoutVideo.addView(mView);
	}
    //=================================================== 테두리 설정
	private void setBorderPosition(int chNo, int x, int y, int width, int height ) {
	
	    // chNo % 16 keeps channels above 15 inside the 16 border slots; the margins place the
	    // border at the cell's top-left corner.
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBorderView[chNo %16].getLayoutParams();
	    params.width = width;
	    params.height = height;
	    
	    params.setMargins(x, y, 0, 0);
	    mBorderView[chNo %16].setLayoutParams(params);
	}
	//===================================PTZ 버튼 배치 및 표시
	private void showPtz(boolean show) {
		// PTZ buttons exist only in live mode; in playback the call does nothing.
		if(mLiveMode){
			// Positions are recomputed on every call because the OSD size changes with
			// orientation. For an 800 x 600 OSD the zoom and preset column sits at x 50 with y
			// 150, 300 and 450, and the arrows form a grid at x 200, 400 and 600 and y 125, 275
			// and 425.
			int halfWidth = mOsdView.getWidth() / 2;
			int halfHeight = mOsdView.getHeight() / 2;
			int quarterWidth = mOsdView.getWidth() / 4;
			int quarterHeight = mOsdView.getHeight() / 4;
			int eighthWidth = mOsdView.getWidth() / 8;
			
			mBtnPtzZoomIn.setX(eighthWidth - 50);
			mBtnPtzZoomIn.setY(quarterHeight);
			
			mBtnPtzZoomOut.setX(eighthWidth - 50);
			mBtnPtzZoomOut.setY(halfHeight);
			
			mBtnPtzGoto.setX(eighthWidth - 50);
			mBtnPtzGoto.setY(halfHeight + quarterHeight);		
			
			mBtnPtzLeftUp.setX(quarterWidth);
			mBtnPtzLeftUp.setY(quarterHeight - 25);
			
			mBtnPtzLeft.setX(quarterWidth);
			mBtnPtzLeft.setY(halfHeight - 25);
			
			mBtnPtzLeftDown.setX(quarterWidth);
			mBtnPtzLeftDown.setY(halfHeight + quarterHeight - 25);
			
			mBtnPtzUp.setX(halfWidth);
			mBtnPtzUp.setY(quarterHeight - 25);
			
			mBtnPtzDown.setX(halfWidth);
			mBtnPtzDown.setY(halfHeight + quarterHeight - 25);
			
			mBtnPtzRightUp.setX(halfWidth + quarterWidth);
			mBtnPtzRightUp.setY(quarterHeight - 25);
			
			mBtnPtzRight.setX(halfWidth + quarterWidth);
			mBtnPtzRight.setY(halfHeight - 25);
			
			mBtnPtzRightDown.setX(halfWidth + quarterWidth);
			mBtnPtzRightDown.setY(halfHeight + quarterHeight - 25);
			
			if(!show){
				mBtnPtzLeft.setVisibility(View.GONE);
				mBtnPtzLeftDown.setVisibility(View.GONE);
				mBtnPtzLeftUp.setVisibility(View.GONE);

				mBtnPtzRight.setVisibility(View.GONE);
				mBtnPtzRightDown.setVisibility(View.GONE);
				mBtnPtzRightUp.setVisibility(View.GONE);

				mBtnPtzUp.setVisibility(View.GONE);
				mBtnPtzDown.setVisibility(View.GONE);
				mBtnPtzZoomIn.setVisibility(View.GONE);
				mBtnPtzZoomOut.setVisibility(View.GONE);
				mBtnPtzGoto.setVisibility(View.GONE);
			}
			else {
				mBtnPtzLeft.setVisibility(View.VISIBLE);
				mBtnPtzLeftDown.setVisibility(View.VISIBLE);
				mBtnPtzLeftUp.setVisibility(View.VISIBLE);

				mBtnPtzRight.setVisibility(View.VISIBLE);
				mBtnPtzRightDown.setVisibility(View.VISIBLE);
				mBtnPtzRightUp.setVisibility(View.VISIBLE);

				mBtnPtzUp.setVisibility(View.VISIBLE);
				mBtnPtzDown.setVisibility(View.VISIBLE);
				mBtnPtzZoomIn.setVisibility(View.VISIBLE);
				mBtnPtzZoomOut.setVisibility(View.VISIBLE);
				mBtnPtzGoto.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	protected void onRestart() {
		if(mLiveMode) 
			liveStart();
		else 
			playbackStart();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		AudioModule audioModule = AudioModule.getAudioMoudle();
		// initNetwork does nothing after its first run because mInitNetwork stays true.
		initNetwork();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The GL view resumes first, then the current grid's split and labels are applied again.
		mView.onResume();
		
		if(mViewCount == 1)
	    {
	    	changeGLView(m1ChArray);
	    	changeStatusDisplay(m1ChArray, mPBMode, mPBSpeed);
	    }
	    else if(mViewCount == 4)
	    {
	    	changeGLView(m4ChArray);
	    	changeStatusDisplay(m4ChArray, mPBMode, mPBSpeed);
	    }
	    else if(mViewCount == 9)
	    {
	    	changeGLView(m9ChArray);
	    	changeStatusDisplay(m9ChArray, mPBMode, mPBSpeed);	
	    }
	    else if(mViewCount == 16)
	    {
	    	changeGLView(m16ChArray);
	    	changeStatusDisplay(m16ChArray, mPBMode, mPBSpeed);	
	    }
	    
		super.onResume();
	}

	@Override
	protected void onPause() {
		mView.onPause();
		super.onPause();
	}
    

	@Override
	protected void onStop() {
		// Setting mInitNetwork here keeps onStart from running initNetwork again; onRestart
		// relaunches the screen instead.
		mInitNetwork = true;
		AudioModule.getAudioMoudle().audioStop();
		MicModule.getMicMoudle().micStop();
		// The connection is kept when mNetworkClose was cleared by liveStart or playbackStart, so
		// the next screen can reuse it.
		if(mNetworkClose == true)
			NetworkController.getInstance().connectionClose(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Audio and microphone are stopped here as well, in case onStop did not stop them.
		mView = null;
		AudioModule.getAudioMoudle().audioStop();
		MicModule.getMicMoudle().micStop();
		
		if(mNetworkClose == true)
			NetworkController.getInstance().connectionClose(this);
		super.onDestroy();
	}
    //===================================================앱 스크린 변경
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 세로모드
			Log.d("Player", "=== Configuration.ORIENTATION_PORTRAIT !!! ===");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActionBar().show();
			findViewById(R.id.live_landscape_right).setVisibility(View.GONE);
			if(mLiveMode == false) {
				mlPBLayout.setVisibility(View.GONE);
			}
			findViewById(R.id.live_portrait_bottom).setVisibility(View.VISIBLE);
			mPortrait = 1;
			// In portrait the OSD is placed before the video, both at the mYGap offset computed in
			// GetPhoneResolution.
			SetPositionOsdView(1);
			SetPositionVideoView();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("Player", "=== Configuration.ORIENTATION_LANDSCAPE !!! ===");
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActionBar().hide();
			findViewById(R.id.live_portrait_bottom).setVisibility(View.GONE);
			findViewById(R.id.live_landscape_right)
					.setVisibility(View.VISIBLE);
			if(mLiveMode == false) {
				mlPBLayout.setVisibility(View.VISIBLE);
			}
			mPortrait = 0;
			SetLandscapePositionOsdView();
			SetPositionVideoView();
		}
	}

    //================================ 장치 연결	
	private void initNetwork() {
		// Runs once per activity; onStop sets mInitNetwork so a restart goes through onRestart
		// instead.
		if (mInitNetwork) {
			return;
		}
		NetworkController.getInstance().setCurrentAdminHandler(mAdminHandler);
		NetworkController.getInstance().setCurrentStreamHandler(mStreamHandler);
		
		// Without a connection only the connection is started; the grid request follows when
		// stream message 0 reaches handleStreamMessage.
		if (!NetworkController.getInstance().getConnectionStatus()) {
			NetworkController.getInstance().connectionStart(this, this);// DVR 네트워크 연결 시작
			mProgressDlg = ProgressDialog.show(this, "",
					getString(R.string.Connet_Msg), true);
		} else {
			if (mLiveMode) {
				Log.d("Player", "Request Live");
				NetworkMessage.requestStreamLive();
				// The starting grid follows the recorder's channel count: 4 channels give the
				// 4-cell grid, 8 channels the 9-cell grid, and any other count the 16-cell grid.
				if(NetworkController.getInstance().getDVRMaxCh() == 4) 
					changeVideo(m4ChArray);
				else if(NetworkController.getInstance().getDVRMaxCh() == 8) 
					changeVideo(m9ChArray);
				else
					changeVideo(m16ChArray);						
				NetworkMessage.setLiveDefaultQuality(-1, 0);
			} else {
				Log.d("Player", "Request PB");
				// Playback initialisation comes before the layout request, as in handleStreamMessage.
				NetworkMessage.requestStreamPBInitialize();
				if(NetworkController.getInstance().getDVRMaxCh() == 4) 
					changeVideo(m4ChArray);
				else if(NetworkController.getInstance().getDVRMaxCh() == 8) 
					changeVideo(m9ChArray);
				else
					changeVideo(m16ChArray);
				// Playback then starts from mDate with the current mask, mode and speed.
				NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);

			}
		}
		mInitNetwork = true;
	}

    //=============================   UI 등 그 외의 부분 관련   
	private void updateTime(Long t) {
		// t is in seconds, so it is converted to milliseconds. cal reads that instant in GMT,
		// which gives the time fields shown on screen.
		Long lTime = t * 1000;
		int timeDiff;        
		
		TimeZone gmtZone = TimeZone.getTimeZone("GMT");
		TimeZone phoneZone = TimeZone.getDefault();
		
		Calendar cal, calPhone;
		cal = Calendar.getInstance(gmtZone);
		cal.setTimeInMillis(lTime);
		
		calPhone = Calendar.getInstance(phoneZone);
		// mDate is moved back by the phone's raw offset so that its local fields equal the GMT
		// fields. With a phone at UTC+9 and a frame at 05:00 GMT, mDate.getHours() also returns 5.
		// getRawOffset leaves out daylight saving.
		timeDiff = phoneZone.getRawOffset();
		lTime -= timeDiff;
		calPhone.setTimeInMillis(lTime);
		
		mDate = calPhone.getTime();
		
		TGTDateTimePack dtPack = new TGTDateTimePack();
		dtPack.year = cal.get(Calendar.YEAR);
		dtPack.month = cal.get(Calendar.MONTH) + 1;
		dtPack.day = cal.get(Calendar.DAY_OF_MONTH);
		dtPack.hour = cal.get(Calendar.HOUR_OF_DAY);
		dtPack.minute = cal.get(Calendar.MINUTE);
		dtPack.second = cal.get(Calendar.SECOND);
		// Live mode only shows the time; playback also shows the mode and moves the seek bar.
		if (mLiveMode) {
			TimeTextViewSetText(true, dtPack, (short) 0);
		} else {
		
			TimeTextViewSetText(false, dtPack, mPBMode);
			mDateTime.year = cal.get(Calendar.YEAR);
			mDateTime.month = cal.get(Calendar.MONTH) + 1;
			mDateTime.day = cal.get(Calendar.DAY_OF_MONTH);
			mDateTime.hour = mDate.getHours();
			mDateTime.minute = mDate.getMinutes();
			mDateTime.second = mDate.getSeconds();
			
			// The window is rebuilt on the first frame or once playback passes its end. With a
			// 14:30:00 to 15:30:00 window, a frame at 15:30:01 (55801 > 55800) starts a new window
			// at 15:30:01.
			int currentDataTime = mDateTime.hour*3600 + mDateTime.minute*60 +mDateTime.second;
			if(mInitSeek || currentDataTime> mEndTime){ //처음이거나 시간이 동일 시간대의 끝에 넘어갔을 때 
				initSeekbar();
							
				// The seek bar first appears here, and the time bar is moved up to make room for
				// it.
				if (mTimeSeek.getVisibility() == View.GONE) {
					mTimeSeek.setVisibility(View.VISIBLE);
					SetPositionTimeView();
				}
				mInitSeek = false;
			}
					
			int nCurrent = mDateTime.hour*3600 + mDateTime.minute*60 + mDateTime.second;
			// Progress is seconds since the window start, and it is set only when it changes.
			nCurrent = nCurrent - mStartTime;
			if(mTimeSeek.getProgress() != nCurrent)
				mTimeSeek.setProgress(nCurrent);
		}
	}
	
	public void SetPositionVideoView()
	{
		ViewGroup.LayoutParams lp= (mView.getLayoutParams());
	    
	    // Portrait video is 4:3 at full device width, so a 1080 pixel width gives an 810 pixel
	    // height.
	    if(mPortrait == 1)
	    {
	    	lp.width = mdeviceWidth;
	    	// Portrait video is 4:3 at full width and moved down by mYGap. Landscape fills the
	    	// parent.
	    	lp.height = mdeviceWidth * 3 / 4;
	    	mView.setLayoutParams(lp);

	    	mView.setY(mYGap);
	    }
	    else
	    {
	    	lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	    	lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	    	mView.setLayoutParams(lp);

	    	mView.setY(0);
	    }
	}

	public void SetPositionTimeView() {
		// The time bar fills the OSD container and is then moved by setY to sit just above the
		// bottom edge.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTimeLayout.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.leftMargin = 0;
		mTimeLayout.setLayoutParams(params);
		
		// measure(0, 0) asks for natural sizes with no limits, so heights are available even
		// before the views are laid out.
		mTimeView.measure(0, 0);
		int tHeight = mTimeView.getMeasuredHeight();//시간 높이를 맞추 
		mTimeSeek.measure(0, 0);
		int sHeight = mTimeSeek.getMeasuredHeight();//시크바 높이를 맞춤
		int plHeight = 0;
		
		if(mlPBLayout.getVisibility() == View.VISIBLE){
			mlPBLayout.measure(0, 0);
			plHeight = mlPBLayout.getMeasuredHeight();//라이브 모드와 플레이백 모드 바를 맞춤
		}
		
		// In live mode or while the seek bar is hidden, only the time text needs room.
		if (mLiveMode || mTimeSeek.getVisibility() == View.GONE){
			sHeight = 0;
			plHeight = 0;
		}

		// For an 810 pixel OSD with a 40 pixel time text and no seek bar, y is 810 - 40 - 10 =
		// 760.
		float y = mOsdView.getHeight() - tHeight -sHeight-10;

		// Before the OSD is laid out its height is 0 and y is negative; the time bar keeps its old
		// place until onSizeChanged calls this again.
		if (y < 0)
			return;
		// In landscape the bar is measured from the full screen height and also clears the
		// landscape transport bar when it is shown.
		if(mPortrait == 0){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			y = dm.heightPixels - tHeight -sHeight-plHeight-10;
		}

		mTimeLayout.setY(y);
	}

	public void SetLandscapePositionOsdView()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)(mOsdView.getLayoutParams());
		mOsdView.setY(0);
	    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.leftMargin = 0;
		mOsdView.setLayoutParams(lp);
		mOsdView.setY(0);
		
	}
	
	/**
	 * gap 1 also moves the OSD down by mYGap; changeVideo passes 0, which resizes the OSD without
	 * moving it.
	 */
	public void SetPositionOsdView(int gap)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)(mOsdView.getLayoutParams());

	    if(mPortrait == 1)
	    {
	    	lp.width = mdeviceWidth;
			lp.height = mdeviceWidth * 3 / 4;
	    	lp.topMargin =  0;
			mOsdView.setLayoutParams(lp);
			if(gap == 1)
				mOsdView.setY(mYGap);
			
	    }
	    else
	    {
	    	mOsdView.setY(0);
		    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.topMargin =  0;
			mOsdView.setLayoutParams(lp);
	    }
	}
	
	/**
	 * Every grid switch from buttons, taps and network messages comes here. Audio and microphone
	 * are stopped first because audio plays only the single-view channel. The new channels are
	 * then requested, drawn and labelled before mViewCount and the grid array are updated.
	 */
	public void changeVideo(int [] chArray) { //분할버튼에 적용되는 화면 변경 메소드 
		SetPositionOsdView(0);
		SetPositionVideoView();
	   // 현재 오디오와 마이크 설정된 상태중이라면 끄고, 이미지 변경까지 해줌  
	    mAudioOn = false;
		mLandBtnAudio.setImageResource(R.drawable.lh_mute_n);
		mBtnAudio.setImageResource(R.drawable.lh_mute_n);
		mMicOn = false;
		mBtnMic.setImageResource(R.drawable.mike_off);
		
		MicModule mic = MicModule.getMicMoudle();
		mic.micStop();
		AudioModule audio = AudioModule.getAudioMoudle();
		audio.audioStop();
		
		changeVideoNetwork(chArray);
		changeGLView(chArray);
		changeStatusDisplay(chArray, mPBMode, mPBSpeed);

		// The previous multi-view count is saved so that message 3855 with action 2 can return from
		// single view to it, also after moving from one single channel to the next.
		if (mViewCount > 1)
			mPrevViewCount = mViewCount;
		// The caller's array is stored as it is, not copied, so later edits to it, such as the
		// double tap writing m1ChArray[0], change the stored grid.
		mViewCount = chArray.length;
		// Both recording icons are hidden on every grid change.
		ShowRecordIcon(false);
		
// 화면 분할 갯수에 따라 해당 채널 배열을 저장
		if(chArray.length == 1) 
		{
			m1ChArray = chArray;
			if(!mLiveMode)
				ShowRecordIcon(false);
		}
		else if(chArray.length == 4) 
		{
			// Leaving single view hides the PTZ buttons, because PTZ commands always target
			// m1ChArray[0].
			m4ChArray = chArray;
			if(mPtzVisible == true) {
				mPtzVisible = false;
				showPtz(false);
			}
		}
		else if(chArray.length == 9) 
		{
			m9ChArray = chArray;
			if(mPtzVisible == true) {
				mPtzVisible = false;
				showPtz(false);
			}

		}
		else if(chArray.length == 16) 
		{
			m16ChArray = chArray;
			if(mPtzVisible == true) {
				mPtzVisible = false;
				showPtz(false);
			}
			
		}
	}
	
	/**
	 * Recorders with more than 16 channels take an array of eight 32-bit masks; smaller ones take
	 * a single int mask.
	 */
	private void changeVideoNetwork(int [] chArray) { 
		if(NetworkController.getInstance().getDVRMaxCh() > 16)
		{
			changeVideoNetwork2(chArray);
		}
		else
		{
			changeVideoNetwork1(chArray);
		}
	}
	
	private void changeVideoNetwork2(int [] chArray)
	{
		// Eight 32-bit words cover channels 0 to 255. Channel 37 goes to row 1, column 5, so
		// Mask[1] gets bit value 32.
		int [] Mask = {0,0,0,0,0,0,0,0};
		int row;
		int column;
		int maskValue;

		for(int n=0; n<chArray.length; n++){
			row = chArray[n]/32;
			column = chArray[n]%32;
			maskValue = 1 << column;

			Mask[row] |= maskValue;
		}	
		
		// High quality is asked for only when one cell is shown and the stored quality flag is
		// set.
		if(chArray.length == 1 && mHighQuality > 0)
		{
			Log.e(TAG, "QSetting : 1");
			NetworkMessage.setLiveDefaultQuality(-1, 1);
		}
		else
		{
			Log.e(TAG, "QSetting : 0");
			NetworkMessage.setLiveDefaultQuality(-1, 0);
		}
		
		if(mLiveMode){
			if(chArray.length > 1)
				NetworkMessage.requestLiveStreamSkip(-1, mMultiDivSpeed);
			else
				NetworkMessage.requestLiveStreamSkip(-1, mOneDivSpeed);
			
			NetworkMessage.liveVideoRequest2(Mask);
		} 
		else {
			// Playback is first paused on the new mask, then switched between dual search mode
			// (multi view) and single mode, then re-sent with the real mode and speed.
			NetworkMessage.playbackVideoRequest2(mDate, Mask, NetworkMessage.SH_PAUSE, mPBSpeed);
			if(chArray.length > 1) {
				NetworkMessage.RequestSearchDualMode(1);
			}
			else {
				NetworkMessage.RequestSearchDualMode(0);
			}
			NetworkMessage.playbackVideoRequest2(mDate, Mask, mPBMode, mPBSpeed); 
		}
	}
	
	private void changeVideoNetwork1(int [] chArray)
	{
		int Mask = 0;
	    // Only 1 to 16 cells are accepted; otherwise the error is logged and the mask stays 0.
	    // Negative cells are left out, so channels {4, 5, 6, 7} give the mask 0xF0.
	    if(chArray.length <1 || chArray.length > 16)
	    {
	        Log.e("Player", "NetRequest ChNo Error!");
	    }
		else{
			for(int i=0; i<chArray.length; i++)
			{
				if(chArray[i] >= 0)
					Mask |= 1 << chArray[i];
			}
		}
		
		if(mLiveMode){
			// Skip values are sent only to recorders whose version is 2.14 or newer (major 2 with
			// minor 14 or more, or major above 2); a 2.13 recorder gets no skip request.
			int major = NetworkController.getInstance().getDVRVersionInfo().versionData[0].get();
			int minor = NetworkController.getInstance().getDVRVersionInfo().versionData[1].get();
			
			if(major >= 2)
			{
				if(major == 2 && minor >= 14)
				{
					if(chArray.length == 1)
						NetworkMessage.requestLiveStreamSkip(16, mOneDivSpeed);
					else
						NetworkMessage.requestLiveStreamSkip(16, mMultiDivSpeed);
				}
				else if(major > 2)
				{
					if(chArray.length == 1)
						NetworkMessage.requestLiveStreamSkip(16, mOneDivSpeed);
					else
						NetworkMessage.requestLiveStreamSkip(16, mMultiDivSpeed);
				}
			}
			
			if(chArray.length == 1 && mHighQuality > 0)
			{
				Log.e(TAG, "QSetting : 1");
				NetworkMessage.setLiveDefaultQuality(16, 1);
			}
			else
			{
				Log.e(TAG, "QSetting : 0");
				NetworkMessage.setLiveDefaultQuality(16, 0);
			}
			
			// The mask is kept so that playback buttons and the seek bar can resend it without
			// rebuilding it.
			mVideoMask = Mask;
		
			NetworkMessage.liveVideoRequest(Mask);
		} 
		else {
			mVideoMask = Mask;
			// Same pause, dual-mode and resume sequence as changeVideoNetwork2, with the single
			// int mask.
			NetworkMessage.playbackVideoRequest(mDate, Mask, NetworkMessage.SH_PAUSE, mPBSpeed);
			if(chArray.length == 1) {
				NetworkMessage.RequestSearchDualMode(0);
			}
			else {
				NetworkMessage.RequestSearchDualMode(1);
			}
			NetworkMessage.playbackVideoRequest(mDate, Mask, mPBMode, mPBSpeed); 
		}
	}	

	private void changeGLView(int [] chArray) {
		boolean isSupportDualSearch = NetworkController.getInstance().getSearchDualSupported();
		// The GL view is told whether the recorder supports dual search, since that affects how it
		// splits the screen in playback.
		mView.setViewSplitMode(chArray, mLiveMode, isSupportDualSearch);
	}

	private void changeCamPosition(int ch, int x, int y) {
		mChView[ch % 16].setX(x);
		mChView[ch % 16].setY(y);
	}

	private void changeStatusDisplay(int [] chArray, int mode, int speed) {
		// All labels and borders are hidden first, so only the cells of the new grid are visible
		// afterwards.
		for (int i = 0; i < 16; i++) {
			mChView[i].setVisibility(View.INVISIBLE);
			mBorderView[i].setVisibility(View.INVISIBLE);
		}

		for (int n = 0; n < chArray.length; n++) {
			if (chArray[n] >= 0 && mOsdOn == true){
				mChView[chArray[n] % 16].setText("CAM " + (chArray[n] + 1));
				// Labels are shown only for channels the recorder has; borders appear for every
				// non-negative cell, including channels past the recorder's count.
				if(chArray[n] < NetworkController.getInstance().getDVRMaxCh()) {
					mChView[chArray[n] % 16].setVisibility(View.VISIBLE);
				} else {
					mChView[chArray[n] % 16].setVisibility(View.INVISIBLE);
				}
			}
			if(chArray[n]>=0)
				mBorderView[chArray[n] % 16].setVisibility(View.VISIBLE);
		}

		 // c is the number of cells per side (1, 2, 3 or 4). The cell size comes from integer
		 // division of the OSD size, so a 1080 pixel width with c = 3 gives 360.
		 int c = (int) Math.sqrt(chArray.length);
		 float gapX;
		 float gapY;

		 gapX = mOsdView.getWidth()/c;
		 gapY = mOsdView.getHeight()/c;

		// In landscape the cell size comes from the full screen instead of the OSD.
		if(mPortrait == 0)
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			gapX = dm.widthPixels/c;
			gapY = dm.heightPixels/c;
		}
		
		// Before layout the sizes are 0; this returns without moving anything, and onSizeChanged
		// calls it again later.
		if (gapX <= 0 || gapY <= 0) {
			return;
		}
		int offset = 0;
		for (int n = 0; n < chArray.length; n++) {
			// Cells fill row by row: with c = 3, cell n = 5 sits at column 5 % 3 = 2 and row 5 / 3
			// = 1, so its origin is (2 * gapX, 1 * gapY).
			int cX = (int) (n % c * gapX);
			int cY = (int) (n / c * gapY);
			if (chArray[n] >= 0) {
				// The label sits 2 pixels right of the cell's left edge; the border covers the
				// whole cell.
				changeCamPosition(chArray[n], cX + 2, cY);
				setBorderPosition(chArray[n], cX, cY, (int) gapX, (int) gapY);
			} else {
				// For a 9-cell page that starts past channel 0, such as {9..15, -1, -1}, the empty
				// cells take the unused border slots 0, 1 and so on, so they still get a frame.
				if(chArray.length == 9 && chArray[0] > 0) {
					setBorderPosition(offset, cX, cY, (int) gapX, (int) gapY);
					mBorderView[offset].setVisibility(View.VISIBLE);
					offset++;
				}
			}
		}
		
	}

	@Override
	public void handleStreamMessage(Message msg) {
		switch (msg.what) {
		// Message 0 comes once a connection started by initNetwork is ready; it sends the same
		// grid request that initNetwork sends when a connection already exists.
		case 0:
			if (mLiveMode) {
				if(NetworkController.getInstance().getDVRMaxCh() == 4) 
					changeVideo(m4ChArray);
				else if(NetworkController.getInstance().getDVRMaxCh() == 8) 
					changeVideo(m9ChArray);
				else
					changeVideo(m16ChArray);					
				NetworkMessage.setLiveDefaultQuality(16, 0);

			} else {
				NetworkMessage.requestStreamPBInitialize();
				if(NetworkController.getInstance().getDVRMaxCh() == 4) 
					changeVideo(m4ChArray);
				else if(NetworkController.getInstance().getDVRMaxCh() == 8) 
					changeVideo(m9ChArray);
				else
					changeVideo(m16ChArray);
			}
			break;
		case NetworkMessage.VIDEO_TIME_INFO://주기적으로 현재 프레임의 정보값을 가져옴. 
			//PB 모드에서 Time Seek가 나와야 함.
			ByteBuffer buf = (ByteBuffer) msg.obj;
			// Each frame-info message carries the frame's time in seconds, and updateTime turns it
			// into the shown time and the seek bar position.
			NetworkStructs.frame_info infoFrame = new NetworkStructs.frame_info();
			infoFrame.setByteBuffer(buf, 0);
			updateTime(infoFrame.nSec.get());
			break;
		default:
			break;
		}
	}

	   @Override
	   public void onAlarmOut(int id, boolean alarmOn) 
	   {
	      AlarmOutCommand aCommand = new AlarmOutCommand(id, alarmOn);
	      aCommand.Send();
	   }
	   
	   @Override
	   public void onGotoPreset(int No)
	   {
	       // Preset numbers from the dialog start at 1 and are sent starting at 0, so preset 1
	       // goes out as 0, for the single-view channel m1ChArray[0].
	       PresetCommand gotoPreset = new PresetCommand(m1ChArray[0], NetworkMessage.PTZ_GOTO_PRESET, No-1);
	   	   gotoPreset.Send();
	   }
	   
	   @Override
	   public void onSetPreset(int No)
	   {
			PresetCommand setPreset = new PresetCommand(m1ChArray[0], NetworkMessage.PTZ_PRESET_SET, No-1);
	   		setPreset.Send();
	   }	   
	
	   View.OnClickListener onBottomBtnClick = new View.OnClickListener() { 
		   @Override
			public void onClick(View v) {
				// The list and search buttons swap meaning by mode, matching the icons set in
				// linkXMLResource.
				switch (v.getId()) {
				case R.id.btn_alarm:
					mAlarmOutDialog.show();
					// The dim amount is set after show() on the dialog's window attributes.
					WindowManager.LayoutParams lp = mAlarmOutDialog.getWindow().getAttributes();
					lp.dimAmount = 0.1f;
					mAlarmOutDialog.getWindow().setAttributes(lp);
					break;
					
				case R.id.btn_dvrlist:
					// In live mode the list button just closes this screen, and onStop then closes
					// the connection because mNetworkClose is still true.
					if (mLiveMode) // if Live
						finish();
					else // Calendar Icon
						playbackStart();
					break;
				case R.id.btn_search:
					
					if (mLiveMode) // Live Icon
						playbackStart();
					else  // if Playback
						liveStart();
					break;
				case R.id.btn_snapshot:
				case R.id.btn_land_snapshot:
					// A failed save shows nothing to the user; only the success path in
					// saveScreenImage shows a dialog.
					Bitmap pic = mView.takeScreenshot();

					try {
						saveScreenImage(pic);
					} catch (IOException e) { 
						System.out.println("Completed!");
					}
					break;
				case R.id.btn_osd:
				case R.id.btn_land_osd: 
					// Turning the OSD off hides the labels and time text; turning it back on lets
					// changeStatusDisplay show the labels again. Borders are not changed either
					// way.
					mOsdOn ^= true;// OSD On 
					if(mOsdOn == false){
						for(int i = 0; i < 16; i++ ){
							mChView[i].setVisibility(View.INVISIBLE);
						}
						mTimeView.setVisibility(View.INVISIBLE);
					}
					else{
						changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
						mTimeView.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		};
		
		View.OnClickListener onLiveModeBtnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// PTZ can be toggled only in single view, where m1ChArray[0] is the camera being
				// controlled.
				if(mViewCount == 1)	{
				  mPtzVisible =  !mPtzVisible;
				  showPtz(mPtzVisible);
				}
			}
		};
	
	
	  
	   View.OnClickListener onPBModeBtnClick 		= new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// mPBMode: 1 PLAY, 2 PAUSE, 3 FORWARD, 4 REWIND, 5 PREV FRAME, 6 NEXT FRAME
				int id =  ((Integer) v.getTag());
				// Rewind doubles the speed up to 64, but entering rewind from another mode resets
				// it to 1. From PLAY at 4, the first press gives 8 and then 1; later presses give
				// 2, 4, up to 64, and it stays at 64.
				if(id==BTN_PB_REWIND) {
					if(mPBSpeed < 64) mPBSpeed = mPBSpeed*2;
					if(mPBMode != NetworkMessage.SH_FB) mPBSpeed = 1;
					mPBMode = NetworkMessage.SH_FB;
					AudioModule.getAudioMoudle().audioStop();
					changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
					NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);
					TimeTextViewSetText(false, mDateTime, mPBMode);
				}
				else if(id==BTN_PB_PREVFRAME) {
					AudioModule.getAudioMoudle().audioStop();
					mPBMode = NetworkMessage.SH_B1;
					changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
					NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);
					TimeTextViewSetText(false, mDateTime, mPBMode);
				}
				else if(id==BTN_PB_PLAY) {
					// Play speed depends on the grid: 2 in single view, 4 at 16 cells, and 2 below
					// 16 cells only on recorders with dual search. Play is the one transport
					// action that does not stop audio.
					mPBMode = NetworkMessage.SH_PLAY;
					if(NetworkController.getInstance().getSearchDualSupported()){
					    if(mViewCount ==1) 		mPBSpeed = 2;
					    else if(mViewCount <16)	mPBSpeed = 2;
					    else					mPBSpeed = 4;
					}
					else{
					    if(mViewCount ==1) 		mPBSpeed = 2;
					    else 					mPBSpeed = 4;
					}
					changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
					NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);
					NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);
					TimeTextViewSetText(false, mDateTime, mPBMode);
				}
				else if(id==BTN_PB_PAUSE) {
					AudioModule.getAudioMoudle().audioStop();
					mPBMode = NetworkMessage.SH_PAUSE;
					changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
					NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);
					TimeTextViewSetText(false, mDateTime, mPBMode);
				}
				else if(id==BTN_PB_NEXTFRAME) {
					AudioModule.getAudioMoudle().audioStop();
					mPBMode = NetworkMessage.SH_P1;
					changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
					// In 9 and 16 cell grids the next-frame request is not sent; only the mode and
					// time text change.
					if(mViewCount < 9){
						NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);
					}
					TimeTextViewSetText(false, mDateTime, mPBMode);
				}
				else if(id==BTN_PB_FORWARD){
					AudioModule.getAudioMoudle().audioStop();
					// Same speed rule as rewind: switching from rewind to fast forward starts
					// again at 1X.
					if(mPBSpeed < 64) mPBSpeed = mPBSpeed*2;
					if(mPBMode != NetworkMessage.SH_FF) mPBSpeed = 1;
					mPBMode = NetworkMessage.SH_FF;
					changeStatusDisplay(getCurrentView(), mPBMode, mPBSpeed);
					NetworkMessage.playbackVideoRequest(mDate, mVideoMask, mPBMode, mPBSpeed);
					TimeTextViewSetText(false, mDateTime, mPBMode);
				}

			}

		};
		//=========================화면분할 버튼이 눌릴 때의 설정 부분
		View.OnClickListener onViewSplitBtnClick		= new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pressing the button of the grid already shown moves to the next page of
				// channels, as long as the recorder has more channels than cells; single view
				// always moves on. Another size switches to that size's stored array, so its last
				// page comes back.
				int id =   ((Integer) v.getTag());
				if(id== BTN_SPLIT_01) {
					if(mViewCount == 1)  {
						Message message = new Message();
						message.what = NetworkMessage.VIEW_NEXT_CH; // 다음 채널 그룹
						handleVideoMessage(message);
					}                  
					else {
						changeVideo(m1ChArray);
					}
				}
				else if(id == BTN_SPLIT_04) {
					if(mViewCount == 4) {
						if(NetworkController.getInstance().getDVRMaxCh() > 4)
						{
							Message message = new Message();
							message.what = NetworkMessage.VIEW_NEXT_CH;
							handleVideoMessage(message);
						}
					} else {
						changeVideo(m4ChArray);
					}
				}
				else if(id== BTN_SPLIT_09) {
					if(mViewCount == 9)
					{
						if(NetworkController.getInstance().getDVRMaxCh() > 9)
						{
							Message message = new Message();
							message.what = NetworkMessage.VIEW_NEXT_CH;
							handleVideoMessage(message);
						}
					} 
					else {
						changeVideo(m9ChArray);
					}
				}
				else if(id== BTN_SPLIT_16) {
					if(mViewCount == 16)
					{
						if(NetworkController.getInstance().getDVRMaxCh() > 16)
						{
							Message message = new Message();
							message.what = NetworkMessage.VIEW_NEXT_CH;
							handleVideoMessage(message);
						}
					} 
					else {
						changeVideo(m16ChArray);
					}
				}

			}

		};
		
		View.OnClickListener onOptionBtnClick 		= new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Audio runs only in single view and plays channel m1ChArray[0]; both audio icons
				// are updated together so portrait and landscape agree.
				if(v.getId()==R.id.btn_audio || v.getId()==R.id.btn_land_audio){ // Audio Control
					if(mViewCount==1) {	
						if (mAudioOn) mAudioOn = false;
						else mAudioOn = true;
							
						if(mAudioOn == true){
							AudioModule audioModule = AudioModule.getAudioMoudle();
							if (!audioModule.isRunning())
								audioModule.audioStart(m1ChArray[0]);
						}else{
							AudioModule.getAudioMoudle().audioStop();
						}
						
						if (mAudioOn) 	{
							mLandBtnAudio.setImageResource(R.drawable.lh_audio_n);
							mBtnAudio.setImageResource(R.drawable.lh_audio_n);	
						}
						else {
							mLandBtnAudio.setImageResource(R.drawable.lh_mute_n);
							mBtnAudio.setImageResource(R.drawable.lh_mute_n);
						}

					}
				}			
				// The microphone has only a portrait button and, like audio, works only in single
				// view.
				if(v.getId()==R.id.btn_mic){// Microphone Control
					if(mViewCount==1) {
						if (mMicOn) mMicOn = false;
						else mMicOn = true;

						if(mMicOn == true){
							MicModule micMoudle = MicModule.getMicMoudle();
							if (!micMoudle.isRunning())
								micMoudle.micStart();
						}else{
							MicModule micMoudle = MicModule.getMicMoudle();
							micMoudle.micStop();
						}

						if (mMicOn) {
							mBtnMic.setImageResource(R.drawable.mike_on);
						}
						else {
							mBtnMic.setImageResource(R.drawable.mike_off);
						}
					}
				}
				
			}
		};

		private View.OnTouchListener mTouchPtzControl = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The tag is the PTZ command code set in linkXMLResource.
				short mode =  ((Short)v.getTag()).shortValue();
				ImageView view = (ImageView) v;
				final int action = event.getAction();
				// Press starts the movement and release sends a stop for the same channel; the
				// preset button only opens the preset dialog and sends no stop.
				if (action == MotionEvent.ACTION_DOWN) {
					view.invalidate();
					if(mode == NetworkMessage.PTZ_GOTO_PRESET) // 프리셋 이동
					{
						// 다이얼로그에 Dim 적용
						WindowManager.LayoutParams lp = mPresetDialog.getWindow().getAttributes();
						lp.dimAmount = 0.1f;
						mPresetDialog.getWindow().setAttributes(lp);
						mPresetDialog.show();
					}
					else
					{
						// 줌 인/아웃 코드를 서로 바꿔서 보낸다
						if(mode == NetworkMessage.PTZ_ZOOM_IN) mode = NetworkMessage.PTZ_ZOOM_OUT;
						else if(mode == NetworkMessage.PTZ_ZOOM_OUT) mode = NetworkMessage.PTZ_ZOOM_IN;

						int channel = m1ChArray[0];
						PTZCommand ptzCommand = new PTZCommand(channel, mode);
						ptzCommand.Send();
					}
				} else if(action == MotionEvent.ACTION_UP) {
					view.clearColorFilter(); view.invalidate();
					if(mode != NetworkMessage.PTZ_GOTO_PRESET) {
						int channel = m1ChArray[0];
						PTZStopCommand ptzStopCommand = new PTZStopCommand(channel);
						ptzStopCommand.Send();
					}	
				}
				return false;
			}
		};
		
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back marks the connection for closing, finishes, and still passes the key on to the
		// Activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				mNetworkClose = true;
				finish();
				break;

			}
		}
		return super.onKeyDown(keyCode, event);
	}
	//================================   Dialog 관련 
	@Override
	public void onConnectionStart() {

	}

	@Override
	public void onConnectionFailed() {
		// Each error callback shows its dialog only if no error dialog has been shown yet.
		if (mReturnError == false) {
			mReturnError = true;
			DialogHelper.getInstance().dialogConnectFailed(Player.this,
					Player.this).show();
		}

	}

	@Override
	public void onLoginFailed() {
		if (mReturnError == false) {
			mReturnError = true;
			DialogHelper.getInstance().dialogLoginFailed(Player.this,
					Player.this).show();
		}
	}

	public void onPermissionFailed() {
		if (mReturnError == false) {
			mReturnError = true;
			DialogHelper.getInstance().dialogNoPermission(Player.this,
					Player.this).show();
		}
	}
		@Override
		public void onConnectionLost() {
			if (mReturnError == false) {
				mReturnError = true;
				DialogHelper.getInstance().dialogConnectionLost(Player.this,
						Player.this).show();
			}

		}

		@Override
		public void handleVideoMessage(Message msg) {
			// Messages come from the GL view's touch handling and from the split buttons; the
			// VIEW_NEXT_CH cases are also used as plain method calls.
			switch (msg.what) {
			case NetworkMessage.VIEW_CLICK_EVENT: // 화면 터치 동작 (arg1: 동작, arg2: 채널)
				int action = msg.arg1;
				switch (action) {
				case NetworkMessage.VIEW_CLICK_SINGLE: // 시크바 표시 전환
					// A single tap shows or hides the seek bar, only in playback and only after a
					// window has been built.
					if (mLiveMode == false && mTotalTime > 0) {
				        if (mTimeSeek.getVisibility() == View.GONE) {
				          mTimeSeek.setVisibility(View.VISIBLE);
				          SetPositionTimeView();
				        } else {
				          mTimeSeek.setVisibility(View.GONE);
				          SetPositionTimeView();
				        }
				      }
					break;
				case NetworkMessage.VIEW_CLICK_DOUBLE: // 1분할 / 이전 분할 전환
					
					// A double tap in single view returns to the last multi-cell grid; if
					// mPrevViewCount is not 4, 9 or 16, nothing happens. In a grid it opens the
					// tapped channel (arg2) in single view.
					if (mViewCount == 1) {
						int nPrev = mPrevViewCount;
						if(nPrev == 4)
							changeVideo(m4ChArray);
						else if(nPrev == 9)
							changeVideo(m9ChArray);
						else if(nPrev == 16)
							changeVideo(m16ChArray);
					} else {
						m1ChArray[0] = msg.arg2;
						changeVideo(m1ChArray);
					}
					break;
				case NetworkMessage.VIEW_CLICK_LONG: // 가로모드 조작 바 표시 전환
					// A long tap in landscape shows or hides the right-hand controls and, in
					// playback, the transport bar, then moves the time bar to match.
					if(mPortrait == 0)
					{
						View view = findViewById(R.id.live_landscape_right); 
						if(view.getVisibility() == View.INVISIBLE){
							view.setVisibility(View.VISIBLE);
							if(!mLiveMode) {
								mlPBLayout.setVisibility(View.VISIBLE);
								SetPositionTimeView();
							}
						}						
						else{
							view.setVisibility(View.INVISIBLE);
							if(!mLiveMode) {
								mlPBLayout.setVisibility(View.GONE);
								SetPositionTimeView();
							}
						}
					}
					break;
				default:
					break;
				}
				break;

			case NetworkMessage.VIEW_NEXT_CH: // 다음 체널로 넘어갈 때 
			{
				int dvrMaxCh = NetworkController.getInstance().getDVRMaxCh();
				
				if(mViewCount == 1)
				{
					int [] chArray = new int[1];
					
					// Single view moves to the next camera and wraps to 0 after the last one
					// counted by num_cam.
					if(m1ChArray[0] + 1 < NetworkController.getInstance().getDVRInfo().num_cam.get()) 
						chArray[0] = m1ChArray[0] +1;
					else
						chArray[0] = 0;		
					changeVideo(chArray);
				}
				else if(mViewCount == 4)
				{
					if(dvrMaxCh > 4)
					{
						int [] chArray = new int[4];
						// A grid advances by its own size and wraps to the first page once its
						// last cell is the last channel. With 8 channels, {0..3} goes to {4..7},
						// and since 7 + 1 >= 8 the next press returns to {0..3}.
						if(m4ChArray[3] + 1 >= dvrMaxCh)
						{
							for(int i=0; i<4; i++)
							{
								chArray[i] = i;
							}
						}
						else
						{
							for(int i=0; i<4; i++)
							{
								chArray[i] = m4ChArray[i] + 4;
							}
						}
						changeVideo(chArray); // 변화된 부분을 원격 제어 시킨다. 
					}
				}
				else if(mViewCount == 9)
				{
					if(dvrMaxCh > 9)
					{
						int [] chArray = new int[9];
						
						// With 16 channels, {0..8} goes to {9..17}; cells 16 and 17 get borders
						// but no labels, and the next press returns to {0..8}.
						if(m9ChArray[8] + 1 >= dvrMaxCh)
						{
							for(int i=0; i<9; i++)
							{
								chArray[i] = i;
							}
						}
						else
						{
							for(int i=0; i<9; i++)
							{
								chArray[i] = m9ChArray[i] + 9;
							}
						}
						changeVideo(chArray);
					}
				}
				else if(mViewCount == 16)
				{
					if(dvrMaxCh > 16)
					{
						int [] chArray = new int[16];
					
						if(m16ChArray[15] + 1 >= dvrMaxCh)
						{
							for(int i=0; i<16; i++)
							{
								chArray[i] = i;
							}
						}
						else
						{
							for(int i=0; i<16; i++)
							{
								chArray[i] = m16ChArray[i] + 16;
							}
						}
						changeVideo(chArray);
					}
				}
			}
				break;
			case NetworkMessage.VIEW_PREV_CH: // 이전 체널로 넘어갈 때
			{
				int current = 0;
				int dvrMaxCh = NetworkController.getInstance().getDVRMaxCh();

				if(mViewCount == 1)
				{
					int [] chArray = new int[1];
					// Single view steps back and wraps from channel 0 to the last camera.
					if(m1ChArray[0] > 0) 
						chArray[0] = m1ChArray[0] -1;
					else
						chArray[0] = NetworkController.getInstance().getDVRInfo().num_cam.get()-1;
				
					changeVideo(chArray);
				}
				else if(mViewCount == 4)
				{
					if(dvrMaxCh > 4)
					{
						int [] chArray = new int[4];
					
						current = m4ChArray[0];
						// The 4-cell grid steps back by 4 or wraps to the last four channels; with
						// 16 channels, {0..3} goes to {12..15}.
						if(current-4 >= 0)
						{
							for(int i=0; i<4; i++)
							{
								chArray[i] = m4ChArray[i] - 4;
							}
						}
						else
						{
							for(int i=0; i<4; i++)
							{
								chArray[i] = i + dvrMaxCh - 4;
							}
						}
					
						changeVideo(chArray); // 변화된 화면을 변경시켜줌 
					}
				}
				else if(mViewCount == 9)
				{
					if(dvrMaxCh > 8)
					{
						int [] chArray = new int[9];
						
						current = m9ChArray[0];
						// The 9-cell grid switches between two pages only: any page not starting
						// at 0 goes to {0..8}, and the first page goes to {9..15} with the last
						// two cells empty (-1).
						if(current != 0)
						{
							for(int i=0; i<9; i++)
							{
								chArray[i] = i;
							}
						}
						else
						{
							for(int i=0; i<9; i++)
							{
								chArray[i] = -1;
							}
							
							for(int i=0; i<7; i++)
							{
								chArray[i] = i + 9;
							}
						}						
						changeVideo(chArray);
					}
				}
			}
				break;
			case NetworkMessage.VIEW_CAM_CHANGED: // 전달된 채널 배열로 화면 변경
			{	
				// The channel array comes in msg.obj and is stored as the new grid without being
				// copied.
				int [] chArray = (int[]) msg.obj;	
				changeVideo(chArray);
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void handleAdminMessage(Message msg) {
			ByteBuffer buf;
			NetworkStructs.net_login_t loginInfo;

			switch (msg.what) {
			case NetworkMessage.OP_NET_LOGIN: // 로그인 정보 수신
				buf = (ByteBuffer) msg.obj;
				loginInfo = new NetworkStructs.net_login_t();
				loginInfo.setByteBuffer(buf, 0);
				// The progress dialog exists only when initNetwork started a new connection; a
				// screen that took over an open one gets this only when the DVR drops it.
				if (mProgressDlg != null)
					mProgressDlg.dismiss();
				// Permission.check reads the login privileges and can call back
				// onPermissionFailed.
				Permission.check(Player.this, loginInfo);
				break;
			case NetworkMessage.OP_NET_DVR_VERSION:
				// In live mode the version reply sends the grid request again, since
				// changeVideoNetwork1 chooses the skip request by recorder version.
				if(mLiveMode) {
					if(NetworkController.getInstance().getDVRMaxCh() == 4) 
						changeVideo(m4ChArray);
					else if(NetworkController.getInstance().getDVRMaxCh() == 8) 
						changeVideo(m9ChArray);
					else
						changeVideo(m16ChArray);
				}
				break;
			// Stream timeout and connection failure or timeout all close the progress dialog and
			// go through the single-dialog error path.
			case NetworkMessage.NETWORK_STREAM_TIMEOUT:
				mProgressDlg.dismiss();
				onConnectionFailed();
				break;
			case NetworkMessage.MOBILE_CONNECT_START:
				onConnectionStart();
				break;
			case NetworkMessage.MOBILE_CONNECT_FAILED:
				mProgressDlg.dismiss();
				onConnectionFailed();
				break;
			case NetworkMessage.MOBILE_CONNECT_TIMEOUT:
				mProgressDlg.dismiss();
				onConnectionFailed();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPermissionFailed(int status) {
			// Missing setup or backup privileges are ignored here; a missing search privilege
			// matters only in playback, and any other status shows the no-permission dialog.
			switch (status) {
			case NetworkMessage.NET_PRIV_SETUP:
				break;
			case NetworkMessage.NET_PRIV_BACKUP:
				break;
			case NetworkMessage.NET_PRIV_SEARCH:
				if (mLiveMode == true) {
					return;
				}
				if (mReturnError == false) {
					mReturnError = true;
					DialogHelper.getInstance().dialogNoPermission(Player.this,
							Player.this).show();
				}
				break;
			default: {
				if (mReturnError == false) {
					mReturnError = true;
					DialogHelper.getInstance().dialogNoPermission(Player.this,
							Player.this).show();
				}
				break;
			}
			}
		}

		@Override
		public void dialogResultConnectionCanceled() {
			// Each dialog result closes the screen unless it is already finishing.
			if (isFinishing() == false) {
				finish();
			}
		}

		@Override
		public void dialogResultConnectionFailed() {
			if (isFinishing() == false) {
				finish();
			}

		}

		@Override
		public void dialogResultLoginFailed() {
			if (isFinishing() == false) {
				finish();
			}
		}

		private void playbackStart() {
			// mNetworkClose is cleared before finish so onStop and onDestroy keep the connection
			// for the calendar screen.
			mNetworkClose = false;
			finish();
			Intent i = new Intent(Player.this, org.jaldafen.or.CalendarView.class);
			startActivity(i);
		}

		private void liveStart() {
			// Same as playbackStart, but it opens a new Player, which keeps the open connection
			// and requests live video from initNetwork.
			mNetworkClose = false;
			finish();
			Intent i = new Intent(Player.this, org.jaldafen.or.Player.class);
			// INTENT_NEW_LIVE asks the new Player to start in live mode. See checkIntent.
			i.setFlags(NetworkMessage.INTENT_NEW_LIVE); // 라이브 모드 요청
			startActivity(i);
		}

		void RequestSavePermission() {
			// Asks for external storage read and write through TedPermission, with a denial
			// message from resources; the listener takes no action on either result.
			PermissionListener permissionlistener = new PermissionListener() {

				public void onPermissionGranted() {

				}

				public void onPermissionDenied(List<String> deniedPermissions) {
				}

			};

			TedPermission.with(this).setPermissionListener(permissionlistener)
					.setDeniedMessage(R.string.REQUEST_STORAGE_PERMISSION)
					.setPermissions("android.permission.READ_EXTERNAL_STORAGE",
									"android.permission.WRITE_EXTERNAL_STORAGE").check();
		}
		
	    public void GetPhoneResolution() {
	  
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        // Width and height are kept in portrait terms by swapping them when the screen is in
	        // landscape.
	        if(mPortrait == 1)
	        {
	        	mdeviceWidth = dm.widthPixels;
	        	mdeviceHeight = dm.heightPixels;
	    	}
	    	else
	    	{
	    		mdeviceWidth = dm.heightPixels;
	        	mdeviceHeight = dm.widthPixels;
	    	}
	        
	    	mDensity = dm.density;
	    	// The 4:3 video is centred inside the upper 62 percent of the screen. For 1080 x 1920,
	    	// video_height is 810, area_height 1190 and mYGap (1190 - 810) / 2 = 190. It stays 0
	    	// when the video is taller than that area.
	    	int video_height = mdeviceWidth * 3 / 4;
	    	int area_height = mdeviceHeight  * 62 / 100;
	    	
	    	mYGap = 0;
	    	if(area_height > video_height) {
	    		mYGap = (area_height - video_height) / 2;
	    	}
	    }
	    
	    private int[] getCurrentView() {
	    	// Returns the stored array for the current grid size, or null when mViewCount is none
	    	// of 1, 4, 9 or 16.
	    	if(mViewCount == 1)
			{
				return m1ChArray;
			} else if(mViewCount == 4)
			{
				return m4ChArray;
			} else if(mViewCount == 9)
			{
				return m9ChArray;
			} else if(mViewCount == 16)
			{
				return m16ChArray;
			}	
			return null;
		}
	
	/**
	 * An empty view added to the OSD layout only so that OSD size changes reach
	 * Player.onSizeChanged.
	 */
	class MyCustomView extends View {
		
		Player mPlayer;
		
		public MyCustomView(Context context, Player player) {
			super(context);
			mPlayer = player;
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int old_w, int old_h) {
			super.onSizeChanged(w, h, old_w, old_h);
			// The resize is forwarded only after the view's own handling in super has run.
			mPlayer.onSizeChanged();
			
		}


	}
	
	public void saveScreenImage(Bitmap pic)  throws IOException {
		final BitmapSave savePic;
		
		// The file name comes from FileSavePath built on mDate, which in both modes holds the time
		// of the last frame handled by updateTime.
		FileSavePath savePath = new FileSavePath(mDate);
		StringBuilder dirbuilder = new StringBuilder();		
		
		// The folder is the app's external files directory, then TDVRViewer, then the recorder
		// title; if mkdirs fails, this is only logged.
		dirbuilder.append(getExternalFilesDir(null));  //저장공간
		dirbuilder.append("/TDVRViewer/");
		dirbuilder.append(NetworkController.getInstance().getTitle());
		dirbuilder.append("/");
		try {
			File dirfile = new File(dirbuilder.toString());
			if (!dirfile.exists()) {
				if (!dirfile.mkdirs()) {
					Log.e("Player-CreateFilePath", "###### error");
				}
			}
		} catch (Exception e) {
			Log.e("Player-CreateFilePath", "Create File Failed");
		}
		
		final StringBuilder builder = new StringBuilder();
		builder.append(dirbuilder.toString());
		builder.append("/");
		builder.append(savePath.GetImageFileName());		
		
		Log.w(TAG, builder.toString());
		
		savePic = new BitmapSave(builder.toString());
	
		// The confirmation dialog with the file name appears only when BitmapSave reports success.
		if (savePic.Save(pic)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(Player.this);
			alert.setIcon(R.drawable.tdvr_launcher);
			alert.setTitle(R.string.dvr_snapshot);
			alert.setMessage(savePath.GetImageFileName());
			alert.setPositiveButton(getString(R.string.ok), null).show();
			
		}	
		
	}
	/**
	 * Switches the recording icons and the mRecordingOn flag; no command is sent to the recorder
	 * here.
	 */
	public void RecordFunctionOn(boolean recordMode) {
		// UI Change Img Record ON/OFF
		if(recordMode == true){
			mBtnRecordingOff.setVisibility(View.INVISIBLE);
			mBtnRecordingOn.setVisibility(View.VISIBLE);	
			mRecordingOn = true; // **********요 부분이 모드 설정 변경되는 부분** 
			Log.w("Player", "RECORD MODE IS NOW ON - mRecoringOn True");
		}else{
			mBtnRecordingOn.setVisibility(View.INVISIBLE);
			mBtnRecordingOff.setVisibility(View.VISIBLE);
			mRecordingOn = false; // 애초에 값이 fasle로 시작하는 부분 
			Log.w("Player", "RECORD MODE IS NOW OFF - mRecoringOn False");
		}
	}
	//=================================================== 녹화 버튼 이벤트 
	public void OnClickRecordButton(View v) {
		// Tapping the off icon turns recording on and tapping the on icon turns it off.
		switch (v.getId()) {
		case R.id.action_record_off:
			RecordFunctionOn(true); // recording On TRUE
			
			break;
		case R.id.action_record_on:
			RecordFunctionOn(false); // Recording Off
			
			break;
		default:
			break;
		}
	}
	
	public void ShowRecordIcon(boolean bShow){ 
        // With bShow true the icon matching mRecordingOn is shown; with false both are hidden,
        // which changeVideo does on every grid change.
        if(bShow){
            if(mRecordingOn){	
                mBtnRecordingOff.setVisibility(View.INVISIBLE);
                mBtnRecordingOn.setVisibility(View.VISIBLE);
                Log.w("Player","BtnRecordOff Visible");
            }else {
                mBtnRecordingOn.setVisibility(View.INVISIBLE);
                mBtnRecordingOff.setVisibility(View.VISIBLE);
                Log.w("Player","BtnRecordOff INvisible");
                
            }
        }else{
            mBtnRecordingOff.setVisibility(View.INVISIBLE);
            mBtnRecordingOn.setVisibility(View.INVISIBLE);
        }
    }
	
	private void TimeTextViewSetText(boolean bLive, TGTDateTimePack dt, short mode){
		// The text is the date, two spaces and the time; playback adds three spaces and the mode
		// word, or the speed such as 8X for fast forward and rewind.
		String dateStr = String.format("%04d-%02d-%02d", dt.year, dt.month, dt.day);
		String timeStr = String.format("%02d:%02d:%02d", dt.hour,dt.minute,dt.second);
        StringBuilder builder = new StringBuilder();
        //Live Mode일 때는 날짜 시간만
		builder.append(dateStr).append("  ").append(timeStr);
		// Live text has no mode; the mode argument is read only in playback.
		if(bLive){
			mTimeView.setText(builder.toString());
		}
		//Playback Mode 일 때는 모드와 속도를 같이 표기
		else{
			builder.append("   ");
	
			switch (mode) {
				case NetworkMessage.SH_PLAY :	builder.append("PLAY"); break;
				case NetworkMessage.SH_PAUSE : builder.append("PAUSE"); break;
				case NetworkMessage.SH_FF : builder.append(mPBSpeed+"X"); break;
				case NetworkMessage.SH_FB : builder.append(mPBSpeed+"X"); break;
				case NetworkMessage.SH_B1 : builder.append("PREV FRAME"); break;
				case NetworkMessage.SH_P1 : builder.append("NEXT FRAME"); break;
				default : break;
		}
			mTimeView.setText(builder.toString());
		}
	}
}
