package jni;

import android.util.Log;

public class DecodeController {

	private static DecodeController decodeController;

	Decoder decoder;

	private DecodeController() {
	}

	public static DecodeController getInstance() {

		if (decodeController == null)
			decodeController = new DecodeController();
		return decodeController;
	}

	/**
	 * Each call starts a new thread; the field keeps only the latest one.
	 */
	public void decorderStart() {
		decoder = new Decoder();
		decoder.start();
	}

	private void decorderStop() {
		if (decoder != null) {
			decoder.interrupt();
			decoder = null;
		}
	}

	class Decoder extends Thread {
		public Decoder() {
			setDaemon(true);
		}

		int decodeResult = 0;

		public void run() {
			decodeResult = JNImain.nativeDecoderStart();
			Log.i("Decoder Java", "Stop");
			// When the native decode returns, the thread clears its own reference, unless a newer
			// decoder has replaced it.
			if (decoder == this)
				decorderStop();
		}
	}
}
