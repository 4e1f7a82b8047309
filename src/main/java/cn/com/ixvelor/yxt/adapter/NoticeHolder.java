/*
 * Holds the views of one notice row; NoticeAdapter caches it in the row view's tag so the lookups
 * run once per inflated row.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public  final class  NoticeHolder {
	public LinearLayout layout;
	public ImageView photoImageView;
	public TextView titleTxt;
	public TextView contentTxt;
	public TextView timeTxt;
}
