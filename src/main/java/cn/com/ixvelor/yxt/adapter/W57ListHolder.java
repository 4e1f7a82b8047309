/*
 * Holds one list row's child views so getView can reuse them from the row's tag without searching
 * the layout again.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class W57ListHolder {
	public LinearLayout llW57;
	public CheckBox cbW57;
	public ProgressBar pbW57;
	public TextView tvW57name;
	public TextView tvW57finish;
	public TextView tvW57doing;
	public TextView tvW57never;
	public TextView tvW57pro;
}
