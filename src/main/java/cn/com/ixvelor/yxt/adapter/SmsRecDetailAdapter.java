/*
 * Shows a chat thread in which each row is a map with "what", "content" and "time" entries. A
 * "what" of 1 shows the left bubble and 2 the right, each with the default avatar and the time.
 * Any other value leaves the recycled row's layouts as they were. A separate list of selected
 * positions is kept through the add, remove and contains methods, and getView never reads it. The
 * photo loader callbacks are empty.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊聊适配器
 * 
 */
public class SmsRecDetailAdapter extends BaseAdapter implements
		IPhotoLoaderDealer {

	/**
	 * Application context taken from the activity, used to build the inflater.
	 */
	protected Context context;
	protected Activity contactActivity;

	/**
	 * Kept by reference, so changes the caller makes show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> myarrayList;
	/**
	 * Positions marked selected; add does not check for duplicates.
	 */
	protected ArrayList<Integer> selectedIndex;

	protected LayoutInflater inflater;

	public SmsRecDetailAdapter(Activity activity,
			ArrayList<HashMap<String, Object>> arrayList) {
		this.contactActivity = activity;
		this.context = activity.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.myarrayList = arrayList;
		this.selectedIndex = new ArrayList<Integer>();
	}

	public void addSelectedIndex(int selectedIndex) {
		this.selectedIndex.add(selectedIndex);
	}

	public void removeSelectedIndex(int selectedIndex) {
		// The cast to Integer makes this remove the value rather than the element at that index;
		// only the first match is removed.
		this.selectedIndex.remove((Integer) selectedIndex);
	}

	public boolean contains(int selectedIndex) {
		return this.selectedIndex.contains(selectedIndex);
	}

	public ArrayList<Integer> getSelectedIndex() {
		// Returns the live list, not a copy.
		return this.selectedIndex;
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
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsRecDetailHolder messageHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w112_detail, null);
			messageHolder = new SmsRecDetailHolder();
			messageHolder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_left);
			messageHolder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_right);
			messageHolder.leftContent = (TextView) convertView
					.findViewById(R.id.tv_left_content);
			messageHolder.rightContent = (TextView) convertView
					.findViewById(R.id.tv_right_content);
			messageHolder.leftImage = (ImageView) convertView
					.findViewById(R.id.iv_left_face);
			messageHolder.rightImage = (ImageView) convertView
					.findViewById(R.id.iv_right_face);
			messageHolder.timeText = (TextView) convertView
					.findViewById(R.id.tv_addTime);
			convertView.setTag(messageHolder);
		} else {
			messageHolder = (SmsRecDetailHolder) convertView.getTag();
		}

		HashMap<String, Object> map = myarrayList
				.get(position);
		// "what" must be present and an Integer, or unboxing throws; "content" and "time" must be
		// non-null for toString.
		int what = (Integer) map.get("what");
		String msg = map.get("content").toString();
		switch (what) {
		case 1:
			messageHolder.leftLayout.setVisibility(View.VISIBLE);
			messageHolder.rightLayout.setVisibility(View.GONE);
			messageHolder.leftContent.setText(msg);
			messageHolder.leftImage.setImageResource(R.drawable.defualt_hpoto);
			messageHolder.timeText.setText(map.get("time").toString());
			break;
		case 2:
			messageHolder.rightLayout.setVisibility(View.VISIBLE);
			messageHolder.leftLayout.setVisibility(View.GONE);
			messageHolder.rightContent.setText(msg);
			messageHolder.rightImage
					.setImageResource(R.drawable.defualt_hpoto);
			messageHolder.timeText.setText(map.get("time").toString());
			break;
		// Other values change nothing, so a recycled row keeps its former content.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * The loader callbacks do nothing; avatars are always set to the default drawable in getView.
	 */
	@Override
	public void loadPhotoSuccess(ImageView imageView, String path) {

	}

	@Override
	public void loadPhotoFailButLoadDefault(ImageView imageView, String url,
			String path, String imgName) {

	}

	@Override
	public void loadPhotoFail(ImageView imageView, String url, String path,
			String imgName) {

	}

}
