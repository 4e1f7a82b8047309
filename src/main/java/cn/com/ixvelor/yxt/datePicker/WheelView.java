/*
 * Draws a picker wheel of the adapter's items and turns drags and flings into changes of the
 * current item. Touch moves go to scrollBy, which adds to a pixel offset and steps currentItem
 * once for each whole row height. On release a Scroller flings from zero, and computeScroll feeds
 * its progress to scrollBy the same way. When the fling ends, offset is reset so the wheel snaps
 * onto the current row, and the scrolling listeners are told that scrolling finished. The changing
 * listeners are called from setCurrentItem whenever the index changes.
 */
package cn.com.ixvelor.yxt.datePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮: a vertical wheel of the adapter's items. Dragging or flinging moves the current item one
 * row at a time; each move is reported to the changing listeners.
 */
public class WheelView extends View {

	/** Item text size in pixels. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem;
	/**
	 * At the default text size of 24, this gives a height of 5 × 48 = 240 pixels.
	 */
	private int visibleItems = 5;
	/**
	 * A cyclic wheel wraps indexes round the item count; a plain wheel stops at its ends.
	 */
	private boolean isCyclic;
	private String label;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private VelocityTracker velocity;
	/**
	 * The Y of the previous touch event, so that each move drags only by the difference.
	 */
	private float lastY;
	/** How far the items are dragged past the current one, in pixels. */
	private float offset;
	/**
	 * The Scroller position last passed to scrollBy; each fling starts at 0, so this is reset with
	 * every fling.
	 */
	private int lastFlingY;
	/** touching: a finger is down; scrolling: from the touch until the fling has stopped. */
	private boolean touching, scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The current item is kept; on a plain wheel, an index past the new item count draws no
		// centre text until it is moved.
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Any running fling is cut short, so computeScroll then finds the new scroller idle and
		// ends the scroll.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public int getTextSize() {
		return TEXT_SIZE;
	}

	public void setTextSize(int textSize) {
		TEXT_SIZE = textSize;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to index (wrapped round on a cyclic wheel); an index outside a plain wheel is ignored. */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// With 12 items, -1 becomes 11 and 25 becomes 1.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, and they get both the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	private int itemHeight() {
		// A row is twice the text size, for example 48 pixels at the default 24.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		// Label characters count double. A maximum length of 2 with a one-character label gives 4
		// characters, and the width is that of "0" times 6.
		int chars = (adapter == null ? 2 : adapter.getMaximumLength()) + (label == null ? 0 : label.length() * 2);
		int width = (int) (paint.measureText("0") * (chars + 2));
		// resolveSize keeps both dimensions within the parent's limits.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
		// With 5 visible items, i runs from -3 to 3, one row past each edge, so a row dragged in
		// from outside is already drawn.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			if (i == 0 && label != null) {
				text += label;
			}
			// offset moves every row with the drag, and TEXT_SIZE / 3 lowers the baseline so the
			// text sits near the middle of its row.
			canvas.drawText(text, getWidth() / 2f, centerY + i * h + offset + TEXT_SIZE / 3f, paint);
		}
	}

	private String itemText(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			// Wrapped in the same way as in setCurrentItem; on a plain wheel, rows before the
			// first item or after the last draw nothing.
			index = ((index % count) + count) % count;
		}
		return index < 0 || index >= count ? null : adapter.getItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Without an adapter, touches are consumed but ignored, because scrollBy reads the
			// adapter.
			return true;
		}
		if (velocity == null) {
			// Obtained at the first event of a gesture and recycled at its end.
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running fling so the finger takes over.
			scroller.forceFinished(true);
			touching = scrolling = true;
			lastY = event.getY();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 gives pixels per second, the unit that Scroller.fling takes.
			velocity.computeCurrentVelocity(1000);
			lastFlingY = 0;
			// The fling starts at 0 with wide bounds, so only the velocity and the scroller's
			// friction decide how far it goes.
			scroller.fling(0, 0, 0, (int) velocity.getYVelocity(), 0, 0, -100000, 100000);
			velocity.recycle();
			velocity = null;
			touching = false;
			// Leads to computeScroll, which drives the fling.
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollBy(scroller.getCurrY() - lastFlingY);
			lastFlingY = scroller.getCurrY();
			invalidate();
		} else if (scrolling && !touching) {
			scrolling = false;
			offset = 0;
			lastFlingY = 0;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			invalidate();
		}
	}

	/** Drags the items by dy pixels; every whole row passed moves the current item by one. */
	private void scrollBy(float dy) {
		int h = itemHeight();
		int count = adapter.getItemsCount();
		offset += dy;
		// With 48-pixel rows, an offset of 30 dragged by 30 more reaches 60: the previous item
		// becomes current and 12 pixels remain.
		while (Math.abs(offset) >= h) {
			int next = currentItem + (offset > 0 ? -1 : 1);
			offset += offset > 0 ? -h : h;
			// At either end of a plain wheel, both the drag and any fling stop there.
			if (!isCyclic && (next < 0 || next >= count)) {
				offset = 0;
				scroller.forceFinished(true);
				break;
			}
			setCurrentItem(next);
		}
		invalidate();
	}
}
