/*
 * Binds a list of string-keyed maps to rows showing a name, a coloured progress bar and a
 * percentage, with an optional checkbox mode. getView inflates a row only when none is recycled,
 * caches its child views in a W57ListHolder tag, then fills it from the map at that position.
 * Callers switch between plain and checkbox rows through notifyDataSetChanged(int), which stores
 * the mode in type for every later getView to read. In checkbox mode, tapping a row flips the
 * map's "ischeck" entry and redraws the list, so each map holds its row's selection state.
 */
package cn.com.ixvelor.yxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class W57ListAdapter extends BaseAdapter {
	protected Activity contactActivity;
	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Row modes passed to notifyDataSetChanged(int); only these two values select a branch in
	 * getView.
	 */
	public final static int SHOWCHECK = 5;
	public final static int SHOWNOCHECK = 6;
	/**
	 * Starts in plain mode, so rows show no checkbox until checkbox mode is requested.
	 */
	protected int type = SHOWNOCHECK;
	private ArrayList<HashMap<String, Object>> myarrayList;
	/**
	 * Positions managed through addSelectedIndex and removeSelectedIndex, kept apart from the
	 * "ischeck" flags held in each map.
	 */
	protected ArrayList<Integer> selectedIndex;

	public W57ListAdapter(Activity context,
			ArrayList<HashMap<String, Object>> arrayList) {
		this.contactActivity = context;
		// Inflation and resource lookups go through the application context, while the activity
		// itself is kept in contactActivity.
		this.context = context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		myarrayList = arrayList;
		selectedIndex = new ArrayList<Integer>();
	}

	public void addSelectedIndex(int i) {
		// There is no duplicate check, so adding the same position twice stores it twice.
		selectedIndex.add(Integer.valueOf(i));
	}

	public void removeSelectedIndex(int i) {
		// Boxing with Integer.valueOf makes this call remove(Object), deleting the value i rather
		// than the element at index i; only its first occurrence is removed.
		selectedIndex.remove(Integer.valueOf(i));
	}

	public boolean contains(int i) {
		return selectedIndex.contains(i);
	}

	public ArrayList<Integer> getSelectedIndex() {
		// Returns the live list, so changes made by the caller alter the adapter's selection.
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return myarrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return myarrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 刷新列表信息布局的方式
	 * 
	 * @param what
	 *            显示选择布局或显示非选择布局
	 */
	public void notifyDataSetChanged(int what) {
		// Any other value matches neither branch in getView, leaving the checkbox and row listener
		// as a reused row last had them, or as the layout defines them for a new row.
		type = what;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		W57ListHolder holder = null;
		// Child views are looked up once per inflated row and stored as its tag, so recycled rows
		// skip findViewById.
		if (view == null) {
			view = inflater.inflate(R.layout.item_w57_listview, null);
			holder = new W57ListHolder();
			holder.llW57 = (LinearLayout) view.findViewById(R.id.ll_item_w57);
			holder.cbW57 = (CheckBox) view.findViewById(R.id.cb_item_w57);
			holder.pbW57= (ProgressBar) view.findViewById(R.id.pb_item_w57);
			holder.tvW57name = (TextView) view
					.findViewById(R.id.tv_item_w57_name);
			holder.tvW57finish= (TextView) view
					.findViewById(R.id.tv_item_w57_finish);
			holder.tvW57doing= (TextView) view
					.findViewById(R.id.tv_item_w57_doing);
			holder.tvW57never = (TextView) view
					.findViewById(R.id.tv_item_w57_never);
			holder.tvW57pro=(TextView) view
					.findViewById(R.id.tv_item_w57_pro);
			view.setTag(holder);
		} else {
			holder = (W57ListHolder) view.getTag();
		}
		final HashMap<String, Object> map = myarrayList.get(position);

		if (type == SHOWNOCHECK) {
			holder.cbW57.setVisibility(View.GONE);
			holder.llW57.setBackgroundResource(R.color.transparent);
			holder.llW57.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		} else if (type == SHOWCHECK) {
			holder.cbW57.setVisibility(View.VISIBLE);
			// The map must hold a Boolean under "ischeck"; a missing entry fails when unboxed.
			final boolean ischeck = (Boolean) myarrayList.get(position).get(
					"ischeck");
			if (ischeck) {
				holder.llW57.setBackgroundResource(R.color.w57_lldown);
			} else {
				holder.llW57.setBackgroundResource(R.color.transparent);
			}
			holder.cbW57.setChecked(ischeck);
			holder.llW57.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Writes the opposite of the value captured when the row was bound, then the
					// no-argument refresh redraws rows in the current mode, so the background and
					// checkbox follow the new flag.
					map.put("ischeck", !ischeck);
					notifyDataSetChanged();
				}
			});
		}
		holder.tvW57name.setText(map.get("studentName").toString());
		//判断完成情况
		 int radio=(Integer)map.get("ratio");
		 if(radio<=0){
			 holder.pbW57.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_red));
			 // Progress is set to 1, not 0, even though the text shows 0.
			 holder.pbW57.setProgress(1);
			 holder.tvW57finish.setVisibility(View.GONE);
			 holder.tvW57doing.setVisibility(View.GONE);
			 holder.tvW57never.setVisibility(View.VISIBLE);
			 ColorStateList csl=context.getResources().getColorStateList(R.color.w56_red);
			 holder.tvW57pro.setTextColor(csl);
			 holder.tvW57pro.setText("0");
		 }else if(radio>=100){
			 holder.pbW57.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_green));
			 holder.pbW57.setProgress(100);
			 holder.tvW57finish.setVisibility(View.VISIBLE);
			 holder.tvW57doing.setVisibility(View.GONE);
			 holder.tvW57never.setVisibility(View.GONE);
			 ColorStateList csl=context.getResources().getColorStateList(R.color.w56_green);
			 holder.tvW57pro.setTextColor(csl);
			 holder.tvW57pro.setText("100");
		 }else{
			 holder.pbW57.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_yellow));
			 holder.pbW57.setProgress(radio);
			 holder.tvW57finish.setVisibility(View.GONE);
			 holder.tvW57doing.setVisibility(View.VISIBLE);
			 holder.tvW57never.setVisibility(View.GONE);
			 ColorStateList csl=context.getResources().getColorStateList(R.color.w56_yellow);
			 holder.tvW57pro.setTextColor(csl);
			 holder.tvW57pro.setText(radio+"");
		 }
		return view;
	}

	public ArrayList<HashMap<String, Object>> getMyarrayList() {
		return myarrayList;
	}

	/**
	 * Replaces the backing list without redrawing; a refresh call is needed before rows show the
	 * new data.
	 */
	public void setMyarrayList(ArrayList<HashMap<String, Object>> myarrayList) {
		this.myarrayList = myarrayList;
	}
}
