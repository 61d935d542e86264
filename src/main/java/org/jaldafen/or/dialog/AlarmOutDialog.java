/*
 * Shows a grid of numbered alarm-output buttons plus a Close button, and turns each click into an
 * on/off call on the player callback passed to the constructor. onCreate builds the layout, and
 * one shared click listener reads each button's tag to tell an output index from the Close tag of
 * -1. The on/off state for each output lives only in mAlarmOutStatus, which is reset to zero
 * whenever the buttons are built, so the first press of any button asks to switch it on. Buttons
 * past the output count the device reports are disabled.
 */
package org.jaldafen.or.dialog;

import Shared.Handler.IOnPlayerOptionChanged;
import Shared.Network.NetworkMessage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jni.NetworkController;

public class AlarmOutDialog extends Dialog {
	private Button[]			mAlarmOutButton = new Button[NetworkMessage.COUNT_ALARMOUT];
	private Button				mCancelButton;
	private LinearLayout		mMainLayout;
	/**
	 * Toggle state for each output, 0 for off and 1 for on; only this dialog writes it, and it is
	 * not read from the device.
	 */
	private int[] 				mAlarmOutStatus = new int[NetworkMessage.COUNT_ALARMOUT];
	private LinearLayout[] 		mLinearLayout   = new LinearLayout[4]; 
	private IOnPlayerOptionChanged mParentPlayer;

	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag is the Integer set when the button was built, and the cast unboxes it.
			// Output buttons carry 0-based indexes, while Close carries -1, which fails the range
			// check and dismisses the dialog.
			int index = (int) v.getTag();
			if( index >= 0 && index < NetworkMessage.COUNT_ALARMOUT ){
				sendAlarmOutIndexToPlayer(index);
			}
			else{
				dialogClose();
			}
		}
	};	
		
	public AlarmOutDialog(Context context, IOnPlayerOptionChanged p) {
		super(context);
		mParentPlayer = p;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("AlarmOut");
		dialogModuleInit();
	}

	private void dialogModuleInit(){
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
	            LinearLayout.LayoutParams.FILL_PARENT, 
	            LinearLayout.LayoutParams.WRAP_CONTENT,
			    1.0f);
		mMainLayout= new LinearLayout(this.getContext());
		mMainLayout.setLayoutParams(lp);
    	mMainLayout.setOrientation(LinearLayout.VERTICAL);
    	mMainLayout.setAlpha( 0.8f );
	    
		appendAlarmOutButton(mMainLayout);
		appendCancelButton(mMainLayout);
		setContentView(mMainLayout, lp);
	}

	private void appendAlarmOutButton(LinearLayout layout){
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
	            LinearLayout.LayoutParams.FILL_PARENT, 
	            LinearLayout.LayoutParams.WRAP_CONTENT,
			    1.0f);
		
		// Four horizontal rows are created first because button i is later added to row i/4:
		// indexes 0-3 fill the first row, and index 5 (label 6) lands in the second.
		for(int i=0; i < 4; i++) {
			mLinearLayout[i] = new LinearLayout( this.getContext() );
			mLinearLayout[i].setLayoutParams(lp);
			mLinearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
	    	mMainLayout.addView( mLinearLayout[i] );
		}
		
		for(int i=0; i<NetworkMessage.COUNT_ALARMOUT; i++){
			mAlarmOutStatus[i] = 0;
            int index = i+1;
            String label = "" + (index);
			mAlarmOutButton[i] = new Button(this.getContext());
			mAlarmOutButton[i].setOnClickListener( onClick );
			mAlarmOutButton[i].setTag(i);
			mAlarmOutButton[i].setText( label );
			mAlarmOutButton[i].setTextAppearance(this.getContext(), android.R.style.TextAppearance_Small);
	    	mLinearLayout[i/4].addView( mAlarmOutButton[i], lp );
		}
		// disable alarm out buttons beyond the number of alarm outputs the device has.
		for(int i=NetworkController.getInstance().getDVRInfo().num_ao.get(); i < NetworkMessage.COUNT_ALARMOUT; i++){
			// If the device reports 4 outputs, the loop starts at index 4, so buttons labelled 5
			// and up are disabled; if the count reaches COUNT_ALARMOUT, nothing is disabled.
			mAlarmOutButton[i].setEnabled(false);
		}
    }

	private void appendCancelButton(LinearLayout layout){
	    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( 
	            ViewGroup.LayoutParams.FILL_PARENT, 
	            ViewGroup.LayoutParams.WRAP_CONTENT );
		
		mCancelButton = new Button(this.getContext());
		mCancelButton.setLayoutParams(lp);
		mCancelButton.setOnClickListener( onClick );
		mCancelButton.setTag(-1);
		mCancelButton.setText("Close");
		layout.addView(mCancelButton);
	}

	private void dialogClose(){
		dismiss();
	}

	private void sendAlarmOutIndexToPlayer(int index){
		// A 0 entry sends true and records 1, and anything else sends false and records 0, so
		// pressing the same button twice returns that output to off.
		if( 0 == mAlarmOutStatus[index] ){
			mParentPlayer.onAlarmOut(index, true );
			mAlarmOutStatus[index] = 1;
		}
		else {
			mParentPlayer.onAlarmOut(index, false );
			mAlarmOutStatus[index] = 0;
		}
	}
}
