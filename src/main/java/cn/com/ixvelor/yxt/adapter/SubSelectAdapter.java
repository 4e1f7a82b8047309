/*
 * Lists children in the order of an id list and shows each one's "name" from a map keyed by that
 * id. The id list decides the order and the count, and the map supplies the details. Null
 * constructor arguments become empty collections, so an adapter with nothing shows no rows. Every
 * id in the list must have an entry in the map, since getView reads the name without checking for
 * a missing entry. Rows are reused through a cached text view.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubSelectAdapter extends BaseAdapter {

	Context context;
	private ArrayList<String> ChildIds;
	private HashMap<String, HashMap<String, String>> childIdsToChildItems;
	LayoutInflater layoutInflater;

	public SubSelectAdapter(Context context, ArrayList<String> ChildIds,
			HashMap<String, HashMap<String, String>> childIdsToChildItems) {
		super();
		this.context = context;
		if (ChildIds == null) {
			this.ChildIds = new ArrayList<String>();
		} else {
			this.ChildIds = ChildIds;
		}
		if (childIdsToChildItems == null) {
			this.childIdsToChildItems = new HashMap<String, HashMap<String, String>>();
		} else {
			this.childIdsToChildItems = childIdsToChildItems;
		}
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ChildIds.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		// Returns null for an id that has no entry in the map.
		return childIdsToChildItems.get(ChildIds.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Every entry reports id 0.
		return 0;
	}

	/**
	 * Caches the one text view of a row, stored as its tag.
	 */
	public static class ViewHolder {
		public TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.sublist_item, null);

			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textview1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String cid = ChildIds.get(position);
		HashMap<String, String> childItems = childIdsToChildItems.get(cid);
		// A missing entry for cid makes childItems null and this line throws; a map lacking "name"
		// shows empty text.
		viewHolder.textView.setText(childItems.get("name"));
		return convertView;
	}

}
