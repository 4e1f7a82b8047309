/*
 * Shows homework detail beans as rows with a task name, an account value and a button whose
 * background shows whether a finish time is set. getView reuses rows through a W59ListHolder kept
 * in the row's tag, then binds the bean at that position. Button taps are forwarded with the bean
 * and its position to an OnSettingListener registered through setSettingListener; the adapter
 * itself changes no data.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkProDetail;
import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;

public class W59ListAdapter extends BaseAdapter {
	protected Activity contactActivity;
	protected LayoutInflater inflater;
	protected Context context;
	private ArrayList<AndroidBeanHomeworkProDetail> myarrayList;
	/**
	 * Managed only through the add, remove and contains methods; duplicates are allowed and remove
	 * takes out the value, not the index.
	 */
	protected ArrayList<Integer> selectedIndex;

	public W59ListAdapter(Activity context,
			ArrayList<AndroidBeanHomeworkProDetail> arrayList) {
		this.contactActivity = context;
		this.context = context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		myarrayList = arrayList;
		selectedIndex = new ArrayList<Integer>();
	}

	public void addSelectedIndex(int i) {
		selectedIndex.add(Integer.valueOf(i));
	}

	public void removeSelectedIndex(int i) {
		selectedIndex.remove(Integer.valueOf(i));
	}

	public boolean contains(int i) {
		return selectedIndex.contains(i);
	}

	public ArrayList<Integer> getSelectedIndex() {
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

	@Override
	public View getView(final int position, View view,
			final ViewGroup parent) {
		W59ListHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_w59_listview, null);
			holder = new W59ListHolder();
			holder.btnW59 = (Button) view.findViewById(R.id.btn_item_w59);
			holder.tvW59name = (TextView) view
					.findViewById(R.id.tv_item_w59_name);
			holder.tvW59account = (TextView) view
					.findViewById(R.id.tv_item_w59_account);
			view.setTag(holder);
		} else {
			holder = (W59ListHolder) view.getTag();
		}
		final AndroidBeanHomeworkProDetail detail = myarrayList.get(position);
		holder.tvW59name.setText(detail.getTaskname());
		// Appending "" turns the account value into text before it reaches setText.
		holder.tvW59account.setText(detail.getAccounts()+"");
		// A null finish time selects one background and a set time the other; since one is applied
		// on every bind, a recycled button does not keep the previous row's look.
		if (detail.getFinishtime() == null) {
			holder.btnW59.setBackgroundResource(R.drawable.pop_btn_yes);
		}else{
			holder.btnW59.setBackgroundResource(R.drawable.btn_more_change_pressed);
		}
		
		// A new listener is set on each bind so the captured bean and position belong to the row
		// now shown.
		holder.btnW59.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish(detail,position);
			}
		});
		return view;
	}

	private OnSettingListener settingListener;

	/**
	 * Callback for the row button, receiving the bean and its list position.
	 */
	public interface OnSettingListener {
		void doFinish(AndroidBeanHomeworkProDetail detail,int position);
	}

	public void setSettingListener(OnSettingListener settingListener) {
		this.settingListener = settingListener;
	}

	private void doFinish(AndroidBeanHomeworkProDetail detail,int position) {
		// Taps made before a listener is set are ignored.
		if (settingListener != null) {
			settingListener.doFinish(detail,position);
		}
	}
}
