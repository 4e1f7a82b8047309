/*
 * Shows Receipt rows with a date range, a type label taken from checkType1 with the creation time,
 * and an approval status from checkType2 in a matching color. Rows are kept by id as in the list
 * adapters above: items is the shown list, itemids holds ids in first-seen order, and itemAlls
 * holds the latest Receipt per getId(). addItems and replaceItem rebuild items from that index,
 * while addItemsForScroll appends and replaceItems resets. needUpdate is only stored and returned
 * here.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixvelor.entity.Receipt;
import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Receipt_P_Adapter extends BaseAdapter {
	private ArrayList<Receipt> items;
	private LayoutInflater inflater;
	/**
	 * Starts true and changes only through setNeedUpdate.
	 */
	private boolean needUpdate = true;
	private HashMap<String, Receipt> itemAlls = new HashMap<String, Receipt>();
	private ArrayList<String> itemids = new ArrayList<String>();

	/**
	 * The parameter has the same name as the field, so this.items is needed to reach the field.
	 */
	public Receipt_P_Adapter(Context con, ArrayList<Receipt> items) {
		if (items != null) {
			this.items = items;
			for (int i = 0; i < this.items.size(); i++) {
				Receipt vw = this.items.get(i);
				String voiceworkid = vw.getId();
				itemids.add(voiceworkid);
				itemAlls.put(voiceworkid, vw);
			}
		} else {
			this.items = new ArrayList<Receipt>();
		}
		this.inflater = LayoutInflater.from(con);
	}

	public void addItems(ArrayList<Receipt> orationItems) {
		if (orationItems != null) {
			ArrayList<Receipt> bakReceipts = new ArrayList<Receipt>();
			// An id already present keeps its place with the new Receipt, and a new id is
			// appended. For example, [a, b] plus [b2 (id b), c] gives [a, b2, c].
			for (int i = 0; i < orationItems.size(); i++) {
				Receipt vwo = orationItems.get(i);
				String id = vwo.getId();

				if (itemAlls.get(id) != null) {
					itemAlls.remove(id);
					itemAlls.put(id, vwo);
				} else {
					itemAlls.put(id, vwo);
					itemids.add(id);
				}
			}

			for (int i = 0; i < itemids.size(); i++) {
				String id = itemids.get(i);
				bakReceipts.add(itemAlls.get(id));
			}
			items = bakReceipts;
			notifyDataSetChanged();
		}
	}

	public void addItemsForScroll(ArrayList<Receipt> orationItems) {
		if (orationItems != null) {
			// Rows added here are indexed too, so the next rebuild from itemids keeps them.
			for (int i = 0; i < orationItems.size(); i++) {
				Receipt vwo = orationItems.get(i);
				String id = vwo.getId();
				// put returns the earlier value, so null means the id was new and it is added to
				// itemids.
				if (itemAlls.put(id, vwo) == null) {
					itemids.add(id);
				}
			}
			// Rows are appended as given, so a repeated id shows twice until the next rebuild.
			items.addAll(orationItems);
			notifyDataSetChanged();
		}
	}

	public void replaceItems(ArrayList<Receipt> orationItems) {
		itemAlls.clear();
		itemids.clear();
		if (orationItems != null) {
			for (int i = 0; i < orationItems.size(); i++) {
				Receipt vwo = orationItems.get(i);
				String id = vwo.getId();
				if (itemAlls.get(id) != null) {
					itemAlls.remove(id);
					itemAlls.put(id, vwo);
				} else {
					itemAlls.put(id, vwo);
					itemids.add(id);
				}
			}
			// The given list itself becomes items, while the index holds each id once.
			items = orationItems;
			notifyDataSetChanged();
		}
	}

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
			view = inflater.inflate(R.layout.item_qj, null);
			holder = new ViewHolder();
			holder.tv_qj_rownum = (TextView) view.findViewById(R.id.tv_qj_rownum);
			holder.tv0 = (TextView) view.findViewById(R.id.tv_qj_date);
			holder.tv1 = (TextView) view.findViewById(R.id.tv_qj_cktype1);
			holder.tv2 = (TextView) view.findViewById(R.id.tv_qj_type);
			holder.tv3 = (TextView) view.findViewById(R.id.tv_qj_cktype2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Receipt item = items.get(position);
		holder.tv_qj_rownum.setText("new");
		// The row number gets text but stays INVISIBLE, which keeps its space in the layout.
		holder.tv_qj_rownum.setVisibility(View.INVISIBLE);
		String date = item.getDateFrom();
		String dateto = item.getDateTo();

		// String concatenation prints a null date as "null". A dateFrom of "A" and a dateTo of "B"
		// give 从A到B.
		holder.tv0.setText("从" + date + "到" + dateto);
		String title = item.getCheckType1();
		// The codes "1", "2" and "3" map to three labels, and null maps to its own label. Any
		// other code is shown as given: "4" gives "[4]".
		if (title == null) {
			title = "无";
		} else if ("1".equals(title)) {
			title = "其他";
		} else if ("2".equals(title)) {
			title = "事假";
		} else if ("3".equals(title)) {
			title = "病假";
		}
		String createtime = item.getCreateTime();
		holder.tv1.setText("[" + title + "]" + createtime + "申请");
		String type = "";
		// Writing "" clears text a recycled row may still show.
		holder.tv2.setText(type);

		String check = item.getCheckType2();
		// "1" shows green and "2" shows blue; anything else, null included, shows the third label
		// in red. Each branch sets the color because recycled rows keep their old one.
		if ("1".equals(check)) {
			check = "同意";
			holder.tv3.setTextColor(Color.parseColor("#00ff00"));
		} else if ("2".equals(check)) {
			check = "不同意";
			holder.tv3.setTextColor(Color.parseColor("#0000ff"));
		} else {
			check = "未批复";
			holder.tv3.setTextColor(Color.parseColor("#ff0000"));
		}
		holder.tv3.setText(check);
		return view;
	}

	public void replaceItem(String voiceworkid, double backscore) {
		// An unknown id does nothing. A known id rebuilds items in itemids order and collapses
		// duplicate rows that addItemsForScroll appended.
		Receipt vw = itemAlls.get(voiceworkid);
		if (vw != null) {
			ArrayList<Receipt> bakReceipts = new ArrayList<Receipt>();
			itemAlls.remove(voiceworkid);
			itemAlls.put(voiceworkid, vw);

			for (int i = 0; i < itemids.size(); i++) {
				String id = itemids.get(i);
				bakReceipts.add(itemAlls.get(id));
			}
			items = bakReceipts;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		private TextView tv_qj_rownum, tv0, tv1, tv2, tv3;
	}

}
