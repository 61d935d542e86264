// The start of the app on this machine. Robolectric is the app's host here: this class only does
// the host's part. It runs the DVR stand-in (stubs/dvr) beside the app, with the options given in
// the property "dvr" (default: --port 9000), starts the launcher Activity (DVRViewer) as the host
// would, writes a PNG of what each screen shows to target/<Screen>.png, and then takes a user's
// actions from standard input, one per line, until end of input:
//   tap <view>               click a view, a dialog's button or a list row
//   type <view> <text>       type text into a field
//   item <n>                 click row n of the screen's list
//   back                     the back key, to the showing dialog or else the screen
//   wait <msec>              let the network and the screens run
//   press <view>, move <view>, release   a finger down on a view, moving to another, lifted
//   swipe <view> left|right  a quick fling across a view
//   double <view>            two quick taps on a view
//   rotate land|port         turn the device
//   push key=value;...       a push message arrives: PushService starts with those string extras
//   notification             tap the last posted notification
//   grant <permission> ...   the user allows the permissions
// A view is named by its id name or else its text; <id>#<n> names the n-th view with that id, from 0.
// Touches go to the top window (the dialog's, if one shows) at the view's centre. Started activities
// are launched, and finished ones closed wherever they stand, with their result handed back, as the
// host's activity manager would.
package org.jaldafen.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import dvr.DvrStandIn;

import org.jaldafen.or.DVRViewer;
import org.jaldafen.or.PushService;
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
		/** The held touch: its window, the time it went down and where it is. */
		View touchRoot;
		long touchDown;
		float touchX, touchY;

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
			// Of the launch flags only CLEAR_TOP is heeded here. Launch modes, NEW_TASK,
			// SINGLE_TOP and the rest are ignored, which Android's activity manager would honour.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// With CLEAR_TOP, an instance already in the stack closes with all above it and starts afresh.
			boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
			for (Screen screen : stack) {
				if (clearTop && screen.controller.get().getClass() == cls) {
					for (Screen above : stack) {
						above.controller.get().finish();
						if (above == screen)
							break;
					}
					break;
				}
			}
			Screen previous = stack.peek();
			if (previous != null)
				previous.controller.pause();
			ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
			if (previous != null)
				previous.controller.stop();
			closeFinished();
			stack.push(new Screen(next, intent, requestCode));
		}

		/** Closes the finished screens in the stack, which are all stopped, wherever they stand. */
		void closeFinished() {
			List<Screen> screens = new ArrayList<Screen>(stack);
			for (int i = 0; i < screens.size(); i++) {
				Screen done = screens.get(i);
				if (!done.controller.get().isFinishing())
					continue;
				stack.remove(done);
				if (i + 1 < screens.size())
					handResult(done, screens.get(i + 1));
				done.controller.destroy();
			}
		}

		/** Hands a finished screen's result to the screen below it, if it was started for one. */
		static void handResult(Screen done, Screen below) {
			ShadowActivity shadow = shadowOf(done.controller.get());
			if (done.requestCode >= 0)
				shadowOf(below.controller.get()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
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
					done.controller.pause();
					closeFinished();
					if (!stack.isEmpty()) {
						handResult(done, stack.peek());
						stack.peek().controller.restart().resume();
					}
					done.controller.stop().destroy();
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
			View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
			long now = SystemClock.uptimeMillis();
			if (verb.equals("back")) {
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					KeyEvent key = new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0);
					if (dialog != null)
						dialog.dispatchKeyEvent(key);
					else
						top().dispatchKeyEvent(key);
				}
			} else if (verb.equals("wait")) {
				settle(Long.parseLong(arg));
			} else if (verb.equals("item")) {
				ListView list = find(top().getWindow().getDecorView(), ListView.class);
				int position = Integer.parseInt(arg);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
			} else if (verb.equals("type")) {
				((TextView) view(root, words[1])).setText(words.length > 2 ? words[2] : "");
			} else if (verb.equals("tap")) {
				tap(dialog, arg);
			} else if (verb.equals("press")) {
				touchRoot = root;
				touchDown = now;
				touchAt(MotionEvent.ACTION_DOWN, arg, now);
			} else if (verb.equals("move")) {
				touchAt(MotionEvent.ACTION_MOVE, arg, now);
			} else if (verb.equals("release")) {
				touch(touchRoot, MotionEvent.ACTION_UP, touchDown, now, touchX, touchY);
				touchRoot = null;
			} else if (verb.equals("swipe")) {
				View view = view(root, words[1]);
				float[] centre = centre(view);
				float reach = (words[2].equals("left") ? -0.4f : 0.4f) * view.getWidth();
				// From one side to the other in 20 ms, faster than NetworkMessage.FLIP_SENSIVITY.
				touch(root, MotionEvent.ACTION_DOWN, now, now, centre[0] - reach, centre[1]);
				for (int i = 1; i <= 4; i++)
					touch(root, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, now, now + 5 * i, centre[0] - reach + reach * i / 2, centre[1]);
			} else if (verb.equals("double")) {
				float[] centre = centre(view(root, arg));
				for (int i = 0; i < 2; i++) {
					touch(root, MotionEvent.ACTION_DOWN, now + 100 * i, now + 100 * i, centre[0], centre[1]);
					touch(root, MotionEvent.ACTION_UP, now + 100 * i, now + 100 * i + 50, centre[0], centre[1]);
				}
			} else if (verb.equals("rotate")) {
				RuntimeEnvironment.setQualifiers(arg.equals("land") ? "+land" : "+port");
				// Only the top screen takes the new configuration. Screens below are not recreated
				// when they come back, as they would be on Android.
				stack.peek().controller.configurationChange();
			} else if (verb.equals("push")) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushService.class);
				for (String pair : arg.split(";")) {
					if (pair.indexOf('=') > 0)
						intent.putExtra(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
				}
				Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1).destroy();
			} else if (verb.equals("notification")) {
				NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
				StatusBarNotification last = null;
				for (StatusBarNotification posted : manager.getActiveNotifications()) {
					if (last == null || posted.getNotification().when >= last.getNotification().when)
						last = posted;
				}
				if (last == null)
					throw new IllegalStateException("no notification");
				last.getNotification().contentIntent.send();
				if ((last.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0)
					manager.cancel(last.getTag(), last.getId());
			} else if (verb.equals("grant")) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(arg.split("\\s+"));
			} else {
				System.out.println("! unknown: " + verb);
			}
		}

		/** The held touch goes down or moves to the centre of a view in its window. */
		void touchAt(int action, String target, long time) {
			if (touchRoot == null)
				throw new IllegalStateException("no touch is held");
			float[] centre = centre(view(touchRoot, target));
			touchX = centre[0];
			touchY = centre[1];
			touch(touchRoot, action, touchDown, time, touchX, touchY);
		}

		static void touch(View root, int action, long downTime, long time, float x, float y) {
			MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
			root.dispatchTouchEvent(event);
			event.recycle();
		}

		/** A view's centre in its window. */
		static float[] centre(View view) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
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

		/** A view under root by its id name, or else by its text; "#n" picks the n-th such view, from 0. */
		static View view(View root, String target) {
			int n = 0;
			if (target.matches(".+#\\d+")) {
				n = Integer.parseInt(target.substring(target.lastIndexOf('#') + 1));
				target = target.substring(0, target.lastIndexOf('#'));
			}
			int id = root.getResources().getIdentifier(target, "id", root.getContext().getPackageName());
			if (id == 0)
				id = root.getResources().getIdentifier(target, "id", "android");
			List<View> found = new ArrayList<View>();
			if (id != 0)
				collect(root, id, null, found);
			if (found.isEmpty())
				collect(root, 0, target, found);
			if (found.size() <= n)
				throw new IllegalArgumentException("no view " + target + (n > 0 ? "#" + n : ""));
			return found.get(n);
		}

		/** Collects, in layout order, the views with the id, or else the shown text views with the text. */
		static void collect(View view, int id, String text, List<View> found) {
			if (text != null && view.getVisibility() != View.VISIBLE)
				return;
			if (text == null ? view.getId() == id
					: view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text))
				found.add(view);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					collect(((ViewGroup) view).getChildAt(i), id, text, found);
			}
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
