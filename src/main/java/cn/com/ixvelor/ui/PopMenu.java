/*
 * Shows a list of strings in a popup window anchored below a view and reports which row was
 * tapped. Each constructor inflates a layout holding a ListView, binds the inner adapter, and
 * wraps the view in a PopupWindow with a transparent background. The adapter reads the shared
 * itemList field directly, so callers fill it with addItem or addItems and then call refresh to
 * redraw. Tapping a row passes its position to the registered listener and then dismisses the
 * popup. The optional size string picks which row layout the adapter inflates.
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

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;

/**
 * 点击事件或者下拉事件的弹出菜单
 */
public class PopMenu implements AdapterView.OnItemClickListener {

	private Context context;
	private ListView listView;

	private LayoutInflater inflater;

	private PopupWindow popupWindow;
	/**
	 * Backing data for the adapter, which reads this field on every call; addItems swaps in a new
	 * list, and the adapter sees it because it never holds its own reference.
	 */
	private ArrayList<String> itemList;

	private PopAdapter popAdapter;

	private OnItemClickListener listener;

	/**
	 * The popup is half of shopPager_width wide, e.g. 720 gives 360 px, and its height wraps the
	 * rows; rows use the default layout because the adapter's size stays empty.
	 */
	public PopMenu(Context context, int shopPager_width,
			int shopPager_height) {
		this.context = context;
		itemList = new ArrayList<String>(5);
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.include_popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		popAdapter = new PopAdapter();
		listView.setAdapter(popAdapter);
		listView.setOnItemClickListener(this);

		popupWindow = new PopupWindow(view, shopPager_width / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * size is handed to the adapter, where "1" or "2" select the alternative row layouts and ""
	 * selects the default.
	 */
	public PopMenu(Context context, int shopPager_width,
			int shopPager_height, String size) {
		this.context = context;
		itemList = new ArrayList<String>(5);
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.include_popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		popAdapter = new PopAdapter(size);
		listView.setAdapter(popAdapter);
		listView.setOnItemClickListener(this);

		popupWindow = new PopupWindow(view, shopPager_width / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * includeId replaces include_popmenu as the container layout, so it must contain a ListView
	 * with id listView, or setAdapter below fails on null.
	 */
	public PopMenu(Context context, int shopPager_width,
			int shopPager_height, String size, int includeId) {
		this.context = context;
		itemList = new ArrayList<String>(5);
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(includeId, null);
		listView = (ListView) view.findViewById(R.id.listView);
		popAdapter = new PopAdapter(size);
		listView.setAdapter(popAdapter);
		listView.setOnItemClickListener(this);

		popupWindow = new PopupWindow(view, shopPager_width / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * The listener gets the adapter position, which is also the index in itemList; the popup is
	 * dismissed after the callback whether or not a listener is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			listener.onItemClick(position);
		}
		dismiss();
	}

	public interface OnItemClickListener {

		public void onItemClick(int which);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * add items
	 * 
	 * @param items
	 */
	public void addItems(String[] items) {
		// Replaces any earlier items instead of appending, with a new list sized to the array; a
		// null array throws here.
		itemList = new ArrayList<String>(items.length);
		for (String s : items) {
			itemList.add(s);
		}

	}

	/**
	 * add item
	 * 
	 * @param item
	 */
	public void addItem(String item) {
		// Appends to whatever list is current; the visible rows change only after refresh.
		itemList.add(item);
	}

	/**
	 * show menu below of source view
	 * 
	 * @param source
	 */
	public void showAsDropDown(View source, int size) {
		// size is used as the horizontal offset, and the vertical offset comes from the
		// popmenu_yoff dimension resource in pixels.
		popupWindow.showAsDropDown(source, size, context.getResources()
				.getDimensionPixelSize(R.dimen.popmenu_yoff));
		popupWindow.showAsDropDown(source);
		// Focus and outside touch are set after showing, so update is needed to apply them to the
		// window already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * show menu below of offsetX & offsetY
	 * 
	 * @param source
	 * @param offsetX
	 * @param offsetY
	 */
	public void showAsDropDown(View source, int offsetX, int offsetY) {
		// Same as the other overload but with both offsets in pixels given by the caller.
		popupWindow.showAsDropDown(source, offsetX, offsetY);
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
		// Must follow addItem or addItems, since the adapter is not told of list changes
		// otherwise.
		popAdapter.notifyDataSetChanged();
	}

	private final class PopAdapter extends BaseAdapter {
		/**
		 * Empty by default, which makes getView inflate item_popmenu.
		 */
		private String size = "";

		public PopAdapter() {
		}

		public PopAdapter(String size2) {
			size = size2;
		}

		/**
		 * Caches the row's TextView in the view tag so recycled rows skip findViewById.
		 */
		private final class ViewHolder {
			TextView groupItem;
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when the list has no recycled view to reuse, and its layout
			// depends on size.
			if (convertView == null) {
				if ("".equals(size)) {
					convertView = inflater.inflate(R.layout.item_popmenu, null);
				} else if ("1".equals(size)) {
					convertView = inflater.inflate(R.layout.item_popmenu1, null);
				} else if ("2".equals(size)) {
					convertView = inflater.inflate(R.layout.item_popmenu2, null);
				}
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.popmenu_txt);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Text is set on every call, including recycled rows, so a reused view never shows a
			// stale item.
			holder.groupItem.setText(itemList.get(position));
			return convertView;
		}
	}

}
