/*
 * Construction loads the default picture into native code, selects GLES 2, installs VideoRenderer
 * and calls decorderStart. The renderer then forwards the surface life cycle and each draw to
 * JNImain. setViewSplitMode keeps a copy of the cell list, which onDoubleTap maps taps back to,
 * and sends the layout as a view_split_config. takeScreenshot on the UI thread and onDrawFrame on
 * the GL thread meet on mShotLock: one sets mShotWanted and waits, the other reads the pixels
 * after its next draw and wakes it.
 */
package Shared.Video;

import Shared.Handler.VideoViewHandler;
import Shared.Network.NetworkMessage;
import Shared.Network.NetworkStructs;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jni.DecodeController;
import jni.JNImain;

/**
 * The video view: a GLSurfaceView whose renderer is the native one (nativeSurface*). It shows the
 * default picture from the assets until frames come, tells the native side the split layout, and
 * reports taps, double taps, long presses and flings to the player's VideoViewHandler.
 */
public class GLVideoView extends GLSurfaceView {
	static final String DEFAULT_IMAGE = "video_default.png";

	VideoViewHandler mHandler;
	GestureDetector mGesture;
	/**
	 * The values given to setViewSplitMode, one per cell; it starts as a single cell holding 0.
	 */
	int[] mChArray = new int[] { 0 };

	// the last drawn frame, read back when takeScreenshot asks for it
	final Object mShotLock = new Object();
	boolean mShotWanted;
	ByteBuffer mShot;
	int mShotWidth, mShotHeight;

	public GLVideoView(Context context, VideoViewHandler handler) throws IOException {
		super(context);
		mHandler = handler;

		InputStream in = context.getAssets().open(DEFAULT_IMAGE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The whole asset is copied in 4 KB blocks, and the loop stops once read returns no more
		// bytes.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		JNImain.nativeDefaultImageLoad(out.toByteArray());

		// setEGLContextClientVersion must come before setRenderer, which GLSurfaceView requires.
		setEGLContextClientVersion(2);
		setRenderer(new VideoRenderer());
		mGesture = new GestureDetector(context, new GestureListener());
		DecodeController.getInstance().decorderStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		JNImain.nativeSurfaceOnResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		JNImain.nativeSurfaceOnPause();
	}

	public void setViewSplitMode(int[] chArray, boolean live, boolean dualSearch) {
		// The array is cloned so that later changes to the caller's array do not change how double
		// taps map to cells.
		mChArray = chArray.clone();

		NetworkStructs.view_split_config config = new NetworkStructs.view_split_config();
		config.splitCount.set(chArray.length);
		config.live_mode.set(live ? 1 : 0);
		config.searchDualSupported.set(dualSearch ? 1 : 0);
		// Slots past the cell count get -1: with 4 cells, slots 4 and up hold -1.
		for (int i = 0; i < config.viewIndex.length; i++)
			config.viewIndex[i].set(i < chArray.length ? chArray[i] : -1);

		byte[] bytes = new byte[config.size()];
		config.getByteBuffer().get(bytes);
		JNImain.nativeVideoViewConfig(bytes);
	}

	/** A picture of the view's size holding what the renderer last drew. */
	public Bitmap takeScreenshot() {
		synchronized (mShotLock) {
			mShotWanted = true;
			requestRender();
			try {
				// wait releases mShotLock so onDrawFrame can take it; if 500 ms pass without a
				// frame, whatever mShot already holds is used.
				mShotLock.wait(500);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so callers still see it.
				Thread.currentThread().interrupt();
			}
			mShotWanted = false;

			// The size is at least 1x1 because createBitmap rejects a zero size, as before layout.
			Bitmap bmp = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
					Bitmap.Config.ARGB_8888);
			// Pixels are copied only when the capture matches the view's size; otherwise the
			// bitmap stays empty.
			if (mShot != null && mShotWidth == bmp.getWidth() && mShotHeight == bmp.getHeight()) {
				// GL rows run bottom up, in RGBA
				int[] row = new int[mShotWidth];
				for (int y = 0; y < mShotHeight; y++) {
					for (int x = 0; x < mShotWidth; x++) {
						int p = mShot.getInt((y * mShotWidth + x) * 4);
						// The little-endian read yields 0xAABBGGRR; swapping the low and third
						// bytes gives Android's 0xAARRGGBB, so 0xFF0000FF, opaque red, becomes
						// 0xFFFF0000.
						row[x] = (p & 0xff00ff00) | (p & 0xff) << 16 | (p >> 16 & 0xff);
					}
					// GL row 0 is the bottom row, so capture row y goes to bitmap row height-1-y.
					bmp.setPixels(row, 0, mShotWidth, 0, mShotHeight - 1 - y, mShotWidth, 1);
				}
			}
			return bmp;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}

	void send(int what, int arg1, int arg2) {
		Message.obtain(mHandler, what, arg1, arg2).sendToTarget();
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector see the rest of the gesture; without it,
			// taps, flings and long presses are never reported.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			send(NetworkMessage.VIEW_CLICK_EVENT, NetworkMessage.VIEW_CLICK_SINGLE, 0);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// cells run row by row, side cells a side
			int side = Math.max(1, (int) Math.sqrt(mChArray.length));
			// With 9 cells side is 3, so a tap at x 700 on a 1080-wide view gives 700*3/1080 =
			// 1.94, which is column 1.
			int col = Math.min(side - 1, (int) (e.getX() * side / Math.max(1, getWidth())));
			int row = Math.min(side - 1, (int) (e.getY() * side / Math.max(1, getHeight())));
			int cell = Math.min(mChArray.length - 1, row * side + col);
			send(NetworkMessage.VIEW_CLICK_EVENT, NetworkMessage.VIEW_CLICK_DOUBLE, mChArray[cell]);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			send(NetworkMessage.VIEW_CLICK_EVENT, NetworkMessage.VIEW_CLICK_LONG, 0);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings whose horizontal speed does not exceed FLIP_SENSIVITY are left unconsumed.
			if (Math.abs(velocityX) <= NetworkMessage.FLIP_SENSIVITY)
				return false;
			// a fling to the left brings the next channels, to the right the previous ones
			send(velocityX < 0 ? NetworkMessage.VIEW_NEXT_CH : NetworkMessage.VIEW_PREV_CH, 0, 0);
			return true;
		}
	}

	class VideoRenderer implements GLSurfaceView.Renderer {
		int mWidth, mHeight;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			JNImain.nativeSurfaceInit();
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mWidth = width;
			mHeight = height;
			JNImain.nativeSurfaceChanged(width, height);
		}

		public void onDrawFrame(GL10 gl) {
			// The draw runs before the capture check, so a screenshot reads this very frame.
			JNImain.nativeSurfaceDraw(0);
			synchronized (mShotLock) {
				if (!mShotWanted)
					return;
				// Each capture gets a new direct buffer of 4 bytes per pixel, little endian to
				// match the decoding in takeScreenshot.
				ByteBuffer shot = ByteBuffer.allocateDirect(mWidth * mHeight * 4)
						.order(ByteOrder.LITTLE_ENDIAN);
				GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA,
						GLES20.GL_UNSIGNED_BYTE, shot);
				mShot = shot;
				mShotWidth = mWidth;
				mShotHeight = mHeight;
				mShotWanted = false;
				// This wakes the waiting takeScreenshot.
				mShotLock.notifyAll();
			}
		}
	}
}
