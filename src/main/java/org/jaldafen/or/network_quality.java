package org.jaldafen.or;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

/**
 * Video quality: high quality on or off, and the frame-rate choice (0, 1, 2: all, 1/2, 1/4 of the
 * frames) for single and multi view. Gets HighQ, OneDiv, MultiDiv as "0" / "1" / "2" and returns
 * RESULT_OK with HighQRet, OneDivRet, MultiDivRet in the same form.
 */
public class network_quality extends Activity {
	/**
	 * The index of an id is the choice value: 0 for all frames, 1 for 1/2, 2 for 1/4.
	 */
	static final int[] ONE_DIV = { R.id.one_div_0, R.id.one_div_1, R.id.one_div_2 };
	static final int[] MULTI_DIV = { R.id.multi_div_0, R.id.multi_div_1, R.id.multi_div_2 };

	CheckBox mHighQ;
	RadioGroup mOneDiv;
	RadioGroup mMultiDiv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.video_quality_setting);
		setContentView(R.layout.network_quality);

		mHighQ = (CheckBox) findViewById(R.id.high_quality);
		mOneDiv = (RadioGroup) findViewById(R.id.one_div);
		mMultiDiv = (RadioGroup) findViewById(R.id.multi_div);

		Intent intent = getIntent();
		// Only "1" turns high quality on; null or anything else leaves it off.
		mHighQ.setChecked("1".equals(intent.getStringExtra("HighQ")));
		// With a missing or unknown extra, single view defaults to 1 and multi view to 2.
		mOneDiv.check(ONE_DIV[choice(intent.getStringExtra("OneDiv"), 1)]);
		mMultiDiv.check(MULTI_DIV[choice(intent.getStringExtra("MultiDiv"), 2)]);

		findViewById(R.id.quality_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("HighQRet", mHighQ.isChecked() ? "1" : "0");
				// With nothing checked the id is -1, and indexOf returns 0.
				data.putExtra("OneDivRet", String.valueOf(indexOf(ONE_DIV, mOneDiv.getCheckedRadioButtonId())));
				data.putExtra("MultiDivRet", String.valueOf(indexOf(MULTI_DIV, mMultiDiv.getCheckedRadioButtonId())));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	// "0", "1" or "2" as DVRSetting2 sends them; anything else gives the default.
	private static int choice(String value, int def) {
		if ("0".equals(value)) return 0;
		if ("1".equals(value)) return 1;
		if ("2".equals(value)) return 2;
		return def;
	}

	/**
	 * An id not in the array gives 0.
	 */
	private static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++)
			if (ids[i] == id) return i;
		return 0;
	}
}
