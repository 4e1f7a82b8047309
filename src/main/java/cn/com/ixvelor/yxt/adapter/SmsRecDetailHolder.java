/*
 * Holds the views of one chat row (left and right bubble layouts, their texts and avatars, and the
 * time), cached as the row's tag.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 消息对象属性
 * 
 */
public final class SmsRecDetailHolder {

	public LinearLayout leftLayout;
	public LinearLayout rightLayout;

	public TextView leftContent;
	public TextView rightContent;
	public TextView timeText;

	public ImageView leftImage;
	public ImageView rightImage;
}
