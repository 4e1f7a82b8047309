/*
 * Shows a list of entries, each a map read by its "id" and "name" keys, and highlights the row
 * whose id equals the stored selection. Rows are looked up through an id list into an id-to-map
 * table. The selection getters return a value only when the stored id has at least five
 * characters.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoPlayAdapter extends BaseAdapter {

	private ArrayList<String> level0Ids;
	private HashMap<String, HashMap<String, String>> level0Infos;

	LayoutInflater inflater;

	/**
	 * Holds an id, not a position; starting empty means no row is highlighted and the getters
	 * return null.
	 */
	private String selectid = "";
	int last_item;
	Context context;

	public VideoPlayAdapter(Context context, ArrayList<String> level0Ids,
			HashMap<String, HashMap<String, String>> level0Infos) {
		this.context = context;
		if (level0Ids == null) {
			this.level0Ids = new ArrayList<String>();
		} else {
			this.level0Ids = level0Ids;
		}
		if (level0Infos == null) {
			this.level0Infos = new HashMap<String, HashMap<String, String>>();
		} else {
			this.level0Infos = level0Infos;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return level0Ids.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {

		// Returns null when the id has no entry in the table.
		return level0Infos.get(level0Ids.get(position));
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mylist_item, null);
			holder = new ViewHolder();

			holder.textView = (TextView) convertView
					.findViewById(R.id.textview);
			holder.colorview = convertView.findViewById(R.id.colorview);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.colorlayout);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> item = getItem(position);
		String id = item.get("id"), schoolname = item.get("name");
		// The selected row gets the darker background and a visible color marker. Every other row
		// is reset, since recycled views may carry the highlight.
		if (id.equals(selectid)) {
			holder.layout.setBackgroundColor(Color.parseColor("#eeeeee"));
			holder.colorview.setVisibility(View.VISIBLE);
		} else {
			holder.layout.setBackgroundColor(Color.parseColor("#fefefe"));
			holder.colorview.setVisibility(View.INVISIBLE);
		}
		holder.textView.setText(schoolname);
		return convertView;

	}

	/**
	 * Stores the id only; the highlight moves after the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(String selectid) {

		this.selectid = selectid;
	}

	public String getSelectedPosition() {

		if (selectid != null) {
			// Ids shorter than five characters, including the initial empty string, count as no
			// selection.
			if (selectid.length() >= 5) {
				return selectid;
			}
		}

		return null;
	}

	public HashMap<String, String> getSelectedItem() {
		if (selectid != null) {
			if (selectid.length() >= 5) {
				return level0Infos.get(selectid);
			}
		}
		return null;
	}

	public static class ViewHolder {
		public LinearLayout layout;
		public View colorview;
		public TextView textView;
	}

}
