/*
 * Binds a list of maps into cells from the settingtopic_grid layout and tracks one selected
 * position. Each cell shows the row's "itemText" value and a marker image. setSelectIndex caches
 * the chosen row's text in ITEMTEXT and stores the index. getView then draws that row with the
 * marker and the highlight color, and draws every other row plain. While the index is still -1,
 * row 0 is drawn highlighted, but ITEMTEXT stays empty.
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

public class KnowledgeAttachCourseAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> dataList;
	private LayoutInflater lf;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row being bound.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * -1 means nothing has been chosen yet; getView then highlights row 0.
	 */
	private int selectIndex = -1;
	private String ITEMTEXT = "";
	
	public KnowledgeAttachCourseAdapter(Context context,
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
		// The text is read first, so an index outside the list throws before selectIndex changes.
		// Each row map needs a non-null "itemText".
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = lf.inflate(R.layout.settingtopic_grid, null);

			viewHolder.item_textview = (TextView) convertView
					.findViewById(R.id.item_textview);

			viewHolder.item_imageView = (ImageView) convertView
					.findViewById(R.id.item_imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets both visibility and color, because a recycled cell may still carry a
		// previous row's highlight.
		if (getSelectIndex() == position) {
			viewHolder.item_imageView.setVisibility(View.VISIBLE);
				viewHolder.item_textview.setTextColor(Color
						.parseColor("#2C8B27"));
		} else if (getSelectIndex() == -1 && position==0) {
			viewHolder.item_imageView.setVisibility(View.VISIBLE);
			viewHolder.item_textview
					.setTextColor(Color.parseColor("#2C8B27"));
		} else {
			viewHolder.item_imageView.setVisibility(View.GONE);
			viewHolder.item_textview
			.setTextColor(Color.parseColor("#646464"));
		}
		Map map = (Map) dataList.get(position);
		// The cast requires the "itemText" value to be a CharSequence, such as a String.
		viewHolder.item_textview.setText((CharSequence) map.get("itemText"));

		return convertView;
	}

	class ViewHolder {
		ImageView item_imageView;
		TextView item_textview;
	}
}
