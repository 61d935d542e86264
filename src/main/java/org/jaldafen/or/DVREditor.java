package org.jaldafen.or;

import android.app.Activity;

public class DVREditor extends Activity {
}
