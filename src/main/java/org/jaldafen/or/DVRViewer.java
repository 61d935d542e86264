/*
 * Runs the app's main menu screen. On create it checks Google Play services, fetches a Firebase
 * instance token in the background and hands it, with the push endpoint and model name, to
 * NetworkController. It also registers the push notification channel and wires six menu images to
 * one click listener that opens the list, gallery, notification and settings screens. When started
 * with any intent extras it simulates a tap on the notification entry, and the notification list's
 * result comes back through onActivityResult to open live view or playback for a named DVR. On
 * each resume it resizes the six menu images to share the screen height left under the top image.
 */
package org.jaldafen.or;

import Shared.Log.MyLog;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import jni.NetworkController;

public class DVRViewer extends Activity{
	private final static String TAG = "DVRViewer";
	final static int NOTI_LIST_REQUEST = 1;
	final static int NOTI_RESULT_CODE = 1001;

	/**
	 * Sent together with the instance token to NetworkController.setPushInfo once the token
	 * arrives.
	 */
	final static String push_api_address = "https://push-api.example/push";

	final static String dvr_model = "TDVR";

	/**
	 * Holds the Firebase token once getInstanceIdToken's callback succeeds. It is null before that
	 * or after a failure, and load_setting forwards whatever it holds at click time.
	 */
	public String mDevice_id;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public int mNotiListEntered = 0;

	private BroadcastReceiver mRegistrationBroadcastReceiver;

	/**
	 * The lookup completes asynchronously, so mDevice_id and the NetworkController push info are
	 * set some time after onCreate returns. On failure only a warning is logged and neither is
	 * touched.
	 */
	public void getInstanceIdToken() {
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Log.w(TAG, "getInstanceId failed", task.getException());
							return;
						}

						// Get new Instance ID token
						String token = task.getResult().getToken();
						mDevice_id = token;

						Log.e(TAG, token);
						NetworkController.getInstance().setPushInfo(mDevice_id, push_api_address, dvr_model);
					}
				});
	}

    /**
     * The returned Point holds the drawable's intrinsic width in x and height in y, which does not
     * depend on how the view is currently laid out.
     */
    public Point getActualSize(ImageView imageView) {
        // view 의 높이, 넓이
        imageView.getHeight();
        imageView.getWidth();

        // 원본 사진의 높이, 넓이
        int originWidth = imageView.getDrawable().getIntrinsicWidth();
        int originHeight = imageView.getDrawable().getIntrinsicHeight();

        return new Point(originWidth,originHeight);
    }
    
    @Override
	protected void onResume() {
		super.onResume();

		// Registered on every resume and unregistered in onPause, so these three local broadcast
		// actions reach the receiver only while this screen is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationReady"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
		
        Log.d("DVRViewer.java2", "OnResume");
        
        //////////////////////////////////////////////////////////////////////////////
        // 옵션 메뉴 아이템 높이는 이미지의 세로 길이를 기준으로 하므로
        // 0번째 이미지가 ActionBar와 붙어 있기 때문에 아이템의 높이를 초과하므로
        // 0번째 아이템의 높이만큼 빼주고 아이템을 6등분 하기 위해
        // ImageView의 width와 Height 설정
        //////////////////////////////////////////////////////////////////////////////
        
        int height = 0;
 
        DisplayMetrics dm = new DisplayMetrics();
        ImageView[] imageView = new ImageView[7];
        Point point;
        
        // size receives the default display's size in pixels, and only size.y is used below.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        int height_sum = 0;
        int first_height = 0;
        int toserve_height = 0;
        
        // First pass: sums the intrinsic heights of all seven images and keeps the top image's
        // height separately in first_height.
        for(int i = 0 ; i < 7 ;i++){
        	
        	if(i == 0)
        		imageView[i] = (ImageView)findViewById(R.id.ImageView01);
        	else if(i == 1)
        		imageView[i] = (ImageView)findViewById(R.id.main_dvr_add_edit_delete);
        	else if(i == 2)
        		imageView[i] = (ImageView)findViewById(R.id.main_live_monitoring);
        	else if(i == 3)
        		imageView[i] = (ImageView)findViewById(R.id.main_playback);
        	else if(i == 4)
        		imageView[i] = (ImageView)findViewById(R.id.main_snapshot);
        	else if(i == 5)
        		imageView[i] = (ImageView)findViewById(R.id.main_noti);
        	else if(i == 6)
        		imageView[i] = (ImageView)findViewById(R.id.main_setting);
        	
        	point = getActualSize(imageView[i]);
        	
        	if(i == 0){
        		first_height = point.y;
        		height_sum = point.y;
        	}
        	else{
        		height_sum += point.y;
        	}
        }
        
        // When the images' natural heights already fit within the screen height, nothing is
        // resized.
        if(height_sum < size.y)
        	return;
        
        // Scales the top image's share of the total into screen pixels and keeps the rest;
        // multiplying before dividing keeps integer precision. Example: screen 1920, first 300,
        // sum 2400 gives 1920 - 300*1920/2400 = 1680, then 1630 after the 50 px margin, and 1630/6
        // = 271 px per item after truncation.
        toserve_height = size.y - first_height * size.y / height_sum;
        toserve_height -= 50;
        
        height = toserve_height / 6;
        
        // Second pass: index 0 is skipped so the top image keeps its height, and images 1 to 6 get
        // the computed height. Each must sit in a LinearLayout for the LayoutParams cast to hold.
        for(int i = 0 ; i < 7 ;i++){
        	
        	if(i == 0)
        		continue;
        	else if(i == 0)
        		imageView[i] = (ImageView)findViewById(R.id.ImageView01);
        	else if(i == 1)
        		imageView[i] = (ImageView)findViewById(R.id.main_dvr_add_edit_delete);
        	else if(i == 2)
        		imageView[i] = (ImageView)findViewById(R.id.main_live_monitoring);
        	else if(i == 3)
        		imageView[i] = (ImageView)findViewById(R.id.main_playback);
        	else if(i == 4)
        		imageView[i] = (ImageView)findViewById(R.id.main_snapshot);
        	else if(i == 5)
        		imageView[i] = (ImageView)findViewById(R.id.main_noti);
        	else if(i == 6)
        		imageView[i] = (ImageView)findViewById(R.id.main_setting);
			else
				imageView[i] = null;

        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView[i].getLayoutParams();
        	params.height = height;
        	imageView[i].setLayoutParams(params);
        }
	}

    @Override
	protected void onPause() {
		// unregister registration receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		Log.d("API Version", "OnCreate DVR Viewer version: " + Build.VERSION.SDK_INT);

		// Without Play services the token is never requested, so mDevice_id stays null for this
		// activity.
		if (checkPlayServices()) {
			getInstanceIdToken();
		}
		

		CreateNotificationChannel();
		
		
		

		// Android requires window features to be requested before setContentView installs the
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 지움

		setContentView(R.layout.main_menu_tdvr);

		findViewById(R.id.main_dvr_add_edit_delete).setOnClickListener(mClickListener);
		findViewById(R.id.main_live_monitoring).setOnClickListener(mClickListener);
		findViewById(R.id.main_playback).setOnClickListener(mClickListener);
		findViewById(R.id.main_snapshot).setOnClickListener(mClickListener);
	    findViewById(R.id.main_noti).setOnClickListener(mClickListener);
		findViewById(R.id.main_setting).setOnClickListener(mClickListener);
	    
		Intent intent = getIntent();
		String pushEvent = (String) intent.getSerializableExtra(
				"pushNotification");

		// Any extras at all, not only pushNotification, take the push path. The simulated click
		// opens the notification list for a result, just as a user tap would.
		if(intent.getExtras() == null){
			MyLog.d("dvr viewer","invoked by user");
		}
		else{
			MyLog.e("dvr viewer push",pushEvent);
			findViewById(R.id.main_noti).performClick();
		}
	    

	}
	
	@Override
	protected void onActivityResult(int req_code, int result_code, Intent data){
		Log.d("on activity", "result req_code : " + req_code + "result code : " + result_code);

        // Only the notification list started by load_noti with NOTI_LIST_REQUEST and returning
        // NOTI_RESULT_CODE is handled, and data is read only on that path.
        if(req_code == NOTI_LIST_REQUEST){
        	if(result_code == NOTI_RESULT_CODE){
        		String key = data.getStringExtra("key");
        		String dvr_name = data.getStringExtra("dvrname");
        		String date_time = data.getStringExtra("searchtime");
        		String ch = data.getStringExtra("ch");
        		
        		MyLog.e("dvr viewer", "searchtime : ["+date_time+"] ch "+ch);
        		
                // key picks the target. live opens the live list for dvr_name, and play opens
                // playback for dvr_name at searchtime, which may be null.
                if(key != null && dvr_name != null){
                	if(key.equals("live")) {
                        Log.d("on activity", "LIVE");
                        if( dvr_name != null)
                            load_live_monitoring(dvr_name);
                    }
                	if(key.equals("play")) {
                        Log.d("on activity", "PLAY");
                        if( dvr_name != null)
							load_playback(dvr_name, date_time);
                    }else {
                        Log.d("on activity", "NOTHING");
                    }
                }
    		}
        }
	}

    /**
     * Shared by the six menu images registered in onCreate, it dispatches by view id. Live and
     * playback are opened without a DVR name here, so DVRList gets no dvrname extra.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_dvr_add_edit_delete:
				load_add_edit_delete();
				break;
			case R.id.main_live_monitoring:
                load_live_monitoring(null);
				break;
			case R.id.main_playback:
                load_playback(null, null);
				break;
		    case R.id.main_snapshot:
				load_gallery(); 
				break;
		    case R.id.main_noti:
				load_noti();
				break;
			case R.id.main_setting:
				load_setting();
				break;
			}
		}
	};

    // DVR 추가/수정/삭제 화면 호출
    void load_add_edit_delete() {
        Intent intent = new Intent(DVRViewer.this, DVRList.class);
        intent.putExtra("list_mode", "1");
        startActivity(intent);
    }

    // Live 모니터링 화면 호출
	void load_live_monitoring(String dvr_name) {
        // Uses list_mode 2. dvrname is added only when a name is given, which happens on the
        // notification-result path.
        Intent intent = new Intent(DVRViewer.this, DVRList.class);
        intent.putExtra("list_mode", "2");
        
        if( dvr_name != null) {
        	intent.putExtra("dvrname", dvr_name);
        }
        
        startActivity(intent);
	}

	// 재생 화면 호출
	void load_playback(String dvr_name, String searchtime) {
        // Uses list_mode 3. searchtime is attached only together with dvrname, so a time without a
        // name is dropped.
        Intent intent = new Intent(DVRViewer.this, DVRList.class);
        intent.putExtra("list_mode", "3");
        
        if( dvr_name != null) {
        	intent.putExtra("dvrname", dvr_name);
        	intent.putExtra("searchtime", searchtime);	
        }
        startActivity(intent);
	}
	
	void load_gallery() {
		Intent intent = new Intent(DVRViewer.this, SnapshotList.class);
		startActivity(intent);
	}
	
	void load_noti() {
		// Started for a result so that the chosen notification comes back through onActivityResult
		// with NOTI_LIST_REQUEST.
		Intent intent = new Intent(DVRViewer.this, NotiList.class);
		startActivityForResult(intent, NOTI_LIST_REQUEST);
	}
	
	void load_setting() {
		Intent intent = new Intent(DVRViewer.this, DVRSetting2.class);
		intent.putExtra("device_id", mDevice_id);
		startActivity(intent);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				// The dialog's request code 0 is not handled in onActivityResult, and false is
				// returned either way. So the token is not fetched on this launch even after the
				// user resolves the error.
				apiAvailability.getErrorDialog(this, resultCode, 0).show();
				Log.i(TAG, "This device is supported, but needs to update google play services.");
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			return false;
		}

		Log.i(TAG, "This device is supported, google play services is up to date.");
		return true;
	}

	private void CreateNotificationChannel() {
		// Notification channels exist only from Android 8.0 (API 26); on earlier versions nothing
		// is registered.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			return;
		}

		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		String id = "id_push";
		CharSequence name = "Push Channel";
		String description = "channel description";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;

		NotificationChannel mChannel = null;
		mChannel = new NotificationChannel(id, name, importance);

		mChannel.setDescription(description);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.GREEN);
		mChannel.enableVibration(true);
		// Vibration patterns alternate off and on durations in milliseconds, starting with off:
		// wait 100, vibrate 200, wait 100, vibrate 200.
		mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
		// VISIBILITY_PRIVATE lets the lock screen show that a notification exists while hiding its
		// content.
		mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		mNotificationManager.createNotificationChannel(mChannel);

	}
}
