/*
 * A list view that reports the full height of all its rows, so the container around it sizes it to
 * fit.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在可展开列表子项里的列表：按全部行的高度量自己，不自己滚动。
 */
public class SubListView extends ListView {

	public SubListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold its mode, so Integer.MAX_VALUE >> 2 is the
		// largest size it can carry.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
