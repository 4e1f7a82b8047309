/*
 * Keeps rows of string maps in three structures that must agree. items is what the list reads,
 * itemids holds each "id" in order of first appearance, and itemAlls holds the latest map for each
 * id. addItems and replaceItem rebuild items from itemids and itemAlls, so a repeated id replaces
 * its row in place and a new id goes to the end. addItemsForScroll appends directly, and
 * replaceItems resets all three to a given list.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayLayoutListViewAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> items;
	/**
	 * Holds the latest map per id, so a later map with the same id takes the place of the earlier
	 * one.
	 */
	private HashMap<String, HashMap<String, String>> itemAlls = new HashMap<String, HashMap<String, String>>();
	private ArrayList<String> itemids = new ArrayList<String>();
	private LayoutInflater inflater;

	/**
	 * The given list becomes items itself. Each map's "id" is recorded in order, and a map with no
	 * "id" is stored under the null key, which HashMap allows.
	 */
	public PlayLayoutListViewAdapter(Context con, ArrayList<HashMap<String, String>> citems) {
		if (citems != null) {
			items = citems;
			for (int i = 0; i < items.size(); i++) {
				HashMap<String, String> item = items.get(i);
				String id = item.get("id");
				itemids.add(id);
				itemAlls.put(id, item);
			}
		} else {
			items = new ArrayList<HashMap<String, String>>();
		}
		this.inflater = LayoutInflater.from(con);
	}

	/**
	 * Merges by id. For example, with itemids [a, b] and incoming [b2 (id b), c], the result is
	 * [a, b2, c]: b keeps its place with the new map and c is appended.
	 */
	public void addItems(ArrayList<HashMap<String, String>> orationItems) {
		if (orationItems != null) {
			ArrayList<HashMap<String, String>> bakItems = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < orationItems.size(); i++) {
				HashMap<String, String> itemo = orationItems.get(i);
				String id = itemo.get("id");

				if (itemAlls.get(id) != null) {
					itemAlls.remove(id);
					itemAlls.put(id, itemo);
				} else {
					itemAlls.put(id, itemo);
					itemids.add(id);
				}
			}

			// Builds a new list from itemids, so items no longer refers to any list a caller
			// passed in.
			for (int i = 0; i < itemids.size(); i++) {
				String id = itemids.get(i);
				bakItems.add(itemAlls.get(id));
			}
			items = bakItems;
			notifyDataSetChanged();
		}
	}

	public void addItemsForScroll(ArrayList<HashMap<String, String>> orationItems) {
		if (orationItems != null) {
			// This appends straight to items and records each id in itemids and itemAlls, so a
			// later addItems or replaceItem rebuild keeps these rows.
			for (int i = 0; i < orationItems.size(); i++) {
				HashMap<String, String> itemo = orationItems.get(i);
				String id = itemo.get("id");
				if (itemAlls.get(id) == null) {
					itemids.add(id);
				}
				itemAlls.put(id, itemo);
			}
			// Unlike addItems, these rows are appended as given, so an id already present shows
			// twice until a rebuild collapses it. items may be the list passed to the constructor
			// or to replaceItems, and that list grows as well.
			items.addAll(orationItems);
			notifyDataSetChanged();
		}
	}

	public void replaceItems(ArrayList<HashMap<String, String>> cverItems) {
		// The index is cleared before the null check and then rebuilt from the new list.
		itemAlls.clear();
		itemids.clear();
		if (cverItems != null) {
			for (int i = 0; i < cverItems.size(); i++) {
				HashMap<String, String> itemo = cverItems.get(i);
				String id = itemo.get("id");

				if (itemAlls.get(id) != null) {
					itemAlls.remove(id);
					itemAlls.put(id, itemo);
				} else {
					itemAlls.put(id, itemo);
					itemids.add(id);
				}
			}
			// items becomes the given list itself, so duplicate ids stay as separate rows while
			// itemids holds each id once.
			items = cverItems;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The count follows the size of items.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.playlayout_p2_item, null);
			holder.playlayout_p2_item_callbacks = (LinearLayout) view.findViewById(R.id.playlayout_p2_item_callbacks);
			holder.playlayout_p2_item_name = (TextView) view.findViewById(R.id.playlayout_p2_item_name);
			holder.playlayout_p2_item_content = (TextView) view.findViewById(R.id.playlayout_p2_item_content);
			holder.playlayout_p2_item_publictime = (TextView) view.findViewById(R.id.playlayout_p2_item_publictime);
			holder.playlayout_p2_item_callback = (TextView) view.findViewById(R.id.playlayout_p2_item_callback);
			holder.playlayout_p2_item_callback_name = (TextView) view.findViewById(R.id.playlayout_p2_item_callback_name);
			holder.playlayout_p2_item_callback_content = (TextView) view.findViewById(R.id.playlayout_p2_item_callback_content);
			holder.playlayout_p2_item_callback_time = (TextView) view.findViewById(R.id.playlayout_p2_item_callback_time);
			holder.playlayout_p2_item_callback_count = (TextView) view.findViewById(R.id.playlayout_p2_item_callback_count);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		return view;
	}

	public void replaceItem(String id, double backscore) {
		// An unknown id does nothing. A known id rebuilds items in itemids order, which also
		// collapses duplicate rows that addItemsForScroll appended.
		HashMap<String, String> item = itemAlls.get(id);
		if (item != null) {
			ArrayList<HashMap<String, String>> bakItems = new ArrayList<HashMap<String, String>>();

			itemAlls.remove(id);
			itemAlls.put(id, item);

			for (int i = 0; i < itemids.size(); i++) {
				String oid = itemids.get(i);
				bakItems.add(itemAlls.get(oid));
			}

			items = bakItems;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private LinearLayout playlayout_p2_item_callbacks;
		private TextView playlayout_p2_item_name;
		private TextView playlayout_p2_item_content;
		private TextView playlayout_p2_item_publictime;
		private TextView playlayout_p2_item_callback;
		private TextView playlayout_p2_item_callback_name;
		private TextView playlayout_p2_item_callback_content;
		private TextView playlayout_p2_item_callback_time;
		private TextView playlayout_p2_item_callback_count;
	}

}
