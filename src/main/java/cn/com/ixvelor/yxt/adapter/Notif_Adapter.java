/*
 * Turns Message objects into notification rows, each showing a formatted time, content, a type
 * label and a reply hint. The constructor flattens every message into one row per entry of its url
 * list. It pairs entries by index with the content, sender and receiver lists and copies the
 * message's send time into each row. getView maps the type codes "xydx" and "tzgg" to labels. For
 * "xydx" it compares the row's receiver id with the userid given at construction to pick the hint.
 * getTime rewrites a 14-character timestamp into a labelled form.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixvelor.notifi.Message;
import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通知
 */
public class Notif_Adapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> items;
	private LayoutInflater inflater;
	private boolean needUpdate = true;
	/**
	 * Compared with each row's "toid"; it must be non-null whenever an "xydx" row with a sender id
	 * is drawn.
	 */
	private String userid;

	/**
	 * 构造函数
	 * 
	 * @param con
	 * @param msgItems
	 * @param userid
	 */
	public Notif_Adapter(Context con, ArrayList<Message> msgItems, String userid) {
		items = new ArrayList<HashMap<String, Object>>();

		if (msgItems != null && msgItems.size() > 0) {
			try {
				int size = msgItems.size();
				for (int i = 0; i < size; i++) {
					Message msg = msgItems.get(i);
					// The lists of one message are parallel: index j in each list belongs to the
					// same row.
					ArrayList<String> urls = msg.getUrl();
					ArrayList<String> cons = msg.getContent();
					ArrayList<String> fromIds = msg.getFrom();
					ArrayList<String> toIds = msg.getTo();
					String t = msg.getSendtime() == null ? "" : msg.getSendtime();
					int size2;
					// A message without urls adds no rows, whatever its other lists hold.
					if (urls != null) {
						size2 = urls.size();
						for (int j = 0; j < size2 ; j++) {
							HashMap<String, Object> item = new HashMap<String, Object>();// 内容，通知来源，时间
							// A list is used only if its length matches the url list; otherwise
							// its key is left out of every row of this message. For example, 3
							// urls and 2 contents give 3 rows with no "content".
							if (cons != null && cons.size()==size2) {
								item.put("content", cons.get(j));
								}
							if (urls != null&& urls.size()==size2) {
								item.put("type", urls.get(j));
								}
							if (fromIds != null && fromIds.size()==size2){
								item.put("id", fromIds.get(j));
								}
							if( toIds != null && toIds.size()==size2){
								item.put("toid", toIds.get(j));
								}
							// A null send time was already turned into "", so every row has a
							// "time" string.
							item.put("time", t);
							items.add(item);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure discards every row built so far, including rows from earlier
				// messages.
				items = new ArrayList<HashMap<String, Object>>();
			}
		}
		this.userid = userid;
		inflater = LayoutInflater.from(con);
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
	public HashMap<String, Object> getItem(int position) {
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
			v = inflater.inflate(R.layout.item_notif, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) v.findViewById(R.id.tv_noti_time);
			holder.tv_0 = (TextView) v.findViewById(R.id.tv_noti);
			holder.tv_1 = (TextView) v.findViewById(R.id.tv_noti_from);
			holder.tv_2 = (TextView) v.findViewById(R.id.tv_noti_other);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		HashMap<String, Object> item = items.get(position);
		// Concatenation turns a missing key into the text "null", which is why the id test below
		// compares against "null".
		String id = "" + item.get("id");
		String toid = "" + item.get("toid");
		String type = "" + item.get("type");
		String content = "" + item.get("content");
		String time = "" + item.get("time");
		String other = "";
		if ("xydx".equals(type)) {
			type = "校园短信";
			if (!"null".equals(id) && id.length() > 0) {
				// The hint depends on whether this user is the receiver. A missing toid becomes
				// "null" and so does not match a userid unless that userid is itself "null".
				if (userid.equals(toid)) {
					other = "点击可回复";
				} else {
					other = "切换身份后方可回复";
				}
			} else {
				other = "未知来源";
			}
		} else if ("tzgg".equals(type)) {
			type = "通知公告";
		} else {
			// Unknown codes show an empty label rather than the raw code.
			type = "";
		}

		holder.tv_time.setText(getTime(time));
		holder.tv_0.setText(content);
		holder.tv_1.setText(type);
		holder.tv_2.setText(other);
		return v;
	}

	private String getTime(String timeStr) {
		String str = "";
		// 将14位字符串yyyyMMddHHmmss转成yyyy年MM月dd日HH:mm:ss
		if (timeStr != null && timeStr.length() == 14) {
			StringBuilder sb = new StringBuilder();
			sb.append(timeStr.substring(0, 4)).append("年");
			sb.append(timeStr.substring(4, 6)).append("月");
			sb.append(timeStr.substring(6, 8)).append("日");
			sb.append(timeStr.substring(8, 10)).append(":");
			sb.append(timeStr.substring(10, 12)).append(":");
			// For example, "12345678901234" becomes "1234年56月78日90:12:34".
			sb.append(timeStr.substring(12));
			str  = sb.toString();
		}
		return str;
	}

	class ViewHolder {
		private TextView tv_time;
		private TextView tv_0;
		private TextView tv_1;
		private TextView tv_2;
	}

}
