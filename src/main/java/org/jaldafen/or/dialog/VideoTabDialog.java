/*
 * Offers a choice between normal and high video quality for one channel and reports the choice to
 * a handler as a message. The constructor records the channel and its current quality, onCreate
 * sets up the window and builds the buttons, and the button matching the current quality is
 * disabled so that only a change can be picked. Choosing either quality sends one
 * VIDEO_QUALITY_CHANGED message and dismisses the dialog; Close only dismisses it.
 */
package org.jaldafen.or.dialog;

import Shared.Handler.VideoViewHandler;
import Shared.Network.NetworkMessage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class VideoTabDialog extends Dialog {
	VideoViewHandler	mPlayerHandler;
	static final String STRING_SET    = "Set ";
	static final String STRING_CANCEL = "Close";
	static final String STRING_HQ     = "High";
	static final String STRING_LQ     = "Normal";
	static final int    HQ_VALUE      = 0x00000001;
	static final int    LQ_VALUE      = 0x00000000;
	static final int    SOUND_VALUE   = 0x0000FF00;
	static final int    OK_VALUE      = 0x000000f0;
	static final int    CANCEL_VALUE  = 0x000000ff;
	
	Button   mLQButton;
	Button   mHQButton;
	Button   mCancelButton;
	private LinearLayout				mMainLayout;
	private int							mCh        = 0;
	private int							mHQ        = 0;
	
	public VideoTabDialog(Context context, VideoViewHandler h, int ch, int[] qs ) {
		super(context);
		mCh    = ch;
		// qs is indexed by channel, so ch must be a valid index into it; only that channel's entry
		// is kept.
		mHQ    = qs[ch];
		mPlayerHandler = h;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        getWindow().setAttributes( params );
        this.setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Channels are 0-based internally, so channel 0 is titled Ch1.
        setTitle( "Ch" + (mCh+1) );
        initQualityButtons( mHQ );
	}

	private void initQualityButtons(int q){
	    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( 
	            ViewGroup.LayoutParams.FILL_PARENT, 
	            ViewGroup.LayoutParams.WRAP_CONTENT );
		mMainLayout = new LinearLayout( this.getContext() );
		mMainLayout.setLayoutParams(lp);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);

		StringBuilder setLQ = new StringBuilder(STRING_SET).append(STRING_LQ);
		StringBuilder setHQ = new StringBuilder(STRING_SET).append(STRING_HQ);
		
		mLQButton = new Button( this.getContext() );
		mLQButton.setTag(LQ_VALUE);
		mLQButton.setText(setLQ.toString());
		mLQButton.setOnClickListener( onClick );
		mMainLayout.addView(mLQButton, lp);
		
		mHQButton = new Button( this.getContext() );
		mHQButton.setTag(HQ_VALUE);
		mHQButton.setText(setHQ.toString());
		mHQButton.setOnClickListener( onClick );
		mMainLayout.addView(mHQButton, lp);
		
		// Any stored quality other than HQ_VALUE counts as normal, so a value of 0 or 2 disables
		// the Normal button and leaves High enabled.
		if( HQ_VALUE == q ){
			mLQButton.setEnabled(true);
			mHQButton.setEnabled(false);
		}
		else{
			mLQButton.setEnabled(false);
			mHQButton.setEnabled(true);			
		}

		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams( 
	            ViewGroup.LayoutParams.FILL_PARENT, 
	            ViewGroup.LayoutParams.WRAP_CONTENT );
		
		mCancelButton = new Button( this.getContext() );
		mCancelButton.setTag(CANCEL_VALUE);
		mCancelButton.setText(STRING_CANCEL);
		mCancelButton.setOnClickListener( onClick );
		mMainLayout.addView(mCancelButton, lp2);
		setContentView( mMainLayout );
	}

	/**
	 * Field initializers run during construction, so this listener exists before onCreate attaches
	 * it to the buttons.
	 */
	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Tags are HQ_VALUE, LQ_VALUE or CANCEL_VALUE; any value other than the two quality
			// values only closes the dialog.
			int value = (int) v.getTag();
			if( HQ_VALUE == value) {
				sendQualityInfo( value );
				closeDialog();
			}
			else if( LQ_VALUE == value){
				sendQualityInfo( value );
				closeDialog();
			}
			else{
				closeDialog();
			}
		}
	};
	
	private void sendQualityInfo(int q){
		// Message.obtain with the handler sets it as the target. arg1 carries the 0-based channel
		// and arg2 the chosen quality, 1 for high and 0 for normal.
		Message msg = Message.obtain(mPlayerHandler);
		msg.what   = NetworkMessage.VIDEO_QUALITY_CHANGED;
		msg.arg1   = mCh;
		msg.arg2   = q;
		mPlayerHandler.sendMessage(msg);
	}

	private void closeDialog(){
		dismiss();
	}
	

}
