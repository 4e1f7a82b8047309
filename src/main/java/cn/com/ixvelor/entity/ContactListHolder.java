/*
 * Plain holder of public references to the widgets that make up one contact row in a list.
 */
package cn.com.ixvelor.entity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContactListHolder {
	public LinearLayout listItemLinearLayout;
	public TextView firstCharHintTextView;
	public ImageView headImageView;
	public TextView nameTextView;
	public TextView mobileTextView;
	public ImageView optionImageView;
}
