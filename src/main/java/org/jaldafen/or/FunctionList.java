package org.jaldafen.or;

import android.app.Activity;

public class FunctionList extends Activity {
}
