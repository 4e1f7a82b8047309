/*
 * Feeds a list view with album rows, each built from a string map that holds the album name, photo
 * count, remark and cover id. The constructor settles the item list and reads a base URL once.
 * getView recycles row views through a holder, fills the two text lines, and loads the cover
 * thumbnail with Picasso from that base URL plus the cover id. replaceAllItems swaps the whole
 * list and redraws.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.chat.SquaredImageView;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置相册列表
 * 
 */
public class AlbumListAdapter extends BaseAdapter {

	protected Context context;
	protected Activity contactActivity;
	protected LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> myarrayList;
	private String phpURL;

	public AlbumListAdapter(Activity contactActivity, ArrayList<HashMap<String, String>> myarrayList) {
		this.contactActivity = contactActivity;
		context = contactActivity.getApplicationContext();
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and getView never need a null check.
		if (myarrayList != null) {
			this.myarrayList = myarrayList;
		} else {
			this.myarrayList = new ArrayList<HashMap<String, String>>();
		}
		// Read once and reused for every cover; getView appends the cover id straight onto it with
		// no separator added.
		phpURL = MobileurlsBiz.getMobileurl(context, 103);
	}

	@Override
	public int getCount() {
		return myarrayList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return myarrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	private class ViewHolder {

		private SquaredImageView siv;
		private TextView tv1;
		private TextView tv2;
		private ImageView iv_showenter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w20, null);
			holder = new ViewHolder();
			holder.siv = (SquaredImageView) convertView.findViewById(R.id.iv_pc);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_line1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_line23);
			holder.iv_showenter = (ImageView) convertView.findViewById(R.id.iv_showenter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = myarrayList.get(position);

		String title = map.get("dir");// 相册名字

		String remark = map.get("dirremark");
		if (null == remark || remark.length() == 0) {
			remark = "暂无介绍";
		}
		String showenter = map.get("dirCoverId");
		// For example dir "Trip" with photonum "12" shows as "Trip(12)"; the count is only
		// appended when a name exists.
		if (title != null) {

			//相册里面的照片数目拼接
			String photonum = map.get("photonum");
			if (photonum != null) {
				title = title + "(" + photonum + ")";
			}

			holder.tv1.setText(title);

		}
		holder.tv2.setText(remark);// 相册介绍

		// A missing or empty cover id sets the default drawable directly, which also replaces any
		// picture left on a recycled row.
		if (showenter != null && !showenter.equals("")) {
			String url = phpURL + showenter;
			// With cover id "55" the request is the base URL followed by "55&Size=small"; the
			// placeholder and the error image are the same default drawable.
			url = url + "&Size=small";
			Picasso.with(context).load(url)
					.placeholder(R.drawable.xc).error(R.drawable.xc).fit().centerCrop().into(holder.siv);
		} else {
			holder.siv.setImageResource(R.drawable.xc);
		}

		return convertView;
	}

	// 替换全部相册数据并刷新列表
	public void replaceAllItems(ArrayList<HashMap<String, String>> title_data) {
		// A null argument is ignored and the current list stays shown.
		if (title_data != null) {
			myarrayList = title_data;
			notifyDataSetChanged();
		}
	}
}
