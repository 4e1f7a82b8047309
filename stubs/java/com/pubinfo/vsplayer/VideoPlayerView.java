/*
 * Plain stand-in for a video player SDK (renderer and decoder, not served by any registry): the
 * view frames are shown in. It draws the last frame handed to it, scaled to the player size.
 */
package com.pubinfo.vsplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class VideoPlayerView extends View {

	private Bitmap frame;
	private int width = 1, height = 1;

	public VideoPlayerView(Context context) {
		super(context);
	}

	/** Shows a frame; may be called from any thread. */
	public void showBitmap(Bitmap bitmap, int w, int h, int rotate) {
		frame = bitmap;
		postInvalidate();
	}

	/** The view's size (w x h) and the picture's size inside it (pw x ph). */
	public void setPlayerSize(int w, int h, int pw, int ph) {
		width = w;
		height = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = frame;
		if (b != null && !b.isRecycled()) {
			canvas.drawBitmap(b, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
