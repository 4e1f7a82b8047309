/*
 * Backs a list with rows built from string maps keyed by "icon", "name", "showbg", "showname",
 * "showcolor" and "top". getView inflates pc_list_item only when no row is offered for reuse, and
 * keeps its child views in a ViewHolder stored as the row's tag. It then binds each key with a
 * fallback for a missing value. Drawable keys are looked up by resource name in the context's
 * package each time a row is bound.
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

public class PersonCenterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	ArrayList<HashMap<String, String>> items;

	/**
	 * Leaves context, inflater and items null; only the two-argument constructor sets them up for
	 * getCount and getView.
	 */
	public PersonCenterAdapter() {
	}

	public PersonCenterAdapter(Context con,
			ArrayList<HashMap<String, String>> citems) {
		this.context = con;
		this.inflater = LayoutInflater.from(con);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (citems == null) {
			items = new ArrayList<HashMap<String, String>>();
		} else {
			items = citems;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row; later calls get that row back, and
		// its holder comes from the tag instead of repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pc_list_item, null);
			holder.pc_parent_itemtop = convertView
					.findViewById(R.id.pc_parent_itemtop);
			holder.iv_item0 = (ImageView) convertView
					.findViewById(R.id.pc_parent_item0);
			holder.tv_item1 = (TextView) convertView
					.findViewById(R.id.pc_parent_item1);
			holder.tv_item2 = (TextView) convertView
					.findViewById(R.id.pc_parent_item2);
			holder.iv_item3 = (ImageView) convertView
					.findViewById(R.id.pc_parent_item3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = items.get(position);

		String icon = item.get("icon");
		if (icon == null) {
			// INVISIBLE keeps the icon's space, so names stay aligned whether or not a row has an
			// icon.
			holder.iv_item0.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_item0.setVisibility(View.VISIBLE);
			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// then clears the background.
			int resid = context.getResources().getIdentifier(icon, "drawable",
					context.getPackageName());
			holder.iv_item0.setBackgroundResource(resid);
		}
		String name = item.get("name");
		if (name == null) {
			name = "";
		}
		holder.tv_item1.setText(name);

		// Each branch sets the background and text color, because a recycled row still carries the
		// values from the last item it showed.
		String bgstr = item.get("showbg");
		if (bgstr != null) {
			int image = context.getResources().getIdentifier(bgstr, "drawable",
					context.getPackageName());
			holder.tv_item2.setBackgroundResource(image);
		} else {
			holder.tv_item2.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		String showname = item.get("showname");
		if (showname == null) {
			showname = "";
		}
		holder.tv_item2.setText(showname);
		String showcolor = item.get("showcolor");
		if (showcolor != null) {
			// Color.parseColor accepts forms such as "#ff0000" and throws IllegalArgumentException
			// for text it cannot parse.
			holder.tv_item2.setTextColor(Color.parseColor(showcolor));
		} else {
			holder.tv_item2.setTextColor(Color.parseColor("#ffffff"));
		}

		String showtop = item.get("top");
		// Only the presence of "top" matters: any value, even "", shows the view, while GONE also
		// removes its space.
		if (showtop != null) {
			holder.pc_parent_itemtop.setVisibility(View.VISIBLE);
		} else {
			holder.pc_parent_itemtop.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private View pc_parent_itemtop;
		private ImageView iv_item0, iv_item3;
		private TextView tv_item1, tv_item2;
	}
}
