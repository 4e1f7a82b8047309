/*
 * Binds homework summaries to list rows. It overrides getView fully, inflating each row once and
 * caching its views in a HomeworkListHolder tag. Consecutive rows are grouped by day: a date
 * header appears only where the send day changes. A flag set in the constructor decides whether
 * the teacher-only block is filled or hidden. Each row gets a course icon from a static name map.
 * A tap opens the detail screen for the row's id, and a long press is passed to an optional
 * OnLongListener.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.W53HomeworkDetail;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeworkListAdapter extends SimpleAdapter implements
		IPhotoLoaderDealer {

	private Context context;
	/**
	 * Formats to the calendar day only, so two send times on the same day give equal strings; the
	 * header logic in getView relies on this.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Passed unchanged to PhotoLoader as the fallback resource in setViewImage.
	 */
	private int defaultPicResourceId = -1;
	private int resource;
	private Activity activity = null;
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Unboxed in getView, so it must not be null.
	 */
	private Boolean isTeacher;

	protected Activity contactActivity;

	/** 布局填充器 */
	protected LayoutInflater inflater;

	public HomeworkListAdapter(Boolean isTeacher, Activity activity,
			Context context, ArrayList<HashMap<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.isTeacher = isTeacher;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.data = data;
		this.resource = resource;
	}

	/**
	 * Replaces SimpleAdapter's image binding: the bound value is treated as an http image address
	 * and loaded through PhotoLoader, with this adapter receiving the callbacks.
	 */
	public void setViewImage(ImageView v, String value) {
		PhotoLoader.loadHttpImage(v, value, null, defaultPicResourceId,
				context, this, null, activity);
	}

	public void loadPhotoSuccess(ImageView imageView, String url) {

	}

	public void loadPhotoFailButLoadDefault(ImageView imageView, String url,
			String localUrl, String filename) {

	}

	public void loadPhotoFail(ImageView imageView, String url, String localUrl,
			String filename) {

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeworkListHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w51_listview, null);
			holder = new HomeworkListHolder();
			holder.llwork = (LinearLayout) convertView
					.findViewById(R.id.ll_work);
			holder.llteacher = (LinearLayout) convertView
					.findViewById(R.id.ll_teacher);
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.iv_work);
			holder.candelTextView = (TextView) convertView
					.findViewById(R.id.tv_candel);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.tv_work_item_content);
			holder.remarkTextView = (TextView) convertView
					.findViewById(R.id.tv_work_item_remark);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_addTime);
			holder.replyTextView = (TextView) convertView
					.findViewById(R.id.tv_reply);
			holder.unreplyTextView = (TextView) convertView
					.findViewById(R.id.tv_unreply);
			holder.notscoreTextView = (TextView) convertView
					.findViewById(R.id.tv_notscore);

			convertView.setTag(holder);
		} else {
			holder = (HomeworkListHolder) convertView.getTag();
		}

		// Index of the row above, clamped to 0 so the first row compares with itself instead of
		// reading index -1.
		int number = position - 1;
		if (number < 0) {
			number = 0;
		}
		// 时间比较
		if (!sdf.format((Date) data.get(position).get("sendtime")).equals(
				sdf.format((Date) data.get(number).get("sendtime")))
				|| position == 0) {
			// A header appears on row 0 and wherever the day differs from the row above. For
			// example, rows sent on days A, A, B show headers on rows 0 and 2 only. Every
			// "sendtime" must be a Date.
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setText(sdf.format((Date) data.get(position)
					.get("sendtime")));
		} else {
			holder.timeTextView.setVisibility(View.GONE);
		}
		// "content", "remark" and "notscore" must be non-null, because each is turned into text
		// with toString.
		holder.contentTextView.setText(data.get(position).get("content")
				.toString());
		holder.remarkTextView
				.setText(data.get(position).get("remark").toString());
		// 老师端的信息
		if (isTeacher == true) {
			// "candel" must be a Boolean; it decides whether the candel view shows. The reply and
			// unreply counts are shown as text.
			if ((Boolean) data.get(position).get("candel") == true) {
				holder.candelTextView.setVisibility(View.VISIBLE);
			} else {
				holder.candelTextView.setVisibility(View.GONE);
			}
			holder.replyTextView
					.setText(data.get(position).get("reply").toString());
			holder.unreplyTextView.setText(data.get(position).get("unreply")
					.toString());
		} else {
			// Non-teacher lists hide the whole teacher-only block.
			holder.llteacher.setVisibility(View.GONE);
		}
		holder.notscoreTextView.setText(data.get(position).get("notscore")
				.toString());
		// The icon comes from courseImge. A course name missing from the map, or no course name at
		// all, gives null and falls back to work_no_image. The bitmap is decoded again on every
		// bind.
		Integer imgid = courseImge.get(data.get(position).get("coursename"));
		if (imgid == null) {
			imgid = R.drawable.work_no_image;
		}
		holder.headImageView.setImageBitmap(BitmapFactory.decodeResource(
				context.getResources(), imgid));
		holder.llwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String type = (String) data.get(position).get("type");

				Intent intent = new Intent(context, W53HomeworkDetail.class);
				// The row's "id" must be an Integer; the detail screen is started from the owning
				// activity.
				intent.putExtra("id", (Integer) data.get(position).get("id"));
				activity.startActivity(intent);

			}
		});

		holder.llwork.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				doLong(position);

				// Returning true consumes the long press, so the short-click handler does not also
				// fire.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Receives long presses; while it is null, long presses are consumed and nothing else happens.
	 */
	private OnLongListener longListener; // 声明Listener对象

	public interface OnLongListener {
		void doLong(int position);
	}

	public void setLongListener(OnLongListener longListener) {
		this.longListener = longListener;
	}

	private void doLong(int position) {
		if (longListener != null) {
			longListener.doLong(position);
		}
	}

	// 声明科目和图片ID的I映射
	public static Map<String, Integer> courseImge = new HashMap<String, Integer>();
	// 给I映射插入值
	static {
		// Filled once when the class loads; the keys must match the stored "coursename" values
		// exactly.
		courseImge.put("语文", R.drawable.work_yuwen);
		courseImge.put("英语", R.drawable.work_yinyu);
		courseImge.put("地理", R.drawable.work_dili);
		courseImge.put("数学", R.drawable.work_shuxue);
		courseImge.put("物理", R.drawable.work_wuli);
		courseImge.put("化学", R.drawable.work_huaxue);
		courseImge.put("历史", R.drawable.work_lishi);
		courseImge.put("生物", R.drawable.work_shengwu);
		courseImge.put("政治", R.drawable.work_zhenzhi);
		courseImge.put("其他", R.drawable.work_qita);// 其他
	}

}
