// The start of the app on this machine. Robolectric is the app's host here: this class only does
// the host's part. It runs the DVR stand-in (stubs/dvr) beside the app, with the options given in
// the property "dvr" (default: --port 9000), starts the launcher Activity (DVRViewer) as the host
// would, writes a PNG of what each screen shows to target/<Screen>.png, and then takes a user's
// actions from standard input, one per line, until end of input:
//   tap <id name | text>     click a view, a dialog's button or a list row
//   type <id name> <text>    type text into a field
//   item <n>                 click row n of the screen's list
//   back                     the back key (closes a dialog first)
//   wait <msec>              let the network and the screens run
// Started activities are launched, and finished ones closed with their result handed back, as the
// host's activity manager would.
package org.jaldafen.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import dvr.DvrStandIn;

import org.jaldafen.or.DVRViewer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class Start {
	public static void main(String[] args) throws Exception {
		// The DVR stand-in runs beside the app, with the options of the property "dvr".
		final String[] dvrArgs = System.getProperty("dvr", "--port 9000").trim().split("\\s+");
		Thread dvr = new Thread() {
			public void run() {
				try {
					DvrStandIn.main(dvrArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		dvr.setDaemon(true);
		dvr.start();
		Result result = new JUnitCore().run(Host.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {
		/** A started screen, with the intent and request code (-1: none) that started it. */
		static class Screen {
			final ActivityController<? extends Activity> controller;
			final Intent intent;
			final int requestCode;

			Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
				this.controller = controller;
				this.intent = intent;
				this.requestCode = requestCode;
			}
		}

		/** The activity stack. */
		final Deque<Screen> stack = new ArrayDeque<Screen>();

		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			push(new Intent(app, DVRViewer.class), -1);
			settle(500);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; !stack.isEmpty() && (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty())
					continue;
				try {
					command(line);
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				settle(line.startsWith("wait") ? 0 : 500);
			}
		}

		Activity top() {
			return stack.peek().controller.get();
		}

		void push(Intent intent, int requestCode) throws Exception {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty())
				stack.peek().controller.pause();
			ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
			if (!stack.isEmpty())
				stack.peek().controller.stop();
			stack.push(new Screen(next, intent, requestCode));
		}

		/** Launches what the top screen started and closes what finished, until nothing changes. */
		void follow() throws Exception {
			while (!stack.isEmpty()) {
				ShadowActivity top = shadowOf(top());
				ShadowActivity.IntentForResult started = top.getNextStartedActivityForResult();
				Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (started != null) {
					push(started.intent, started.requestCode);
				} else if (fromApp != null) {
					push(fromApp, -1);
				} else if (top().isFinishing()) {
					Screen done = stack.pop();
					done.controller.pause().stop().destroy();
					if (stack.isEmpty())
						return;
					if (done.requestCode >= 0)
						shadowOf(top()).receiveResult(done.intent, top.getResultCode(), top.getResultIntent());
					stack.peek().controller.restart().resume();
				} else {
					return;
				}
			}
		}

		/** Runs the main looper for a while so that network replies reach the screens. */
		void settle(long msec) throws Exception {
			// The host's clock moves only when told: it is moved on with real time here.
			for (long passed = 0; passed <= msec && !stack.isEmpty(); passed += 20) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				follow();
				Thread.sleep(20);
			}
			if (stack.isEmpty()) {
				System.out.println("The app has closed.");
				return;
			}
			Dialog dialog = dialog();
			String png = "target/" + top().getLocalClassName() + ".png";
			screenshot(top(), dialog, png);
			System.out.println("Screen: " + top().getLocalClassName() + (dialog != null ? " with a dialog" : "") + " (" + png + ")");
		}

		static Dialog dialog() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() ? dialog : null;
		}

		void command(String line) throws Exception {
			String[] words = line.split("\\s+", 3);
			String verb = words[0];
			String arg = line.length() > verb.length() ? line.substring(verb.length()).trim() : "";
			Dialog dialog = dialog();
			if (verb.equals("back")) {
				if (dialog != null)
					dialog.cancel();
				else
					top().onBackPressed();
			} else if (verb.equals("wait")) {
				settle(Long.parseLong(arg));
			} else if (verb.equals("item")) {
				ListView list = find(top().getWindow().getDecorView(), ListView.class);
				int position = Integer.parseInt(arg);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
			} else if (verb.equals("type")) {
				View field = view(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), words[1]);
				((TextView) field).setText(words.length > 2 ? words[2] : "");
			} else if (verb.equals("tap")) {
				tap(dialog, arg);
			} else {
				System.out.println("! unknown: " + verb);
			}
		}

		void tap(Dialog dialog, String target) {
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				ListView items = alert.getListView();
				for (int i = 0; items != null && i < items.getCount(); i++) {
					if (String.valueOf(items.getItemAtPosition(i)).equalsIgnoreCase(target)) {
						items.performItemClick(null, i, i);
						return;
					}
				}
			}
			View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
			View view = view(root, target);
			// The view, or the first clickable view or list row that holds it, takes the click.
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.isClickable()) {
					v.performClick();
					return;
				}
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
					return;
				}
			}
			view.performClick();
		}

		/** A view under root by its id name, or else by its text. */
		static View view(View root, String target) {
			int id = root.getResources().getIdentifier(target, "id", root.getContext().getPackageName());
			if (id == 0)
				id = root.getResources().getIdentifier(target, "id", "android");
			View view = id != 0 ? root.findViewById(id) : null;
			if (view == null)
				view = byText(root, target);
			if (view == null)
				throw new IllegalArgumentException("no view " + target);
			return view;
		}

		static View byText(View view, String text) {
			if (view.getVisibility() != View.VISIBLE)
				return null;
			if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text))
				return view;
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = byText(((ViewGroup) view).getChildAt(i), text);
					if (found != null)
						return found;
				}
			}
			return null;
		}

		static <T> T find(View view, Class<T> type) {
			if (type.isInstance(view))
				return type.cast(view);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					T found = find(((ViewGroup) view).getChildAt(i), type);
					if (found != null)
						return found;
				}
			}
			return null;
		}
	}

	static void screenshot(Activity activity, Dialog dialog, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.drawColor(0x80000000);
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
