/*
 * Shows parent messages as rows with the teacher's text between a fixed avatar image and a fixed
 * icon. The adapter reads the list it holds, which the caller can swap through replaceArrayList,
 * which also redraws.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.entity.ParentMessage;
import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;

public class View1ParentsAdapter extends BaseAdapter {
	/**
	 * Only read and written through its accessors; the adapter never consults it.
	 */
	private boolean needUpdate = true;
	private Context myContext;
	private LayoutInflater inflater;
	private ArrayList<ParentMessage> pms;

	public View1ParentsAdapter(Context context, ArrayList<ParentMessage> pms) {
		this.myContext = context;
		this.inflater = LayoutInflater.from(myContext);
		// A null list is replaced with an empty one, so getCount returns 0.
		if (pms == null) {
			this.pms = new ArrayList<ParentMessage>();
		} else {
			this.pms = pms;
		}
	}

	@Override
	public int getCount() {
		return pms.size();
	}

	@Override
	public Object getItem(int position) {
		return pms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parentitem, null);
			holder = new ViewHolder();
			holder.iv1 = (ImageView) convertView.findViewById(R.id.pi_touxiang);
			holder.tv2 = (TextView) convertView.findViewById(R.id.pi_message);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.pi_notif);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParentMessage pm = pms.get(position);
		// Both images are the same for every row; only the text depends on the message.
		holder.iv1.setImageResource(R.drawable.pitembase);
		holder.tv2.setText(pm.getTeacherSay());
		holder.iv3.setImageResource(R.drawable.laba);
		return convertView;
	}

	public void replaceArrayList(ArrayList<ParentMessage> pmss) {
		// Keeps the given list reference itself, so later changes by the caller show up on the
		// next redraw.
		this.pms = pmss;
		notifyDataSetChanged();

	}

	class ViewHolder {
		private ImageView iv1, iv3;
		private TextView tv2;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean oneedUpdate) {
		needUpdate = oneedUpdate;
	}
}
