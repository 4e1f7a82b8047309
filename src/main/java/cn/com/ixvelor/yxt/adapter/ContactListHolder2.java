/*
 * Holds view references for a row with two parts: a first with a layout, an image and a text, and
 * a second with a layout, an image, a name, a position and three number views. A divider separates
 * the two parts.
 */
package cn.com.ixvelor.yxt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContactListHolder2{
	public LinearLayout llTree1;
	public ImageView ivTree1; 
    public TextView tvTree1; 
    public View divider; 
    public LinearLayout llTree2;
    public ImageView ivTree2; 
    public TextView tvTree2name; 
    public TextView tvTree2position; 
    public TextView tvTree2mobile1; 
    public TextView tvTree2mobile2; 
    public TextView tvTree2mobile3; 
}
