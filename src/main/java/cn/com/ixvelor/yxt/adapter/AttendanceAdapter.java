/*
 * Draws each attendance record as a horizontal timeline of in and out marks for one person. Each
 * row map carries a name, an "inout" string with one character per event, and a comma-separated
 * "time" string of HH:mm values in the same order. getView resets the row container to its three
 * fixed children, recomputes sizes from the screen width, then calls doIn or doOut per event to
 * add a ball and a time label positioned by minutes since 6:00. The selected positions are kept
 * apart from drawing and are only read and changed through the four selection methods.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 考勤界面列表数据
 */
public class AttendanceAdapter extends BaseAdapter implements
		IPhotoLoaderDealer {

	protected Context context;
	protected Activity contactActivity;
	protected LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> myarrayList;
	/**
	 * Holds row positions as Integers; addSelectedIndex does not check for duplicates.
	 */
	protected ArrayList<Integer> selectedIndex;
	/**
	 * Set in getView from the screen width: bw is the ball size, widd the timeline width, txw the
	 * offset used to centre a label; for a width of 480 they are 15, 420 and 36.
	 */
	private int width, bw, widd, txw;

	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	public AttendanceAdapter(Activity contactActivity,
			ArrayList<HashMap<String, Object>> myarrayList) {
		this.contactActivity = contactActivity;
		context = contactActivity.getApplicationContext();
		inflater = LayoutInflater.from(context);
		this.myarrayList = myarrayList;
		selectedIndex = new ArrayList<Integer>();
	}

	public void addSelectedIndex(int index) {
		selectedIndex.add(index);
	}
	public void removeSelectedIndex(int index) {
		// The cast to Object removes the value index rather than the element at that position, and
		// only its first occurrence.
		selectedIndex.remove((Object) index);
	}

	public boolean contains(int index) {
		return selectedIndex.contains(index);
	}

	/**
	 * Returns the live list, so changes made by the caller change this adapter's selection.
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w101_kq, null);
			holder = new AttendanceHolder();
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.im_face);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rlParent = (RelativeLayout) convertView
					.findViewById(R.id.rl_w101);
			holder.llAll = (LinearLayout) convertView.findViewById(R.id.ll_w101);
			holder.ballStart = (LinearLayout) convertView
					.findViewById(R.id.ll_start);
			holder.ballEnd = (LinearLayout) convertView
					.findViewById(R.id.ll_end);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tvStart1 = (TextView) convertView.findViewById(R.id.tv_start_time1);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end_time);
			convertView.setTag(holder);
		} else {
			holder = (AttendanceHolder) convertView.getTag();
		}
		// Clearing and re-adding the three fixed children drops the balls and labels added for the
		// record a recycled row showed before.
		holder.rlParent.removeAllViews();
		holder.rlParent.addView(holder.llAll);
		holder.rlParent.addView(holder.ballStart);
		holder.rlParent.addView(holder.ballEnd);
		
		// These sizes are recomputed for every row, and doIn and doOut read them from the fields,
		// so this must run before they are called.
		DisplayMetrics metric = new DisplayMetrics();
		contactActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		bw = width * 15 / 480;
		widd = width * 7 / 8;
		txw = width * 36 / 480;

		HashMap<String, Object> map = myarrayList.get(position);
		final char[] timestype = map.get("inout").toString().toCharArray();
		final String[] times = map.get("time").toString().split(",");
		// When the two lengths differ or are zero no marks are drawn, only the name.
		if (timestype.length == times.length && timestype.length > 0) {
			for (int i = 0; i < timestype.length; i++) {
				holder.rlParent.setLayoutParams(new LinearLayout.LayoutParams(widd,
						widd / 3));
				// The character '1' marks an in event; any other character is drawn as an out
				// event.
				if (String.valueOf(timestype[i]).equals("1")) {

					String[] mins = times[i].split(":");
					// An entry without a colon is skipped; a non-numeric part makes
					// Integer.valueOf throw NumberFormatException.
					if (mins.length > 1) {
						int h = Integer.valueOf(mins[0].toString());
						int m = Integer.valueOf(mins[1].toString());
						// Minutes after 6:00, e.g. "08:30" gives 150 and times before 6:00 go
						// negative; the label is rebuilt from the ints, so "08:05" reads "8:5".
						int time = (h - 6) * 60 + m;
						doIn(holder,time,h+":"+m);
					}

				} else {
					String[] mins = times[i].split(":");
					if (mins.length > 1) {
						int h = Integer.valueOf(mins[0].toString());
						int m = Integer.valueOf(mins[1].toString());
						int time = (h - 6) * 60 + m;
						doOut(holder,time,h+":"+m);
					}

				}
			}
		}

		holder.nameText.setText(map.get("name").toString());

		return convertView;
	}

	/**
	 * Adds an in mark: a bw-square ball, vertically centred, whose centre sits at where = widd *
	 * time / 960; e.g. widd 420 and time 150 give 65, so its left margin is 65 - 7 = 58, with the
	 * time label above it.
	 */
	public void doIn(AttendanceHolder holder,int time,String tim) {
		float fontsize = 10f;
		// 从6点到22点共16小时，按分钟换算到横向位置
		int where = widd * time / (16 * 60);
		System.out.println(where);

		RelativeLayout.LayoutParams layoutpare = new RelativeLayout.LayoutParams(
				bw, bw);
		RelativeLayout.LayoutParams layoutparetv1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll1 = new LinearLayout(context);
		layoutpare.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutpare.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutpare.setMargins(where - bw / 2, 0, 0, 0);
		ll1.setBackgroundResource(R.drawable.ball1);
		holder.rlParent.addView(ll1, layoutpare);

		TextView tv1 = new TextView(context);
		// The label is anchored to the ballStart and tvStart1 views from the row layout, which
		// puts in-times on the upper side of the line.
		layoutparetv1.addRule(RelativeLayout.ABOVE, holder.ballStart.getId());
		layoutparetv1.addRule(RelativeLayout.ALIGN_BOTTOM,holder.tvStart1.getId());
		layoutparetv1.setMargins(where - txw / 2, 0, 0, 3);
		tv1.setText(tim);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(fontsize);
		holder.rlParent.addView(tv1, layoutparetv1);

	}

	/**
	 * Places the ball the same way as doIn but with the other drawable, and puts the label below
	 * ballStart aligned to tvStart's top, so out-times sit under the line.
	 */
	public void doOut(AttendanceHolder holder,int time,String tim) {
		float fontsize = 10f;
		int where = widd * time / (16 * 60);
		
		RelativeLayout.LayoutParams layoutpare = new RelativeLayout.LayoutParams(
				bw, bw);
		RelativeLayout.LayoutParams layoutparetv1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ll1 = new LinearLayout(context);
		layoutpare.setMargins(where - bw / 2, 0, 0, 0);
		layoutpare.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutpare.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ll1.setBackgroundResource(R.drawable.ball2);
		holder.rlParent.addView(ll1, layoutpare);

		TextView tv1 = new TextView(context);
		layoutparetv1.addRule(RelativeLayout.BELOW, holder.ballStart.getId());
		layoutparetv1.addRule(RelativeLayout.ALIGN_TOP,holder.tvStart.getId());
		layoutparetv1.setMargins(where - txw / 2, 3, 0, 0);
		tv1.setText(tim);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(fontsize);
		holder.rlParent.addView(tv1, layoutparetv1);
	}

	/**
	 * The loader callbacks are empty; nothing in this adapter loads photos.
	 */
	@Override
	public void loadPhotoFail(ImageView imageView, String uri, String string,
			String reason) {
	}

	@Override
	public void loadPhotoSuccess(ImageView imageView, String uri) {
	}

	@Override
	public void loadPhotoFailButLoadDefault(ImageView imageView, String uri,
			String reason, String defaultUri) {
	}

}
