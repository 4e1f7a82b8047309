/*
 * Shows icon-and-name entries built from LVItem objects, each with an optional count badge. Counts
 * arrive separately through updataItemIcon, keyed by item name, and getView looks them up on every
 * draw.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.entity.LVItem;
import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AllInOneAdapter extends BaseAdapter {
	private ArrayList<LVItem> oLVItems;
	private Context myContext;
	public int position;
	private HashMap<String, Integer> nums;

	public AllInOneAdapter(Context myContext, ArrayList<LVItem> oLVItems) {
		this.myContext = myContext;
		this.oLVItems = oLVItems;
	}

	@Override
	public int getCount() {
		return oLVItems.size();
	}

	@Override
	public LVItem getItem(int position) {
		return oLVItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the same value that getView uses as the icon's drawable resource id.
		return oLVItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call; convertView is never reused.
		View view = LayoutInflater.from(myContext).inflate(
				R.layout.item_allinone, null);
		ImageView itemIcon = (ImageView) view.findViewById(R.id.imagItem);
		LVItem oLVItem = oLVItems.get(position);
		int iconId = oLVItem.getId();
		String name = oLVItem.getName();
		itemIcon.setImageResource(iconId);
		itemIcon.setAdjustViewBounds(true);
		TextView itemText = (TextView) view.findViewById(R.id.textItem);
		TextView allinone_num = (TextView) view.findViewById(R.id.allinone_num);
		itemText.setText(name);
		// Hidden first and shown only when this name has a non-zero count, e.g. 3 shows "3", while
		// 0 or no entry shows nothing.
		allinone_num.setVisibility(View.GONE);
		if (nums != null) {
			Integer num = nums.get(name);
			if (num != null && num != 0) {
				allinone_num.setVisibility(View.VISIBLE);
				allinone_num.setText(num.toString());
			}
		}
		return view;
	}

	/**
	 * Stores the count map; with isRef false the new counts appear only on the next redraw.
	 */
	public void updataItemIcon(HashMap<String, Integer> onums, boolean isRef) {
		this.nums = onums;
		if (isRef) {
			this.notifyDataSetChanged();
		}
	}
}
