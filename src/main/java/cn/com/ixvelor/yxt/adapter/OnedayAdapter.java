/*
 * Shows one row per timetable entry, built from maps with "sequence", "course", "name" and "time"
 * keys. A row with an empty course shows a placeholder for the course and a blank teacher. Other
 * rows show the course and the teacher name. Like the notice adapter, it keeps a caller-managed
 * list of selected positions that getView never reads, and its photo loader callbacks do nothing.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;

import java.util.ArrayList;
import java.util.HashMap;

public class OnedayAdapter extends  BaseAdapter implements IPhotoLoaderDealer  {
	private ArrayList<HashMap<String, Object>> myarrayList;
	protected Context context;
	protected LayoutInflater inflater;
	protected Activity contactActivity;
	/**
	 * Duplicates are allowed, because add does not check for existing values.
	 */
	protected ArrayList<Integer> selectedIndex;
	
	public OnedayAdapter(Activity contactActivity,ArrayList<HashMap<String, Object>> myarrayList) {
		super();
		this.contactActivity = contactActivity;
		this.context = contactActivity.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.myarrayList = myarrayList;
		this.selectedIndex = new ArrayList<Integer>();
	}
	
	/**
	 * 增加选中项
	 * 
	 * @param i
	 */
	public void addSelectedIndex(int i) {
		selectedIndex.add(i);
	}
	/**
	 * 移除选中项
	 * 
	 * @param i
	 */
	public void removeSelectedIndex(int i) {
		// The Integer cast picks remove(Object), so the value i is removed, not the element at
		// index i.
		selectedIndex.remove((Integer) i);
	}

	/**
	 * 判断是否在ArrayList中
	 * 
	 * @param i
	 */
	public boolean contains(int i) {
		return selectedIndex.contains(i);
	}

	/**
	 * 得到选中项
	 */
	public ArrayList<Integer> getSelectedIndex() {
		// The live list is returned, not a copy.
		return selectedIndex;
	}
	public int getCount() {
		return myarrayList.size();
	}

	public Object getItem(int position) {
		return myarrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final OnedayHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w91_oneday, null);
			holder = new OnedayHolder();
			holder.rlcontent=(RelativeLayout) convertView.findViewById(R.id. rl_content);
			holder.tvcourseTime = (TextView) convertView.findViewById(R.id. tv_courseTime);
			holder.tvcourseName = (TextView) convertView.findViewById(R.id. tv_courseName);
			holder.tvsequence = (TextView) convertView.findViewById(R.id. tv_sequence);
			holder.tvteacher = (TextView) convertView.findViewById(R.id. tv_teacher);
			convertView.setTag(holder);
		} else {
			holder = (OnedayHolder) convertView.getTag();
		}
		HashMap<String,Object> map = myarrayList.get(position);
		// "sequence" and "course" must be non-null in every map, since toString is called on them.
		holder.tvsequence.setText(map.get("sequence")
				.toString());
		String hasCourse = map.get("course").toString();
		// "name" is read only for rows with a course, so rows without one may omit it.
		if (hasCourse.equals("")) {
			holder.tvcourseName.setText("无");
			holder.tvteacher.setText("");
		} else {
			holder.tvcourseName.setText(hasCourse);
			holder.tvteacher.setText(map.get("name").toString());
		}
		// A missing time shows as empty text rather than "null".
		String time = map.get("time")!=null?""+map.get("time"):	"";
			
		holder.tvcourseTime.setText(time);
	
		return convertView;
	}

	/**
	 * Load results are ignored.
	 */
	public void loadPhotoFail(ImageView iv, String url, String cachePath,
			String msg) {
	}

	public void loadPhotoSuccess(ImageView iv, String cachePath) {
	}

	public void loadPhotoFailButLoadDefault(ImageView iv, String url,
			String cachePath, String msg) {
	}
}
