/*
 * Shows local image files from a caller-owned list of paths in a grid and can mark one of them as
 * busy. notifyDataBusy records the busy path and redraws. getView then shows the progress circle
 * only on the cell whose path equals that path.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.photo.PhotoCompress;

import java.util.ArrayList;

/**
 * 成长记录要上传的照片（本地文件）的九宫格，正在上传的那张显示进度圈
 */
public class W82GridImageAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> dataList;
	/**
	 * Compared with each path by equals; null marks no cell as busy.
	 */
	private String busyFile;

	public W82GridImageAdapter(Activity activity, ArrayList<String> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	/**
	 * 标记正在上传的文件并刷新
	 */
	public void notifyDataBusy(String filename) {
		busyFile = filename;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cell views are reused, so every part of the cell is set again below.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_w82_image, parent, false);
		}
		String file = dataList.get(position);
		((ImageView) convertView.findViewById(R.id.iv_item_w82_image)).setImageBitmap(PhotoCompress.loadBmp(file, 4));
		// Set in both directions because a recycled cell may still show the circle left from an
		// earlier path.
		convertView.findViewById(R.id.pb_item_w82_image).setVisibility(file.equals(busyFile) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
