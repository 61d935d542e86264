/*
 * Shows the manual_text string in the text_page layout's page_text view; the screen holds no state
 * and takes no input.
 */
package org.jaldafen.or;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The help screen.
 */
public class manual_list extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.page_text)).setText(R.string.manual_text);
	}
}
