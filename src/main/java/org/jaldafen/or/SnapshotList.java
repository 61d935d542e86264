package org.jaldafen.or;

import android.app.Activity;

public class SnapshotList extends Activity {
}
