/*
 * Holds the views of one score row, created once and then reused through the view tag by
 * ScoreListAdapter when rows are recycled.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/** 成绩列表的ListView的ViewHolder */

public final class ScoreListHolder {
	/**
	 * Shown only when a row's "cour" value is 1.
	 */
	public TextView proTextView;
	public TextView timeTextView;
	public TextView nameTextView;
	public TextView subjectTextView;
	
	// 成绩日期
	public TextView dateTextView;
	
	// 成绩情况（lv2班最高，lv3班最低，lv4中间分）
	public TextView lv1TextView;
	public TextView lv2TextView;
	public TextView lv3TextView;
	public TextView lv4TextView;
	
	public TextView aveTextView;
	/**
	 * Hidden together with timeTextView when a row's test time matches the row above.
	 */
	public LinearLayout lltitle;
	
}
