/*
 * Feeds a list view with contact-group rows: an ordered list of ids fixes row order and count, and
 * a map from id to ChatOne supplies each row's data. getView recycles row views through a
 * ViewHolder tag, shows the chat-from name and loads the row picture with Picasso, falling back to
 * a default picture address built from the stored mobile url for code 64. replaceAllItems swaps
 * both collections together and redraws the list.
 */
package cn.com.ixvelor.yxt.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactGroupAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * Row data keyed by id; every id in ids must have an entry here, or getItem returns null and
	 * getView fails on it.
	 */
	private HashMap<String, ChatOne> items;
	/**
	 * Row order: position n shows the entry for ids.get(n), and the size of this list is the row
	 * count.
	 */
	private ArrayList<String> ids;

	public ContactGroupAdapter() {

	}

	public ContactGroupAdapter(boolean isShowAddable, Context c) {
		super();

		mContext = c;
		inflater = LayoutInflater.from(mContext);
		items = new HashMap<String, ChatOne>();
		ids = new ArrayList<String>();

	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public ChatOne getItem(int position) {
		return items.get(ids.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		private SquaredImageView iv_contact_group_icon;
		private TextView tv_contact_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and their children looked up only once; a recycled row reuses the
		// holder stored as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_group, null);
			holder = new ViewHolder();
			holder.iv_contact_group_icon = (SquaredImageView) convertView
					.findViewById(R.id.iv_contact_group_icon);
			holder.iv_contact_group_icon
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.tv_contact_name = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatOne item = items.get(ids.get(position));
		item.getId();
		// String concatenation turns a null name into the text "null" rather than failing.
		String name = "" + item.getChatfromname();

		holder.tv_contact_name.setText("" + name);
		String url = item.getImageurl();
		// fall back to a default picture when no usable image url is set
		if (url == null || url.length() < 10) {
			// If the stored host is empty or one character long, a fixed default host is used
			// instead; either way the default picture path is appended.
			String host = MobileurlsBiz.getMobileurl(mContext, 64);
			url = (host.length() > 1 ? host : "http://www.linuxeden.com") + "/images/defaultpic.gif";
		}
		// fit() scales the image to the view's measured size, and the same drawable is shown while
		// loading and on failure.
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.chat_biaoqing)
				.error(R.drawable.chat_biaoqing).fit()
				.into(holder.iv_contact_group_icon);

		return convertView;
	}

	public void replaceAllItems(HashMap<String, ChatOne> items,
			ArrayList<String> ids) {
		// A null argument leaves the current data untouched; the collections are kept by
		// reference, so later changes by the caller show after the next notify.
		if (items != null && ids != null) {
			this.items = items;
			this.ids = ids;
			notifyDataSetChanged();
		}
	}

}
