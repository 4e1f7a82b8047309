/*
 * Adds a pull-down header and a tap-to-load footer to a ListView and reports both through
 * IXListViewListener. onTouchEvent grows the header as the finger drags down from the top of the
 * list. On release it either holds the header at PULL and calls onRefresh, or collapses it. The
 * footer's click calls onLoadMore. The refreshing and loading flags block a second call until the
 * owner calls stopRefresh or stopLoadMore, so those must be called when each job ends.
 */
package cn.com.ixvelor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more: pulling the top of the list down past PULL and
 * letting go calls onRefresh; the footer (shown while setPullLoadEnable(true)) calls onLoadMore
 * when tapped. stopRefresh and stopLoadMore put header and footer back.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** How far (px) the header must be pulled before a release refreshes. */
	private static final int PULL = 60;

	private IXListViewListener listener;
	private TextView header, footer;
	private boolean refreshing, loading;
	/**
	 * Raw Y of the previous event, so each MOVE adds only the distance since the last one; reset
	 * to -1 on release.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout top = new LinearLayout(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Starts at zero height, so the header stays hidden until a drag gives it height.
		top.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Wrapped in a LinearLayout so setHeaderHeight can cast the header's params to
		// LinearLayout.LayoutParams; false keeps the row from being selectable.
		addHeaderView(top, null, false);
		LinearLayout bottom = new LinearLayout(context);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("查看更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a load runs or before a listener is set, so onLoadMore is not
				// called twice before stopLoadMore.
				if (!loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		bottom.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(bottom, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Negative heights, from dragging back up past the top, clamp to zero.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
		// Refreshing wins; otherwise a header taller than PULL, such as 61 px, shows the
		// release-to-refresh text.
		header.setText(refreshing ? "正在刷新..." : height > PULL ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// getRawY is measured on the screen, so the delta stays right while the list's own
			// content moves.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = header.getLayoutParams().height;
			// Acts only when nothing is refreshing and the first row is showing: a downward move
			// opens the header, and once it is open an upward move shrinks it.
			if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || shown > 0)) {
				// Dividing by 1.8 adds resistance: a 90 px drag grows the header by 50 px.
				setHeaderHeight(shown + (int) (dy / 1.8f));
				// Consuming the event keeps the list itself from scrolling while the header
				// changes.
				return true;
			}
			break;
		// UP, CANCEL and every other action count as a release.
		default:
			lastY = -1;
			// Released at 75 px with a listener set, the header locks at 60 px with the refreshing
			// text until stopRefresh collapses it; released at 40 px it just collapses.
			if (!refreshing && header.getLayoutParams().height > PULL && listener != null) {
				refreshing = true;
				setHeaderHeight(PULL);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
