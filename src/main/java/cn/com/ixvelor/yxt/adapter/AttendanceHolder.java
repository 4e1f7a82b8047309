/*
 * Holds the child views of one attendance row, so AttendanceAdapter can reuse a row through its
 * tag without looking its views up again.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 考勤列表视图
 */
public final class AttendanceHolder {
	
	public ImageView headImage ;
	public TextView nameText ;
	public TextView timeText ;
	public RelativeLayout rlParent; 
	public LinearLayout llAll;
	public LinearLayout ballStart;
	public LinearLayout ballEnd;
	public TextView tvStart;
	public TextView tvEnd;
	public TextView tvStart1;
	
}
