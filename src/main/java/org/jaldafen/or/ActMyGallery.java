package org.jaldafen.or;

import android.app.Activity;

public class ActMyGallery extends Activity {
}
