/*
 * Shows sixteen numbered preset buttons in four rows of four, plus a Close button in its own row,
 * and asks the player callback to move to the pressed preset. A single click listener tells preset
 * buttons from Close by their tag. The dialog stays open after a preset is chosen; only Close
 * dismisses it.
 */
package org.jaldafen.or.dialog;

import Shared.Handler.IOnPlayerOptionChanged;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PreSetDialog extends Dialog {
	private Button[]			mPresetNumberButton = new Button[16];
	private Button				mCancelButton;
	private Button				mSetButton;
	private Button				mGotoButton;
	private LinearLayout		mMainLayout;
	private LinearLayout[] 		mLinearLayout   = new LinearLayout[4]; 
	private IOnPlayerOptionChanged mParentPlayer;

	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Preset buttons carry 0-based tags, but the callback gets 1-based numbers: the button
			// labelled 7 has tag 6 and sends onGotoPreset(7). Close carries -1 and falls to the
			// else branch.
			int index = (int) v.getTag();
			if( index >= 0 && index < 16 ){
				mParentPlayer.onGotoPreset(index+1);
			}
			else{
				dialogClose();
			}
		}
	};	
		
	public PreSetDialog(Context context, IOnPlayerOptionChanged p) {
		super(context);
		mParentPlayer = p;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Goto Preset");
		dialogModuleInit();
		// An alpha of 1 out of 255 makes the gray window background almost fully transparent; this
		// runs after dialogModuleInit has set the content.
		ColorDrawable	color = new ColorDrawable(Color.GRAY);
		color.setAlpha(1);
		this.getWindow().setBackgroundDrawable(color);
	}

	private void dialogModuleInit(){
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
	            LinearLayout.LayoutParams.FILL_PARENT, 
	            LinearLayout.LayoutParams.WRAP_CONTENT,
			    1.0f);
		mMainLayout= new LinearLayout(this.getContext());
		mMainLayout.setLayoutParams(lp);
    	mMainLayout.setOrientation(LinearLayout.VERTICAL);
	    
		appendPresetButton(mMainLayout);
		appendCancelButton(mMainLayout);
		setContentView(mMainLayout, lp);
	}

	private void appendPresetButton(LinearLayout layout){
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
	            LinearLayout.LayoutParams.FILL_PARENT, 
	            LinearLayout.LayoutParams.WRAP_CONTENT,
			    1.0f);
		
		for(int i=0; i < 4; i++) {
			mLinearLayout[i] = new LinearLayout( this.getContext() );
			mLinearLayout[i].setLayoutParams(lp);
			mLinearLayout[i].setOrientation(LinearLayout.HORIZONTAL);
	    	mMainLayout.addView( mLinearLayout[i] );
		}
		
		for(int i=0; i<16; i++){
            int index = i+1;
            String label = "" + (index);
			mPresetNumberButton[i] = new Button(this.getContext());
			mPresetNumberButton[i].setOnClickListener( onClick );
			mPresetNumberButton[i].setTag(i);
			mPresetNumberButton[i].setText( label );
			mPresetNumberButton[i].setTextColor( Color.WHITE );
	    	// i/4 picks the row, so indexes 0-3 go to row 0 and 12-15 to row 3, which is why four
	    	// rows were created above.
	    	mLinearLayout[i/4].addView( mPresetNumberButton[i], lp );
		}
    }

	private void appendCancelButton(LinearLayout layout){
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
	            LinearLayout.LayoutParams.FILL_PARENT, 
	            LinearLayout.LayoutParams.WRAP_CONTENT,
			    1.0f);
		
		// The Close button gets its own horizontal row, added to mMainLayout after the four preset
		// rows so it sits at the bottom.
		LinearLayout linear= new LinearLayout( this.getContext() );
	    linear.setLayoutParams(lp);
		linear.setOrientation(LinearLayout.HORIZONTAL);
    	mMainLayout.addView( linear );

		mCancelButton = new Button(this.getContext());
		mCancelButton.setOnClickListener( onClick );
		mCancelButton.setTag(-1);
		mCancelButton.setText("Close");
		mCancelButton.setTextColor( Color.WHITE );
    	linear.addView( mCancelButton, lp );
	}

	private void dialogClose(){
		dismiss();
	}

}
