/*
 * Holds the child views of one homework-add row, found once and kept as the row's tag so a
 * recycled row is rebound without searching its layout again.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HomeworkAddHolder {
		public LinearLayout voiceLinearLayout;
		public ImageView deleteImageView;
		public TextView contentTextView;
		/** 语音时间 */
		public TextView timeTextView;
		/**图片*/
		public ImageView photoImageView;
		/**录音点击图片*/
		public ImageView voiceImageView;
	}
