/*
 * Binds a list of maps into rows of the settingtopic_list layout and tracks one selected row, like
 * the course adapter. The data can also be swapped through changeData. setSelectIndex caches the
 * row's "itemText" in ITEMTEXT and records the index. getView highlights that row, or row 0 while
 * the index is -1. It also stores each row's "itemId" as the text view's tag, so the id travels
 * with the view. changeData replaces the list reference and resets the selection in the same call.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KnowledgeAttachGradeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> dataList;
	private LayoutInflater lf;
	/**
	 * Holds only the holder of the row last bound.
	 */
	private ViewsHolder viewHolder = null;
	/**
	 * Package-private, so classes in this package can set it directly without ITEMTEXT being
	 * updated.
	 */
	int selectIndex = -1;
	String ITEMTEXT = "";
	
	public KnowledgeAttachGradeAdapter(Context context,
			ArrayList<HashMap<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
		lf = LayoutInflater.from(context);

	}
	public String getITEMTEXT() {
		return ITEMTEXT;
	}
	public void setITEMTEXT(String iTEMTEXT) {
		ITEMTEXT = iTEMTEXT;
	}
	public int getSelectIndex() {
		return selectIndex;
	}
	public void setSelectIndex(int selectIndex) {
		// The text is read before the index is stored, so a bad index throws and leaves the old
		// selection untouched.
		setITEMTEXT(dataList.get(selectIndex).get("itemText").toString());
		this.selectIndex = selectIndex;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * This selects row 0, or clears the selection when the new list is empty.
	 */
	public void changeData(ArrayList<HashMap<String, Object>> date){
		// Keeps the caller's list by reference, so later changes to it show up here.
		this.dataList=date;
		if (date.isEmpty()) {
			this.selectIndex = -1;
			// Without this reset, ITEMTEXT would still name a row of the previous list.
			setITEMTEXT("");
			return;
		}
		setSelectIndex(0);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewsHolder();
			convertView = lf.inflate(R.layout.settingtopic_list, null);

			viewHolder.item_textview = (TextView) convertView
					.findViewById(R.id.item_textview);

			viewHolder.item_imageView = (ImageView) convertView
					.findViewById(R.id.item_imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewsHolder) convertView.getTag();
		}
		// Both views are set in every branch because a converted view keeps the state of the row
		// it last showed.
		if (getSelectIndex() == position) {
			viewHolder.item_imageView.setVisibility(View.VISIBLE);
			viewHolder.item_textview.setTextColor(Color
					.parseColor("#2C8B27"));
		} else if (getSelectIndex()==-1&&position==0){
			viewHolder.item_imageView.setVisibility(View.VISIBLE);
			viewHolder.item_textview.setTextColor(Color
					.parseColor("#2C8B27"));
		} else {
			viewHolder.item_imageView.setVisibility(View.GONE);
			viewHolder.item_textview.setTextColor(Color
					.parseColor("#646464"));
		}

		Map map = (Map) dataList.get(position);
		viewHolder.item_textview.setText((CharSequence) map.get("itemText"));
		// The row id rides on the view and can be read back with getTag.
		viewHolder.item_textview.setTag(map.get("itemId"));
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter. Its accessors expose the two views to code
	 * outside the adapter.
	 */
	public static class ViewsHolder {
		ImageView item_imageView;
		public TextView getItem_textview() {
			return item_textview;
		}

		public void setItem_textview(TextView item_textview) {
			this.item_textview = item_textview;
		}

		public ImageView getItem_imageView() {
			return item_imageView;
		}

		public void setItem_imageView(ImageView item_imageView) {
			this.item_imageView = item_imageView;
		}

		TextView item_textview;
	}
}
