/*
 * Builds the on-demand home screen on top of BaseMainActivity and wires its navigation.
 * initViewPager_View marks the demand tab as current and puts one video-list page into the pager.
 * It also fills three selection lists from the fixed arrays foods, foods1 and foods2.
 * initViewPager_ViewClickListener then sends the live and other tabs to S03Video and PersonCenter,
 * finishing this screen each time. A click in the school list fills a sub-list with that school's
 * classes from cities, and a click in the other two lists only moves their highlight. onCreate
 * must build the views first, because the click handlers use the adapters that the first method
 * stores in fields.
 */
package cn.com.ixvelor.yxt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.ui.view.XListView;
import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.adapter.SubSelectAdapter;
import cn.com.ixvelor.yxt.adapter.VideoListAdapter;
import cn.com.ixvelor.yxt.adapter.VideoPlayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点播首页
 *
 */
public class S04VOD extends BaseMainActivity {
	private ImageView iv_demand_icon;
	private TextView tv_demand;
	private View videoview;// 视频列表视图
	private VideoListAdapter vla;//视频列表适配器
	private MyPagerAdapter mpa;//viewpager适配器
	private XListView lv_s03video_list;// 视频播放列表
	private VideoPlayAdapter myAdapter;//listview适配器
	private VideoPlayAdapter myAdapter1;//listview1适配器
	private VideoPlayAdapter myAdapter2;//listview2适配器
	private SubSelectAdapter subAdapter;//子项listview适配器
	/**
	 * These are the labels of the school list, where index i becomes id "i". The same index picks
	 * row i of cities when clicked, so foods and cities must keep the same length and order.
	 */
	String[] foods = { "示例学校甲", "示例学校乙", "示例学校丙", "示例学校丁", "示例学校戊" };
	/**
	 * These are the entries of the second and third selection lists, shown through myAdapter1 and
	 * myAdapter2. Their ids are built the same way as the school ids.
	 */
	String[] foods1 = { "校门进", "校门出", "食堂", "1年级一般" };
	String[] foods2 = { "一天内", "二天内", "三天内", "四天内" };
	/**
	 * Each row holds the class names for the school at the same index in foods. The rows differ in
	 * length: 18, 18, 18, 6 and 36 entries.
	 */
	String[][] cities = {
			{ "一年级（1）班", "一年级（2）班", "一年级（3）班", "一年级（4）班",
					"一年级（5）班", "一年级（6）班", "二年级（1）班", "二年级（2）班",
					"二年级（3）班", "二年级（4）班", "二年级（5）班", "二年级（6）班",
					"三年级（1）班", "三年级（2）班", "三年级（3）班", "三年级（4）班",
					"三年级（5）班", "三年级（6）班" },
			{ "初一（1）班", "初一（2）班", "初一（3）班", "初一（4）班", "初一（5）班",
					"初一（6）班", "初二（1）班", "初二（2）班", "初二（3）班", "初二（4）班",
					"初二（5）班", "初二（6）班", "初三（1）班", "初三（2）班", "初三（3）班",
					"初三（4）班", "初三（5）班", "初三（6）班" },
			{ "高一（1）班", "高一（2）班", "高一（3）班", "高一（4）班", "高一（5）班",
					"高一（6）班", "高二（1）班", "高二（2）班", "高二（3）班", "高二（4）班",
					"高二（5）班", "高二（6）班", "高三（1）班", "高三（2）班", "高三（3）班",
					"高三（4）班", "高三（5）班", "高三（6）班" },
			{ "12届计算机（1）班", "12届计算机（2）班", "12届国际贸易（1）班",
					"12届国际贸易（2）班", "13届电子商务(1)班", "13届电子商务(2)班" },
			{ "初一（1）班", "初一（2）班", "初一（3）班", "初一（4）班", "初一（5）班",
					"初一（6）班", "初二（1）班", "初二（2）班", "初二（3）班", "初二（4）班",
					"初二（5）班", "初二（6）班", "初三（1）班", "初三（2）班", "初三（3）班",
					"初三（4）班", "初三（5）班", "初三（6）班", "高一（1）班", "高一（2）班",
					"高一（3）班", "高一（4）班", "高一（5）班", "高一（6）班", "高二（1）班",
					"高二（2）班", "高二（3）班", "高二（4）班", "高二（5）班", "高二（6）班",
					"高三（1）班", "高三（2）班", "高三（3）班", "高三（4）班", "高三（5）班",
					"高三（6）班" } };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and adapters must exist before the listeners are set, since the listeners call
		// myAdapter, myAdapter1 and myAdapter2 directly.
		initViewPager_View();
		initViewPager_ViewClickListener();
	}

	private void initViewPager_View() {
		getTv_top_middle().setText("点播列表");
		iv_demand_icon=(ImageView) getLl_main_demand().findViewById(R.id.iv_demand_icon);
		// The demand tab in the bottom bar is shown as current, with its touched icon and blue
		// text.
		iv_demand_icon.setBackgroundResource(R.drawable.main_demand_touch);
		tv_demand=(TextView) getLl_main_demand().findViewById(R.id.tv_demand);
		tv_demand.setTextColor(Color.parseColor("#00aaff"));
		videoview = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.s03video, null);
		lv_s03video_list = (XListView) videoview
				.findViewById(R.id.lv_s03video_list);
		vla = new VideoListAdapter(S04VOD.this, null, null, null);
		vla.setStatus(1);
		lv_s03video_list.setAdapter(vla);
		lv_s03video_list.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
        lv_s03video_list.setPullLoadEnable(true);
		// The page must be added to the shared page list before MyPagerAdapter is built from that
		// list and set on the pager.
		getListViews().add(videoview);
		mpa = new MyPagerAdapter(getListViews());
		getVp().setAdapter(mpa);

		// Each id is the index as a string and maps to a small map holding that id and the display
		// name. For example, index 2 gives id "2" with name foods[2]. The two lists below are
		// built the same way from foods1 and foods2.
		ArrayList<String> level0Ids = new ArrayList<String>();
		HashMap<String, HashMap<String, String>> level0Infos = new HashMap<String, HashMap<String, String>>();
		for (int i = 0; i < foods.length; i++) {
			level0Ids.add(i + "");
			HashMap<String, String> items = new HashMap<String, String>();
			items.put("id", i + "");
			items.put("name", foods[i] + "");
			level0Infos.put(i + "", items);
		}
		myAdapter = new VideoPlayAdapter(getApplicationContext(), level0Ids,
				level0Infos);

		getListView().setAdapter(myAdapter);
		ArrayList<String> level0Ids1 = new ArrayList<String>();
		HashMap<String, HashMap<String, String>> level0Infos1 = new HashMap<String, HashMap<String, String>>();
		for (int i = 0; i < foods1.length; i++) {
			level0Ids1.add(i + "");
			HashMap<String, String> items = new HashMap<String, String>();
			items.put("id", i + "");
			items.put("name", foods1[i] + "");
			level0Infos1.put(i + "", items);
		}
		myAdapter1 = new VideoPlayAdapter(getApplicationContext(), level0Ids1,
				level0Infos1);
		getSubListViewcam().setAdapter(myAdapter1);

		ArrayList<String> level0Ids2 = new ArrayList<String>();
		HashMap<String, HashMap<String, String>> level0Infos2 = new HashMap<String, HashMap<String, String>>();
		for (int i = 0; i < foods2.length; i++) {
			level0Ids2.add(i + "");
			HashMap<String, String> items = new HashMap<String, String>();
			items.put("id", i + "");
			items.put("name", foods2[i] + "");
			level0Infos2.put(i + "", items);
		}
		myAdapter2 = new VideoPlayAdapter(getApplicationContext(), level0Ids2,
				level0Infos2);
		getSubListViewtime().setAdapter(myAdapter2);
	}

	private void initViewPager_ViewClickListener() {
		getLl_main_live().setClickable(true);
		getLl_main_live().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This opens the live screen and finishes this one, so the back key does not
				// return here. The animation pair is set after startActivity so that it applies to
				// this switch.
				Intent i = new Intent(S04VOD.this, S03Video.class);
				startActivity(i);
				S04VOD.this.finish();
				S04VOD.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		getLl_main_other().setClickable(true);
		getLl_main_other().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(S04VOD.this, PersonCenter.class);
				startActivity(i);
				// The same switch pattern leads to PersonCenter, but with the exit and enter
				// animations passed in the reverse order.
				S04VOD.this.finish();
				S04VOD.this.overridePendingTransition(
						android.R.anim.slide_out_right,
						android.R.anim.slide_in_left);
			}
		});

		
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {
					// view点击事件
					myAdapter.setSelectedPosition("" + position);
					myAdapter.notifyDataSetInvalidated();

					ArrayList<String> ChildIds = new ArrayList<String>();
					HashMap<String, HashMap<String, String>> childIdsToChildItems = new HashMap<String, HashMap<String, String>>();
					// position indexes cities directly, so every school row needs a matching
					// cities row. Child ids join both indexes: school 3 and class 1 give "3_1",
					// and row 3 yields "3_0" to "3_5".
					for (int i = 0; i < cities[position].length; i++) {
						ChildIds.add(position + "_" + i);
						HashMap<String, String> childItem = new HashMap<String, String>();
						childItem.put("id", position + "_" + i);
						childItem.put("name", cities[position][i] + "");
						childIdsToChildItems.put(position + "_" + i, childItem);
					}

					// A new adapter replaces the old one on every school click, so the sub-list
					// shows only the clicked school's classes.
					subAdapter = new SubSelectAdapter(getApplicationContext(),
							ChildIds, childIdsToChildItems);
					getSubListView().setAdapter(subAdapter);
					getSubListView().setOnItemClickListener(
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {

								}
							});

				}
			});

		
			getSubListViewcam().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The location list follows the school list's selection pattern, but it only
					// moves its highlight and loads no sub-list.
					myAdapter1.setSelectedPosition("" + position);
					myAdapter1.notifyDataSetInvalidated();
				}
			});
		
			getSubListViewtime().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The time-range list behaves the same way, updating only its own highlight.
					myAdapter2.setSelectedPosition("" + position);
					myAdapter2.notifyDataSetInvalidated();
				}
			});
		
	}

}
