/*
 * Renders rows of exam score statistics from a list of maps, overriding SimpleAdapter's getView
 * with a fixed layout and a ScoreListHolder cached per row. Rows whose test time repeats the
 * previous row's time hide the date header, so adjacent rows with the same time appear as one
 * section. Image binding goes through PhotoLoader, with this adapter as its callback receiver.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ScoreListAdapter extends SimpleAdapter implements
		IPhotoLoaderDealer {

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
	private SimpleDateFormat sdfTatol = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * A value of -1 is passed to PhotoLoader as the default picture for each image.
	 */
	private int defaultPicResourceId = -1;
	private Activity activity = null;
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private int resource;

	protected LayoutInflater inflater;
	protected Activity contactActivity;

	public ScoreListAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.data = data;
		this.resource = resource;
	}

	/**
	 * 通过PhotoLoader加载网络图片
	 */
	public void setViewImage(ImageView v, String url) {
		// This adapter is passed as the IPhotoLoaderDealer, so its three callbacks below receive
		// the load results.
		PhotoLoader.loadHttpImage(v, url, null, defaultPicResourceId, context,
				this, null, activity);
	}

	/**
	 * 获取AdapterView中的某一行;
	 * 
	 * @param position
	 *            序号
	 * @param view
	 *            可重用视图
	 * @param parent
	 *            AdapterView
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ScoreListHolder holder;
		if (view == null) {
			// The layout is fixed here, and the resource id given to the constructor is not used
			// for these rows.
			view = inflater.inflate(R.layout.item_w61_teacher, null);

			holder = new ScoreListHolder();
			holder.lltitle = (LinearLayout) view.findViewById(R.id.lltitle);
			holder.proTextView = (TextView) view.findViewById(R.id.tv_prompt);
			holder.timeTextView = (TextView) view.findViewById(R.id.tv_addTime);
			holder.nameTextView = (TextView) view.findViewById(R.id.tv_w61_name);
			holder.subjectTextView = (TextView) view
					.findViewById(R.id.tv_w61_subject);
			holder.dateTextView = (TextView) view.findViewById(R.id.tv_w61_date);
			holder.aveTextView = (TextView) view
					.findViewById(R.id.tv_w61_classave);
			holder.lv2TextView = (TextView) view
					.findViewById(R.id.tv_w61_level2);
			holder.lv3TextView = (TextView) view
					.findViewById(R.id.tv_w61_level3);
			holder.lv4TextView = (TextView) view
					.findViewById(R.id.tv_w61_level4);

			view.setTag(holder);
		} else {
			holder = (ScoreListHolder) view.getTag();
		}

		// Clamping to 0 keeps the lookup in range for the first row, and the position != 0 test
		// then forces the header on. For example, times A, A, B show the header on rows 0 and 2
		// only. Rows are grouped only when they are next to each other, so the data should be
		// sorted by time.
		int previous_position = position - 1;
		if (previous_position < 0) {
			previous_position = 0;
		}
		// Each row's map must hold non-null values for every key read here, or toString throws.
		if (data.get(position).get("fldTestTime").toString()
				.equals(data.get(previous_position).get("fldTestTime").toString())
				&& position != 0) {
			holder.timeTextView.setVisibility(View.GONE);
			holder.lltitle.setVisibility(View.GONE);
		} else {
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.lltitle.setVisibility(View.VISIBLE);
			holder.timeTextView.setText(data.get(position).get("fldTestTime")
					.toString());
		}
		 // "cour" must be stored as an Integer because of this cast. A value of 1 shows the prompt
		 // text.
		 if ((Integer) data.get(position).get("cour") == 1) {
         holder.proTextView.setVisibility(View.VISIBLE);
      } else {
         holder.proTextView.setVisibility(View.GONE);
      }

		holder.nameTextView.setText(data.get(position).get("fldTypeName").toString());
		holder.subjectTextView.setText(data.get(position).get("fldCourse")
				.toString());
		holder.dateTextView.setText(data.get(position).get("fldTestTime").toString());
		holder.aveTextView.setText(data.get(position).get("avgScore").toString());
		// Level 2, 3 and 4 show the class maximum, minimum and middle score.
		holder.lv2TextView.setText(data.get(position).get("maxScore").toString());
		holder.lv3TextView.setText(data.get(position).get("minScore").toString());
		holder.lv4TextView.setText(data.get(position).get("midScore").toString());
		return view;
	}

	/**
	 * 图片加载失败
	 */
	public void loadPhotoFail(ImageView imageView, String url, String path,
			String memo) {
	}

	/**
	 * 加载成功
	 */
	public void loadPhotoSuccess(ImageView imageView, String url) {
	}

	/**
	 * 图片加载失败，但是默认用是本地图片
	 */
	public void loadPhotoFailButLoadDefault(ImageView imageView, String url,
			String path, String memo) {
	}

}
