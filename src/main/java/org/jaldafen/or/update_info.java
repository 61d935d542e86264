/*
 * Shows a static text page: onCreate loads the shared text_page layout and puts the update_text
 * string resource into its page_text view.
 */
package org.jaldafen.or;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The version and its update history.
 */
public class update_info extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.page_text)).setText(R.string.update_text);
	}
}
