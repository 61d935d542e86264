package org.jaldafen.or;

import android.app.Activity;

public class network_quality extends Activity {
}
