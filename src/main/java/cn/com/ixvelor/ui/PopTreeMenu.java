/*
 * Shows a list of Dept entries in a popup anchored below a view, drawing level-1 entries in one
 * text view and level-2 entries in another. Constructors inflate include_popmenu, bind the inner
 * adapter that reads the shared depts list, and make the popup two fifths of the given width.
 * Callers fill the list with addItem or setItems and then call refresh. A tapped row only passes
 * its position to the listener; the popup stays open until dismiss is called.
 */
package cn.com.ixvelor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.evdevan.android.cm.model.Dept;
import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击事件或者下拉事件的弹出菜单
 */
public class PopTreeMenu implements AdapterView.OnItemClickListener {
	private Context context;
	private ListView listView;

	private LayoutInflater inflater;

	private PopupWindow popupWindow;
	/**
	 * Shared with the adapter, which reads it on every call; setItems refills this same list
	 * instead of replacing it.
	 */
	private List<Dept> depts;
	private PopAdapter popAdapter;

	private OnItemClickListener listener;

	public PopTreeMenu(Context context, int shopPager_width, int shopPager_height) {
		this.context = context;
		depts = new ArrayList<Dept>();
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.include_popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		popAdapter = new PopAdapter();
		listView.setAdapter(popAdapter);
		listView.setOnItemClickListener(this);

		// Multiplying before dividing keeps the fraction, e.g. 1000 * 2 / 5 gives 400, while 2 / 5
		// alone would be 0 in integer math.
		popupWindow = new PopupWindow(view, shopPager_width * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * The size argument reaches the adapter but is not stored there; rows always use
	 * item_poptreemenu.
	 */
	public PopTreeMenu(Context context, int shopPager_width, int shopPager_height, String size) {
		this.context = context;
		depts = new ArrayList<Dept>();
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.include_popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		popAdapter = new PopAdapter(size);
		listView.setAdapter(popAdapter);
		listView.setOnItemClickListener(this);

		popupWindow = new PopupWindow(view, shopPager_width * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onItemClick(position);
		}
	}

	public interface OnItemClickListener {

		public void onItemClick(int which);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * add item
	 * 
	 * @param dept
	 */
	public void addItem(Dept dept) {
		depts.add(dept);
	}

	/**
	 * Copies the elements into the existing list, so the adapter keeps its reference; a null list
	 * throws in addAll.
	 */
	public void setItems(List<Dept> list) {
		depts.clear();
		depts.addAll(list);
	}

	/**
	 * show menu below of source view
	 * 
	 * @param source
	 */
	public void showAsDropDown(View source, int size) {
		// size is the horizontal offset and popmenu_yoff gives the vertical one; focus and outside
		// touch are applied to the shown window by update.
		popupWindow.showAsDropDown(source, size, context.getResources()
				.getDimensionPixelSize(R.dimen.popmenu_yoff));
		popupWindow.showAsDropDown(source);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * update
	 */
	public void refresh() {
		// Needed after addItem, setItems or a change to a Dept's open state so rows are redrawn.
		popAdapter.notifyDataSetChanged();
	}

	private final class PopAdapter extends BaseAdapter {
		public PopAdapter() {
		}

		public PopAdapter(String size2) {
		}

		public int getCount() {
			return depts.size();
		}

		public Object getItem(int position) {
			return depts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_poptreemenu, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.oneItem = (TextView) convertView.findViewById(R.id.poptreemenu_txt_one);
				holder.twoItem = (TextView) convertView.findViewById(R.id.poptreemenu_txt_two);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Dept dept = depts.get(position);
			// Level-1 entries show only the first text view; the second is hidden so a recycled
			// level-2 row does not show through.
			if (dept.getLevel() == 1) {
				holder.oneItem.setVisibility(View.VISIBLE);
				holder.twoItem.setVisibility(View.GONE);
				holder.oneItem.setText(depts.get(position).getName());
			} else if (dept.getLevel() == 2) {
				// A closed level-2 entry hides both text views, so its row collapses but still
				// counts in getCount and in click positions.
				if (dept.isOpen()) {
					holder.oneItem.setVisibility(View.GONE);
					holder.twoItem.setVisibility(View.VISIBLE);
					holder.twoItem.setText(depts.get(position).getName());
				} else {
					holder.oneItem.setVisibility(View.GONE);
					holder.twoItem.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private final class ViewHolder {
			TextView oneItem;
			TextView twoItem;
		}
	}

}
