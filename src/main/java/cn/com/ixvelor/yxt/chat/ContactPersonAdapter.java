/*
 * Shows contact detail rows, each a String array in which index 1 is the label, index 2 the value
 * and index 3 a layout flag. getView recycles rows through a ViewHolder and places the value in
 * the second or third text view depending on the flag, while replaceItems swaps the list and
 * redraws only on request.
 */
package cn.com.ixvelor.yxt.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;

public class ContactPersonAdapter extends BaseAdapter {

	/**
	 * Each array needs at least four elements, since getView reads indexes 1 to 3.
	 */
	private ArrayList<String[]> items;
	private Context mContext;

	ContactPersonAdapter() {

	}

	public ContactPersonAdapter(Context con) {
		super();

		items = new ArrayList<String[]>();
		mContext = con;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String[] getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact_person, null);
			vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_contact_0);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tv_contact_1);
			vh.tv3 = (TextView) convertView.findViewById(R.id.tv_contact_2);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String[] item = getItem(position);
		vh.tv1.setText("" + item[1]);
		// "big" entries show their value in the third text view instead of the second
		if ("big".equals(item[3])) {
			vh.tv2.setVisibility(View.GONE);
			vh.tv3.setVisibility(View.VISIBLE);

			vh.tv2.setText("");
			vh.tv3.setText("" + item[2]);
		} else {
			vh.tv2.setVisibility(View.VISIBLE);
			vh.tv3.setVisibility(View.GONE);

			vh.tv2.setText("" + item[2]);
			vh.tv3.setText("");
		}

		return convertView;
	}

	public void replaceItems(ArrayList<String[]> items, boolean isRef) {
		// The list is kept by reference and must not be null; with isRef false the caller has to
		// call notifyDataSetChanged itself before the view shows the new rows.
		this.items = items;
		if (isRef) {
			notifyDataSetChanged();
		}
	}

}
