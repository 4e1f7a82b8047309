/*
 * Draggable image view placed in a window through WindowManager. A touch drag moves the view by
 * writing new x and y into the shared layout params and refreshing the layout. A gesture with at
 * most one move past the threshold counts as a tap. A tap sends what=-3 to the handler at once,
 * sends what=3 after 3000 ms, and sets the history flag. doGc releases the window manager and
 * handler, after which touches can no longer be handled.
 */
package cn.com.ixvelor.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.always.application.UserApplication;

/**可拖动的悬浮窗口视图
 */
public class MyFloatView extends ImageView {

	/**
	 * Counts the move events in the current gesture that passed the drag threshold. It is reset to
	 * 0 on up or cancel.
	 */
	private int count = 0;
	private float x;
	private float y;

	private float downx;
	private float downy;
	private float movex;
	private float movey;
	private boolean isNoUp = false;
	private float mTouchStartX;
	private float mTouchStartY;
	// 窗口管理者
	private WindowManager wm;

	// 悬浮窗口的布局参数
	private WindowManager.LayoutParams wmParams;

	/**
	 * Set to true by a tap; outside code reads and clears it through getIsRef and setIsRef.
	 */
	private boolean isHistory;
	private Handler mHandler;

	public MyFloatView(Context context, Handler mHandler) {
		super(context);
		wm = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the layout params object held by the application, so position changes made here are
		// written into that shared object.
		wmParams = ((UserApplication) getContext().getApplicationContext())
				.getMywmParams();
		this.mHandler = mHandler;
		isHistory = false;
	}

	public boolean getIsRef() {
		return isHistory;
	}

	public void setIsRef(boolean flag) {
		isHistory = flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		// An offset of 25 is taken off the raw y, and both the drag position and the threshold use
		// the shifted value.
		y = event.getRawY() - 25;
		Log.i("currP", "currX" + x + "====currY" + y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			Log.w("ACTION_DOWN", "ACTION_DOWN" + count);
			isNoUp = false;
			downx = x;
			downy = y;
			// Offset of the touch inside the view. updateViewPosition subtracts it so the same
			// point of the view stays under the finger.
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			Log.i("currP", "mTouchStartX" + x + "====mTouchStartY" + y);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			movex = x;
			movey = y;
			float movedx = Math.abs(movex - downx);
			float movedy = Math.abs(movey - downy);
			// Moves the view only after the finger leaves a box of 20 px horizontally or 10 px
			// vertically around the down point. For example, a drift of 15 x 8 px moves nothing
			// and keeps count at 0, so lifting the finger still counts as a tap.
			if (movedx > 20 || movedy > 10) {
				updateViewPosition();
				count++;
			}
			Log.w("ACTION_MOVE", "ACTION_MOVE" + count);
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			isNoUp = false;
			// 几乎没有拖动时视为点击
			if (count <= 1) {
				// Sends what=-3 right away; the handler decides what each code means.
				loadData(-3);
				isHistory = true;
				postCanTouch(3);
			}
			count = 0;
			mTouchStartX = mTouchStartY = 0;
			Log.w("ACTION_UP", "ACTION_UP" + count);
			break;
		}
		}

		// Returning true means this view claims the touch stream.
		return true;
	}

	// 随时跟新位置的方法
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		// 手动刷新
		wm.updateViewLayout(this, wmParams); // 刷新显示
	}

	private void loadData(int value) {
		Message msg = mHandler.obtainMessage();
		msg.what = value;
		msg.sendToTarget();

	}

	/**
	 * Queues the message to arrive after 3000 ms instead of sending it now.
	 */
	private void postCanTouch(int value) {
		Message msg = mHandler.obtainMessage();
		msg.what = value;
		mHandler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * After this runs, any later drag or tap throws NullPointerException, so call it only once the
	 * view is finished with.
	 */
	public void doGc() {
		wm = null;
		mHandler = null;
	}

}
