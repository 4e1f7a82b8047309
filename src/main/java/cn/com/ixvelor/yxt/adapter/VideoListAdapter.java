/*
 * Shows video entries in a list, each row with a thumbnail read from a local cache file, school
 * and class names, and a show time or an opening time range. The adapter keeps every known item in
 * an id-to-item map, keeps the display order in an id list, and builds the shown list from those
 * two. Only the shown list feeds getCount, getItem and getView. Filtering by class name or by
 * mptype rebuilds the shown list from the id list. Merging and replacing methods update the map
 * and the id list first, then rebuild or swap the shown list and call notifyDataSetChanged.
 */
package cn.com.ixvelor.yxt.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.entity.VideoListItem;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.utils.DefaultConts;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.chat.SquaredImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends BaseAdapter {

	/**
	 * Only read and written through its accessors here; the adapter itself never checks it.
	 */
	private boolean needUpdate = true;
	/**
	 * Set through setStatus. It picks which bottom-right block getView shows: 0 for the show-time
	 * block, 1 for the third block.
	 */
	private int type = 0;
	private Context con;
	private LayoutInflater inflater;
	/**
	 * Display order and the full set of known ids; every rebuild of showItems walks this list in
	 * order.
	 */
	private ArrayList<String> itemids;
	/**
	 * Lookup from id to the current item object; merges replace the value while the id keeps its
	 * place in itemids.
	 */
	private HashMap<String, VideoListItem> itemAlls;
	/**
	 * The rows actually displayed. It is a filtered or rebuilt view of itemAlls, or the caller's
	 * own list after replaceItems.
	 */
	private ArrayList<VideoListItem> showItems;
	private int[] topLeftIcons = { R.drawable.label_icon_classroom,
			R.drawable.label_icon_dining, R.drawable.label_icon_gate };
	private int[] centerIcons = { R.drawable.video_banned_icon,
			R.drawable.video_play_icon };
	/**
	 * Current class-name filter, or null for no filter; cleared by any merge or replace.
	 */
	private String itemName;
	/**
	 * Stored by searchItemsByMptype and cleared by searchItemsByName; nothing else in this class
	 * reads it.
	 */
	private String mptype;
	private int[] testIcons = { R.drawable.test2, R.drawable.test1,
			R.drawable.test3 };

	public VideoListAdapter(Context con, ArrayList<String> itemids,
			HashMap<String, VideoListItem> itemAlls, String itemName) {

		if (itemAlls != null) {
			this.itemAlls = itemAlls;
		} else {
			this.itemAlls = new HashMap<String, VideoListItem>();
		}

		if (itemids != null) {
			this.itemids = itemids;
		} else {
			this.itemids = new ArrayList<String>();
		}
		this.showItems = new ArrayList<VideoListItem>();
		this.con = con;
		this.itemName = itemName;
		// With a name given, only items whose class name equals it exactly are shown. With null,
		// every id is shown in itemids order.
		int siz = this.itemids.size();
		if (siz > 0) {
			if (this.itemName == null) {
				for (int i = 0; i < siz; i++) {
					this.showItems.add(itemAlls.get(itemids.get(i)));
				}
			} else {
				for (int i = 0; i < siz; i++) {
					VideoListItem vliInit = itemAlls.get(itemids.get(i));
					if (this.itemName.equals(vliInit.getClassname())) {
						this.showItems.add(vliInit);
					}
				}
			}
		}
		inflater = LayoutInflater.from(con);
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean oneedUpdate) {
		this.needUpdate = oneedUpdate;
	}

	@Override
	public int getCount() {
		return showItems.size();
	}

	@Override
	public VideoListItem getItem(int position) {
		return showItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only stores the mode; rows already on screen keep their layout until the list redraws them.
	 */
	public void setStatus(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A view is inflated and its children looked up only once; recycled rows reuse the holder
		// stored as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.s03videolsit_item, null);

			holder = new ViewHolder();

			holder.ll_video_list_item_right_bottom0 = (LinearLayout) convertView
					.findViewById(R.id.ll_video_list_item_right_bottom0);// showtime

			holder.ll_video_list_item_right_bottom1 = (LinearLayout) convertView
					.findViewById(R.id.ll_video_list_item_right_bottom1);// timeperiod

			holder.ll_video_list_item_right_bottoms04 = (LinearLayout) convertView
					.findViewById(R.id.ll_video_list_item_right_bottoms04);
			holder.v_video_list_item_brokenline = convertView
					.findViewById(R.id.v_video_list_item_brokenline);

			holder.v_video_list_item_brokenverline = convertView
					.findViewById(R.id.v_video_list_item_brokenverline);

			holder.iv_video_show_top_left = (ImageView) convertView
					.findViewById(R.id.iv_video_show_top_left);
			holder.iv_video_show = (SquaredImageView) convertView
					.findViewById(R.id.iv_video_show);
			holder.iv_video_show_center = (ImageView) convertView
					.findViewById(R.id.iv_video_show_center);
			holder.tv_video_list_item_school = (TextView) convertView
					.findViewById(R.id.tv_video_list_item_school);
			holder.tv_video_list_item_class = (TextView) convertView
					.findViewById(R.id.tv_video_list_item_class);

			holder.tv_video_list_item_right_bottom0 = (TextView) convertView
					.findViewById(R.id.tv_video_list_item_right_bottom0);
			holder.tv_video_list_item_right_bottom1 = (TextView) convertView
					.findViewById(R.id.tv_video_list_item_right_bottom1);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// setLayerType exists only from API 11 (Honeycomb), so older platforms skip it.
		if (android.os.Build.VERSION.SDK_INT >= 11) {

			setVideoNoHardWare(holder.v_video_list_item_brokenline);
		}

		VideoListItem vli = getItem(position);

		// Types other than 0 and 1 leave the block visibility as it was last set, which can come
		// from another row when a view is recycled.
		if (type == 0) {

			holder.ll_video_list_item_right_bottom0.setVisibility(View.VISIBLE);
			holder.ll_video_list_item_right_bottom1.setVisibility(View.GONE);
			holder.iv_video_show_center
					.setBackgroundResource(centerIcons[1]);
		} else if (type == 1) {

			holder.iv_video_show_center
					.setBackgroundResource(centerIcons[1]);
			holder.ll_video_list_item_right_bottom0.setVisibility(View.GONE);
			holder.ll_video_list_item_right_bottom1.setVisibility(View.GONE);
			holder.ll_video_list_item_right_bottoms04.setVisibility(View.VISIBLE);

		}

		String url = vli.getFilepath();

		// thumbnail cached under the MD5 of the file path
		File f = null;
		// A null path leaves f null. An existing cache file only changes url to its canonical
		// path, which is then only printed; the image itself is loaded from f.
		if (url != null) {
			f = new File(DefaultConts.picPath, CryptUtils.MD5(url) + ".jpg");
			if (f.exists()) {
				try {
					url = f.getCanonicalPath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		APKHelper.PrintDebug(url);
		// skipMemoryCache makes each bind read the file again. The same background drawable serves
		// as placeholder and as error image.
		Picasso.with(con).load(f).skipMemoryCache()
				.placeholder(R.drawable.v_list_bg)
				.error(R.drawable.v_list_bg).fit().into(holder.iv_video_show);

		holder.tv_video_list_item_school
				.setText("" + vli.getSchoolname());

		holder.tv_video_list_item_class.setText("" + vli.getClassname());

		holder.tv_video_list_item_right_bottom0.setText(""
				+ vli.getShowtime());

		String startTime = null, endTime = null;

		// a missing value may come as null or as the text "null"
		String openstarttime = "" + vli.getOpenstarttime();
		if ("null".equals(openstarttime)) {
			openstarttime = null;
		} else {
			startTime = vli.getOpenstarttime();
		}

		String openendtime = "" + vli.getOpenendtime();
		if ("null".equals(openendtime)) {
			openendtime = null;

		} else {
			endTime = vli.getOpenendtime();
		}

		// Example: start 08:00 and end 17:00 give " 08:00 - 17:00 ". Only a start gives " 08:00 ",
		// only an end gives " 17:00 ", and neither gives an empty label.
		String showTime2 = "";
		if (startTime != null) {
			showTime2 = " " + startTime + " ";
			if (endTime != null) {
				showTime2 += "-";
			}
		}
		if (endTime != null) {

			showTime2 += " " + endTime + " ";
		}
		holder.tv_video_list_item_right_bottom1.setText(showTime2);

		// The top-left label is always given the second icon and then hidden, so it takes up
		// layout space but is not drawn.
		holder.iv_video_show_top_left
				.setBackgroundResource(topLeftIcons[1]);
		holder.iv_video_show_top_left.setVisibility(View.INVISIBLE);

		if (android.os.Build.VERSION.SDK_INT >= 11) {

			setVideoNoHardWare(holder.v_video_list_item_brokenverline);
		}

		return convertView;
	}

	/**
	 * Forces software rendering for the given view. Callers check the SDK level first, which the
	 * TargetApi annotation expects.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setVideoNoHardWare(View v) {

		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Cached child views for one row, filled once when the row is inflated.
	 */
	class ViewHolder {

		private TextView tv_video_list_item_showtime;

		private ImageView iv_video_show_top_left;

		private SquaredImageView iv_video_show;

		private ImageView iv_video_show_center;

		private TextView tv_video_list_item_school;
		private TextView tv_video_list_item_class;

		private LinearLayout ll_video_list_item_right_bottom0;
		private LinearLayout ll_video_list_item_right_bottom1;
		private LinearLayout ll_video_list_item_right_bottoms04;

		private TextView tv_video_list_item_right_bottom0;
		private TextView tv_video_list_item_right_bottom1;
		private TextView tv_video_list_item_right_bottom2;
		private TextView tv_video_list_item_right_bottom3;
		private TextView tv_video_list_item_right_bottom4;

		private LinearLayout ll_video_list_item_right_top;
		private View v_video_list_item_brokenline;
		private View v_video_list_item_brokenverline;

	}

	/**
	 * Does nothing for an unknown id. Otherwise it puts the same object back and rebuilds
	 * showItems from every id in itemids, so any name or mptype filter no longer applies.
	 */
	public void replaceItem(String voiceworkid, double backscore) {
		VideoListItem vw = itemAlls.get(voiceworkid);
		if (vw != null) {
			ArrayList<VideoListItem> bakVideoListItems = new ArrayList<VideoListItem>();
			itemAlls.remove(voiceworkid);
			itemAlls.put(voiceworkid, vw);
			String id;
			for (int i = 0; i < itemids.size(); i++) {
				id = itemids.get(i);
				bakVideoListItems.add(itemAlls.get(id));
			}
			showItems = bakVideoListItems;

			notifyDataSetChanged();
		}
	}

	public void addItems(ArrayList<VideoListItem> orationItems) {
		if (orationItems != null) {
			itemName = null;
			ArrayList<VideoListItem> bakVideoListItems = new ArrayList<VideoListItem>();

			int i;
			VideoListItem vwo;
			String id;

			// Merges by id. Example: itemids [a, b] and incoming [b2, c] with b2 having id b give
			// itemids [a, b, c] and shown [a, b2, c]. Known ids keep their place and new ids are
			// appended.
			for (i = 0; i < orationItems.size(); i++) {
				vwo = orationItems.get(i);
				id = vwo.getId();
				if (itemAlls.get(id) != null) {
					itemAlls.remove(id);
					itemAlls.put(id, vwo);
				} else {

					itemAlls.put(id, vwo);
					itemids.add(id);
				}
			}

			for (i = 0; i < itemids.size(); i++) {
				id = itemids.get(i);
				bakVideoListItems.add(itemAlls.get(id));
			}

			showItems = bakVideoListItems;

			notifyDataSetChanged();
		}
	}

	/**
	 * Appends only to the shown list. itemAlls and itemids are not touched, so the next rebuild
	 * from itemids (merge or search) does not include these items.
	 */
	public void addItemsForScroll(ArrayList<VideoListItem> orationItems) {
		if (orationItems != null) {
			showItems.addAll(orationItems);
			notifyDataSetChanged();
		}
	}

	public void replaceItems(ArrayList<VideoListItem> orationItems) {

		// Both indexes are cleared even when the argument is null; in that case showItems keeps
		// its old rows.
		itemAlls.clear();
		itemids.clear();

		if (orationItems != null) {

			itemName = null;

			int i;
			VideoListItem vwo;
			String id;
			for (i = 0; i < orationItems.size(); i++) {
				vwo = orationItems.get(i);
				id = vwo.getId();
				if (itemAlls.get(id) != null) {
					itemAlls.remove(id);
					itemAlls.put(id, vwo);
				} else {
					itemAlls.put(id, vwo);
					itemids.add(id);
				}
			}

			// The caller's list becomes the shown list itself, duplicates included, while the
			// index keeps each id once with the last item seen for it.
			showItems = orationItems;
			notifyDataSetChanged();
		}
	}

	/**
	 * Filters by exact class-name match, or shows everything when the name is null. With no ids,
	 * neither the shown list nor the stored name changes, but views are still refreshed.
	 */
	public void searchItemsByName(String itemName) {

		mptype = null;
		int siz = itemids.size();
		if (siz > 0) {
			ArrayList<VideoListItem> tempList = new ArrayList<VideoListItem>();
			if (itemName == null) {
				for (int i = 0; i < siz; i++) {
					tempList.add(itemAlls.get(itemids.get(i)));
				}
			} else {
				VideoListItem vliInit;
				for (int i = 0; i < siz; i++) {
					vliInit = itemAlls.get(itemids.get(i));
					if (itemName.equals(vliInit.getClassname())) {
						tempList.add(vliInit);
					}
				}
			}
			this.itemName = itemName;
			showItems = tempList;
		}

		notifyDataSetChanged();
	}

	/**
	 * Same rebuild as searchItemsByName, but matching mptype and clearing the name filter instead.
	 */
	public void searchItemsByMptype(String mptype) {
		itemName = null;
		int siz = itemids.size();

		if (siz > 0) {

			ArrayList<VideoListItem> tempList = new ArrayList<VideoListItem>();

			if (mptype == null) {

				for (int i = 0; i < siz; i++) {
					tempList.add(itemAlls.get(itemids.get(i)));
				}

			} else {

				VideoListItem vliInit;
				for (int i = 0; i < siz; i++) {
					vliInit = itemAlls.get(itemids.get(i));
					if (mptype.equals(vliInit.getMptype())) {
						tempList.add(vliInit);
					}
				}
			}
			this.mptype = mptype;
			showItems = tempList;
		}

		notifyDataSetChanged();

	}
}
