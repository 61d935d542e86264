package Shared.Video;

import Shared.Handler.VideoViewHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.io.IOException;

public class GLVideoView extends GLSurfaceView {
	public GLVideoView(Context context, VideoViewHandler handler) throws IOException {
		super(context);
	}

	public void setViewSplitMode(int[] chArray, boolean live, boolean dualSearch) {
	}

	public Bitmap takeScreenshot() {
		return null;
	}
}
