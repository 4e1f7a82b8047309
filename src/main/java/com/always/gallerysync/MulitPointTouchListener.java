/*
 * Drives drag and pinch zoom on an ImageView by editing a matrix. A first finger saves the image
 * matrix and starts DRAG. A second finger that is more than 10 px from the first starts ZOOM
 * around the midpoint. Each move rebuilds the matrix from the saved snapshot, and every event
 * writes the result back to the view.
 */
package com.always.gallerysync;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的触摸操作：一指拖动，两指缩放（以两指中点为中心）。只用于ImageView，图片按矩阵显示。
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * matrix is the matrix shown; savedMatrix is the snapshot at gesture start. Moves always start
	 * again from the snapshot, so deltas never pile up.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 从图片当前的位置和大小开始
			view.setScaleType(ImageView.ScaleType.MATRIX);
			// Starting from the view's current matrix keeps the image from jumping away from its
			// fitted position on the first touch.
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// 两指太近时不缩放
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is the total distance from the down point, not the distance since the
				// last move.
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// For example, fingers that start 100 px apart and move to 150 px give a scale
					// of 1.5 about mid.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; dragging resumes only on the next
			// ACTION_DOWN.
			mode = NONE;
			break;
		}
		view.setImageMatrix(matrix);
		// Returning true consumes the down event, so the later move and up events of the gesture
		// arrive here.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
