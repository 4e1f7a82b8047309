/*
 * Caches the child views of one homework list row, so HomeworkListAdapter can rebind a recycled
 * row through its tag without searching the layout again.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HomeworkListHolder {
		public LinearLayout llwork;
		public LinearLayout llteacher;
		public ImageView headImageView;
		public TextView candelTextView;
		public TextView contentTextView;
		/** 作业时间 */
		public TextView timeTextView;
		public TextView remarkTextView;
		public TextView replyTextView;
		public TextView unreplyTextView;
		public TextView notscoreTextView;
		
	}
