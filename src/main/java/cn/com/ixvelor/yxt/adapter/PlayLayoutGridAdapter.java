/*
 * Grid adapter over a list of string maps. getView inflates playlayout_p1_item only when no row is
 * offered for reuse, and keeps its icon and time views in a ViewHolder tag. It returns that row
 * without setting any content from the maps. A null list is replaced by an empty one, so getCount
 * returns 0.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayLayoutGridAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> oitems;
	private Context myContext;
	public int position;

	public PlayLayoutGridAdapter(Context context, ArrayList<HashMap<String, String>> mData) {
		super();
		this.myContext = context;
		if (mData == null) {
			this.oitems = new ArrayList<HashMap<String, String>>();
		} else {
			this.oitems = mData;
		}
	}

	@Override
	public int getCount() {
		// The count follows the size of oitems, so every position has an item.
		return this.oitems.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return this.oitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder item;
		if (view == null) {
			item = new ViewHolder();
			// A fresh LayoutInflater lookup runs only on this path, when no recycled view is
			// passed in.
			view = (LayoutInflater.from(myContext)).inflate(R.layout.playlayout_p1_item, null);
			item.itemIcon = (ImageView) view.findViewById(R.id.playlayout_p1_item_iv);
			item.itemText = (TextView) view.findViewById(R.id.playlayout_p1_item_time);
			view.setTag(item);
		} else {
			// A recycled view already holds its ViewHolder, so no view lookups are repeated.
			item = (ViewHolder) view.getTag();
		}
		return view;
	}

	class ViewHolder {
		ImageView itemIcon;
		TextView itemText;
	}
}
