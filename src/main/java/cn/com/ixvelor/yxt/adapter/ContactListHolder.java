/*
 * Caches a contact row's child views, so ContactListAdapter looks each one up once per inflated
 * view and reuses it through the view's tag.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContactListHolder {
    public LinearLayout listItemLinearLayout;
    public ImageView headImageView; // 好友头像
    public TextView nameTextView; // 名称
    public TextView positionTextView; // 职位

    public TextView mobileTextView; // 电话号码
    public TextView mobileTextView2; // 电话号码
    public TextView mobileTextView3; // 虚拟网号码
}
