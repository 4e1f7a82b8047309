/*
 * Holds one list row's views so GrowListAdapter can reuse them via the row's tag.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表Item的Holder
 */

public final class GrowListHolder {
    
    public TextView candelTxt;
    public ImageView image;
    public TextView titleTxt;
    public TextView timeTxt;
    public TextView contentTxt;
}
