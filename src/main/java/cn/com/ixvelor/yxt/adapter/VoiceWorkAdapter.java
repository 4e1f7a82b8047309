/*
 * Shows voice assignments with a deadline, publish date and title, the releasing teacher, and
 * either the score or a not-completed mark. The constructor and addItems keep an id list and an
 * id-to-item map. addItems and replaceItem rebuild the displayed list from them, while
 * addItemsForScroll and replaceItems change only the displayed list. An incomplete item published
 * on the current day gets a red "new" label.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.yxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class VoiceWorkAdapter extends BaseAdapter {

	private boolean needUpdate = true;
	private LayoutInflater inflater;
	private ArrayList<String> itemids;
	private HashMap<String, VoiceWork> itemAlls;
	private ArrayList<VoiceWork> items;

	public VoiceWorkAdapter(Context con, ArrayList<VoiceWork> items) {

		// Ids are indexed in the order given; the map holds the current object for each id.
		itemids = new ArrayList<String>();
		itemAlls = new HashMap<String, VoiceWork>();
		if (items != null) {
			this.items = items;
			VoiceWork vw;
			String voiceworkid;
			for (int i = 0; i < this.items.size(); i++) {
				vw = this.items.get(i);
				voiceworkid = vw.getId();
				itemids.add(voiceworkid);
				itemAlls.put(voiceworkid, vw);
			}
		} else {
			this.items = new ArrayList<VoiceWork>();
		}
		inflater = LayoutInflater.from(con);
	}

	public void addItems(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			ArrayList<VoiceWork> bakVoiceWorks = new ArrayList<VoiceWork>();
			int i;
			VoiceWork vwo;
			String id;
			for (i = 0; i < orationItems.size(); i++) {
				vwo = orationItems.get(i);
				id = vwo.getId();
				// Known ids get the new object but keep their place; new ids are appended, and the
				// rebuilt list follows itemids order.
				if (itemAlls.get(id) != null) {
					itemAlls.remove(id);
					itemAlls.put(id, vwo);
				} else {
					itemAlls.put(id, vwo);
					itemids.add(id);
				}
			}

			for (i = 0; i < itemids.size(); i++) {
				id = itemids.get(i);
				bakVoiceWorks.add(itemAlls.get(id));
			}

			items = bakVoiceWorks;

			notifyDataSetChanged();
		}
	}

	public void addItemsForScroll(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			// Appends to the displayed list only; the id index is not updated, so replaceItem or
			// addItems rebuilds without these items.
			items.addAll(orationItems);
			notifyDataSetChanged();
		}
	}

	public void replaceItems(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			// Only the displayed list changes; itemids and itemAlls keep their previous contents.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_efs, null);
			holder = new ViewHolder();

			holder.tv_efs_rownum = (TextView) convertView
					.findViewById(R.id.tv_efs_rownum);
			holder.tv0 = (TextView) convertView.findViewById(R.id.tv_efs_date);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.tv_efs_title);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_efs_type);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_efs_score);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		VoiceWork item = items.get(position);

		// set values
		holder.tv_efs_rownum.setText("new");
		// Reset on every bind because a recycled row may still have the label shown.
		holder.tv_efs_rownum.setVisibility(View.INVISIBLE);
		String temp1 = null;
		String dateto = item.getTemp1();
		// The deadline is expected as yyyyMMdd, one separator character, then the time, so
		// "yyyyMMdd HH:mm" becomes "yyyy-MM-dd HH:mm". A value of 8 or 9 characters gives the date
		// with an empty time, and anything shorter gives the zero placeholder.
		if (dateto == null || "".equals(dateto) || dateto.length() < 8) {
			dateto = "0000-00-00 00:00";
		} else {
			String Y = dateto.substring(0, 4);
			String M = dateto.substring(4, 6);
			String D = dateto.substring(6, 8);
			String Hms = "";
			if (dateto.length() > 9) {
				Hms = dateto.substring(9);
			}
			dateto = Y + "-" + M + "-" + D + " " + Hms;
		}
		temp1 = dateto + "截止";
		holder.tv0.setText(temp1);

		String date = item.getDate();
		// The publish date keeps only its first eight characters as yyyy-MM-dd. The zero fallback
		// can never equal today's date in the check below.
		if (date == null || "".equals(date) || date.length() < 8) {
			date = "0000-00-00";
		} else {
			String Y = date.substring(0, 4);
			String M = date.substring(4, 6);
			String D = date.substring(6, 8);
			date = Y + "-" + M + "-" + D;
		}
		String title = item.getTitle();
		if (title == null) {
			title = "无";
		}
		String content = "[" + date + "]" + title;
		holder.tv1.setText(content);

		String release = item.getRelease();
		if (release == null || "".equals(release)) {
			release = "";
		}
		String relTemp = release + "  教师";
		holder.tv2.setText(relTemp);

		String score = item.getScore();
		String completion = item.getCompletion();
		// Completed items show the score in red with the points suffix, and an empty score shows
		// as 0. Otherwise the item shows the not-completed text and, if published today, the red
		// "new" label.
		if ("1".equals(completion)) {
			if (score == null || score.equals("")) {
				score = "0";
			}
			score = score + "分";
			holder.tv3.setTextColor(Color.parseColor("#ff0000"));
		} else {
			if ((this.getTime()).equals(date.replace("-", ""))) {
				holder.tv_efs_rownum.setVisibility(View.VISIBLE);
				holder.tv_efs_rownum.setTextColor(Color.parseColor("#ff0000"));
			}
			score = "未完成";
			holder.tv3.setTextColor(Color.parseColor("#555500"));
		}
		holder.tv3.setText(score);

		return convertView;
	}

	public void replaceItem(String voiceworkid, double backscore) {
		VoiceWork vw = itemAlls.get(voiceworkid);
		if (vw != null) {
			ArrayList<VoiceWork> bakVoiceWorks = new ArrayList<VoiceWork>();
			// The score is truncated, not rounded: 87.6 becomes "87". The list is rebuilt from
			// itemids, so entries added only to the displayed list are dropped.
			vw.setScore("" + (int) backscore);
			vw.setCompletion("1");
			itemAlls.remove(voiceworkid);
			itemAlls.put(voiceworkid, vw);
			String id;
			for (int i = 0; i < itemids.size(); i++) {
				id = itemids.get(i);
				bakVoiceWorks.add(itemAlls.get(id));
			}
			items = bakVoiceWorks;

			notifyDataSetChanged();
		}
	}

	/**
	 * Today's date as yyyyMMdd in the default time zone, built with a new formatter on each call.
	 */
	private String getTime() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	class ViewHolder {

		private TextView tv0, tv1, tv2, tv3;
		private TextView tv_efs_rownum;

	}
}
