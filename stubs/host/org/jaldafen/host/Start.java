// The start of the app on this machine. Robolectric is the app's host here: this class only does
// the host's part, starting the launcher Activity (DVRViewer) as the host would and writing a PNG
// of what it shows to target/DVRViewer.png.
package org.jaldafen.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.jaldafen.or.DVRViewer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Host.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {
		@Test
		public void run() throws Exception {
			Activity activity = Robolectric.buildActivity(DVRViewer.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			String png = "target/" + activity.getLocalClassName() + ".png";
			screenshot(activity, png);
			System.out.println("Started " + activity.getComponentName().flattenToShortString() + "; screen: " + png);
		}
	}

	static void screenshot(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
