/*
 * Caches one row's button and two text views for reuse by the adapter.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class W59ListHolder {
	public Button btnW59;
	public TextView tvW59name;
	public TextView tvW59account;
}
