/*
 * Lists notices from maps with "time", "title", "content", "image" and "id" keys. Each row shows
 * the title, the time and the content rendered as HTML. When "image" is non-empty, PhotoLoader
 * fetches the row's picture. Tapping a row starts W73NoticeDetail with that row's id as the intent
 * action. A list of selected positions is kept for callers through add, remove and contains, but
 * getView never reads it, and the loader callbacks react to no result.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.W73NoticeDetail;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通知公告adapter
 */
public class NoticeAdapter extends BaseAdapter implements IPhotoLoaderDealer {
	private ArrayList<HashMap<String, Object>> myarrayList;
	protected Context context;
	protected LayoutInflater inflater;
	protected Activity contactActivity;
	/**
	 * May hold duplicates, because add does not check for existing values.
	 */
	protected ArrayList<Integer> selectedIndex;
	
	public NoticeAdapter(Activity contactActivity,ArrayList<HashMap<String, Object>> myarrayList) {
		super();
		this.contactActivity = contactActivity;
		// Views are inflated with the application context, while startActivity goes through the
		// activity.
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
		// The cast selects remove(Object), which removes the first entry equal to i rather than
		// the entry at index i. For example, [5,2] with i = 2 leaves [5].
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
		// Returns the live list, so callers who change it change the adapter's selection.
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
		final NoticeHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w71_list, null);
			holder = new NoticeHolder();
			holder.layout=(LinearLayout) convertView.findViewById(R.id.ll_main);
			holder.photoImageView = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.tv_title);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.tv_w71_addTime);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);
		} else {
			holder = (NoticeHolder) convertView.getTag();
		}
		HashMap<String,Object> map = myarrayList.get(position);
		// Each of these keys must map to a non-null value, since toString is called on it.
		String time = map.get("time").toString();
		String title = map.get("title").toString();
		String content = map.get("content").toString();
			
		if(time!=null){
			holder.timeTxt.setText(time);
		}
		if(title!=null){
			holder.titleTxt.setText(title);
			}
		if(content!=null){
			// Content is parsed as HTML markup, so its tags are rendered rather than shown as
			// text.
			holder.contentTxt.setText(Html.fromHtml(content));
			}
		String url=map.get("image").toString();
		if(url!=null&&!url.equals("")){
			holder.photoImageView.setVisibility(View.VISIBLE);
			PhotoLoader.loadHttpImage(holder.photoImageView, url, null, -1, context, this,
					null, contactActivity);
		} else {
			// The view is hidden for rows without an image; rows with an image show it again.
			holder.photoImageView.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row opens the notice now at its
		// position.
		holder.layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, W73NoticeDetail.class);
				// The id is read at tap time, from whatever list the adapter holds then.
				intent.setAction(myarrayList.get(position).get("id").toString());
				contactActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Load results are ignored; the image view keeps whatever PhotoLoader puts in it.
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
