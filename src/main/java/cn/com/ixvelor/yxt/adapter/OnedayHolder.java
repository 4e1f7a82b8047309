/*
 * Holds the views of one timetable row; OnedayAdapter keeps it in the row's tag so the views are
 * looked up once per inflated row.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class OnedayHolder {
	public RelativeLayout rlcontent;
	public TextView tvsequence;
	public TextView tvcourseName;
	public TextView tvteacher;
	public TextView tvcourseTime;
}
