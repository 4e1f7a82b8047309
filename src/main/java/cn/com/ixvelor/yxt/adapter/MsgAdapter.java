/*
 * Shows rows of string maps in a caller-chosen layout, one text line per row taken from the "str"
 * key. The list can be prepended to (addItems), appended to (addItemsForScroll) or replaced
 * (replaceItems). Each of these ignores null and refreshes the list view. Rows whose text starts
 * with four spaces get one color and the rest another. needUpdate is a flag kept for callers and
 * is not read by the adapter itself.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 返回结果集Adapter
 */
public class MsgAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> items;
	private LayoutInflater inflater;
	private int layout;
	private boolean needUpdate = true;
	private Context con;
	private ProgressDialog pd;
	/**
	 * 构造函数
	 * @param con
	 * @param orationItems
	 * @param list_layout
	 */
	public MsgAdapter(Context con, ArrayList<HashMap<String, String>> orationItems, int list_layout){
		this.con = con;
		// A null list becomes an empty one, so getCount can always call size().
		if(orationItems!=null){
			this.items = orationItems;
		}else{
			this.items = new ArrayList<HashMap<String, String>>();
		}
		this.layout = list_layout;
		inflater = LayoutInflater.from(con);
	}
	
	/**
	 * 增加数据
	 * @param orationItems
	 */
	public void addItems(ArrayList<HashMap<String, String>> orationItems){
		if(orationItems!=null){
			// New rows go before the old ones: old [A,B] plus new [C] gives [C,A,B]. The caller's
			// list is left unchanged.
			ArrayList<HashMap<String, String>> objs = new ArrayList<HashMap<String, String>>();
			objs.addAll(orationItems);
			objs.addAll(items);
			this.items=objs;
			notifyDataSetChanged();
		}
	}
	/**
	 * 增加数据，应用于滑动到页面底部时
	 * @param orationItems
	 */
	public void addItemsForScroll(ArrayList<HashMap<String, String>> orationItems){
		if(orationItems!=null){
			// Appends in place, so if the current list was passed in by a caller, that list grows
			// too.
			this.items.addAll(orationItems);
			notifyDataSetChanged();
		}
	}
	/**
	 * 替换数据
	 * @param orationItems
	 */
	public void replaceItems(ArrayList<HashMap<String, String>> orationItems){
		if(orationItems!=null){
			// Keeps the given list itself rather than a copy.
			this.items=orationItems;
			notifyDataSetChanged();
		}
	}
	/**
	 * 是否需要更新其他页面
	 */
	public boolean isNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(boolean oneedUpdate) {
		this.needUpdate = oneedUpdate;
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.tv0 = (TextView) v.findViewById(R.id.tv_1);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		HashMap<String, String> item = items.get(position);
		// Each item needs a non-null "str", or the startsWith call below throws.
		String str = item.get("str");

		holder.tv0.setText(str);
		
		// Four or more leading spaces select the first color: "    text" gets it and "text" gets
		// the second.
		if(str.startsWith("    ")){
			holder.tv0.setTextColor(Color.parseColor("#97ce68"));
		}else{
			holder.tv0.setTextColor(Color.parseColor("#ff6766"));
		}
		
		return v;
	}

	
	class ViewHolder {
		private TextView tv0;
	}
	public void showWaitDialog() {
		// Each call builds a new dialog, and pd keeps only the newest one.
		pd =new ProgressDialog(con);
		pd.setMessage("加载短语中,请稍候...");
		pd.setIndeterminate(false);
		pd.setCancelable(true);
		pd.show();
	}
}
