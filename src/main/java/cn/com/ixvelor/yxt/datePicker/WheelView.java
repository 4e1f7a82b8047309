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

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: the middle row is the current item, with the label
 * beside it. Dragging turns the wheel row by row, a fling keeps it turning and it always comes to
 * rest on a row; each change of the current item is told to the changing listeners.
 */
public class WheelView extends View
{
	/** Text size in pixels; the pickers set it from the screen width. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private VelocityTracker velocity;
	/** How far, in pixels, the rows are drawn below their rest position. */
	private float offset;
	private int lastScrollerY;
	private float lastTouchY;
	private boolean scrolling;

	public WheelView(Context context)
	{
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter()
	{
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter)
	{
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator)
	{
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getVisibleItems()
	{
		return visibleItems;
	}

	public void setVisibleItems(int count)
	{
		visibleItems = count;
		requestLayout();
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String newLabel)
	{
		label = newLabel;
		invalidate();
	}

	public int getTextSize()
	{
		return TEXT_SIZE;
	}

	public void setTextSize(int textSize)
	{
		TEXT_SIZE = textSize;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener)
	{
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener)
	{
		scrollingListeners.remove(listener);
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public boolean isCyclic()
	{
		return cyclic;
	}

	public void setCyclic(boolean isCyclic)
	{
		cyclic = isCyclic;
		invalidate();
	}

	public void setCurrentItem(int index)
	{
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored on another. Animated,
	 * the wheel turns from the old row to the new one.
	 */
	public void setCurrentItem(int index, boolean animated)
	{
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
		{
			return;
		}
		if (cyclic)
		{
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count)
		{
			return;
		}
		if (index == currentItem)
		{
			return;
		}
		int old = currentItem;
		currentItem = index;
		if (animated)
		{
			offset += (index - old) * itemHeight();
			settle();
		}
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners))
		{
			l.onChanged(this, old, index);
		}
		invalidate();
	}

	private int itemHeight()
	{
		return TEXT_SIZE * 2;
	}

	private String itemText(int index)
	{
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
		{
			return "";
		}
		if (cyclic)
		{
			index = ((index % count) + count) % count;
		}
		return index < 0 || index >= count ? "" : adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		paint.setTextSize(TEXT_SIZE);
		int chars = adapter == null ? 1 : Math.max(1, adapter.getMaximumLength());
		float w = paint.measureText("0") * (chars + 2) + (label == null ? 0 : paint.measureText(label));
		setMeasuredDimension(resolveSize((int) w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int h = itemHeight();
		float centreY = getHeight() / 2f;
		float x = getWidth() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centreY - h / 2f, getWidth(), centreY - h / 2f, paint);
		canvas.drawLine(0, centreY + h / 2f, getWidth(), centreY + h / 2f, paint);
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++)
		{
			float y = centreY + i * h + offset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(itemText(currentItem + i), x, y + TEXT_SIZE / 3f, paint);
		}
		if (label != null)
		{
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, x + paint.measureText(itemText(currentItem)) / 2 + 4, centreY + TEXT_SIZE / 3f, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (adapter == null)
		{
			return false;
		}
		if (velocity == null)
		{
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			startScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			turnBy(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			lastScrollerY = 0;
			scroller.fling(0, 0, 0, (int) velocity.getYVelocity(), 0, 0, -100000, 100000);
			velocity.recycle();
			velocity = null;
			invalidate();
			break;
		}
		return true;
	}

	/** Moves the rows down by dy pixels, turning the current item by each row that passes. */
	private void turnBy(float dy)
	{
		offset += dy;
		int h = itemHeight();
		while (offset > h / 2f || offset < -h / 2f)
		{
			int step = offset > 0 ? -1 : 1;
			int count = adapter.getItemsCount();
			int next = currentItem + step;
			if (!cyclic && (next < 0 || next >= count))
			{
				offset = 0;
				scroller.forceFinished(true);
				break;
			}
			offset += step * h;
			setCurrentItem(next);
		}
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			int y = scroller.getCurrY();
			turnBy(y - lastScrollerY);
			lastScrollerY = y;
			postInvalidate();
		} else if (scrolling && velocity == null)
		{
			if (offset != 0)
			{
				settle();
			} else
			{
				scrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners))
				{
					l.onScrollingFinished(this);
				}
			}
		}
	}

	/** Turns the rows back onto the middle. */
	private void settle()
	{
		startScrolling();
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, (int) -offset, 300);
		if (Math.abs(offset) < 1)
		{
			scroller.forceFinished(true);
			offset = 0;
		}
		invalidate();
	}

	private void startScrolling()
	{
		if (!scrolling)
		{
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners))
			{
				l.onScrollingStarted(this);
			}
		}
	}
}
