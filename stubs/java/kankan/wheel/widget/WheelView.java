/*
 * Replacement for outside code (an open-source wheel picker that no registry serves), written from
 * its callers in this app: a vertical wheel that shows its adapter's items around the current one,
 * with a background, a foreground over the current row and shadows at both ends. Dragging it moves
 * the current item by one for each row height; each change is told to the changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private Drawable background, foreground;
	private GradientDrawable topShadow, bottomShadow;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;
	private int downItem;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setWheelBackground(int resource) {
		background = getContext().getResources().getDrawable(resource, null);
		invalidate();
	}

	public void setWheelForeground(int resource) {
		foreground = getContext().getResources().getDrawable(resource, null);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Moves to the item (kept inside the adapter's range) and tells the listeners of a change. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped here; the library's non-cyclic WheelView ignores them
		// and keeps its current item.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private View item(int index) {
		View v = adapter.getItem(index, null, null);
		v.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}

	private int itemHeight() {
		int h = adapter == null || adapter.getItemsCount() == 0 ? 0 : item(currentItem).getMeasuredHeight();
		// With no item to measure, the row is 40 px here; the library falls back to its height
		// divided by the visible items.
		return h > 0 ? h : 40;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = itemHeight() * visibleItems;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY || (mode == MeasureSpec.AT_MOST && height > MeasureSpec.getSize(heightMeasureSpec))) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (background != null) {
			background.setBounds(0, 0, w, h);
			background.draw(canvas);
		}
		if (adapter == null) {
			return;
		}
		int ih = itemHeight();
		int top = (h - ih) / 2;
		for (int i = currentItem - top / ih - 1; i <= currentItem + top / ih + 1; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			canvas.save();
			canvas.translate(0, top + (i - currentItem) * ih);
			item(i).draw(canvas);
			canvas.restore();
		}
		if (foreground != null) {
			foreground.setBounds(0, top, w, top + ih);
			foreground.draw(canvas);
		}
		// Without setShadowColor no shadows are drawn here; the library draws its default shadow
		// gradients.
		if (topShadow != null) {
			topShadow.setBounds(0, 0, w, top);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, top + ih, w, h);
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// This jumps one item per row height with no scroll animation, fling or snapping,
			// which the library provides.
			setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
			break;
		}
		return true;
	}
}
