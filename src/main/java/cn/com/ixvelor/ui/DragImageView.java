/*
 * ImageView with the MATRIX scale type, so the image matrix alone sets position and size.
 * MulitPointTouchListener handles drag and pinch, and setImageBitmap sets the starting fit.
 * setScreen_W and setScreen_H must be called before the bitmap is set.
 */
package cn.com.ixvelor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.always.gallerysync.MulitPointTouchListener;

/**
 * 可拖曳、可两指缩放的图片：新图片按屏幕大小缩小并居中，之后一指拖动，两指缩放。
 */
public class DragImageView extends ImageView {
	private Activity mActivity;//显示图片的界面
	private int screen_W;
	private int screen_H;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new MulitPointTouchListener());
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		Matrix matrix = new Matrix();
		// Without a bitmap or a screen size, the matrix stays identity and the image is drawn at
		// its own size from the top left.
		if (bm != null && screen_W > 0 && screen_H > 0) {
			// 大图缩小到屏幕内，小图原样，都居中
			float scale = Math.min(1f, Math.min(screen_W / (float) bm.getWidth(), screen_H / (float) bm.getHeight()));
			// Example: a 2000x1000 image on a 1000x1600 screen gets scale min(1, 0.5, 1.6) = 0.5,
			// giving 1000x500. It is then moved by (0, 550) to centre it.
			matrix.postScale(scale, scale);
			matrix.postTranslate((screen_W - bm.getWidth() * scale) / 2, (screen_H - bm.getHeight() * scale) / 2);
		}
		setImageMatrix(matrix);
	}
}
