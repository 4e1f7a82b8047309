/*
 * Builds the personal center page inside BaseMainActivity's pager layout. It inflates its own
 * view, hides the video selector, sets the title and highlights the "other" tab. It then fills the
 * list with six fixed rows described as string maps. The view is added to the base class's page
 * list before a MyPagerAdapter is built on that list. The live and on-demand tabs start their own
 * activities and finish this one with a slide transition.
 */
package cn.com.ixvelor.yxt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.adapter.PersonCenterAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心
 * 
 */
public class PersonCenter extends BaseMainActivity {
	private View pcview;
	private PersonCenterAdapter pca;
	private ArrayList<HashMap<String, String>> items;
	private ListView lv;
	private MyPagerAdapter mpa;
	private ImageView iv_other_icon;
	private TextView tv_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pcview = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.personcenter, null);
		getLl_main_videosel().setVisibility(View.GONE);
		lv = (ListView) pcview.findViewById(R.id.pc_lv);

		getTv_top_middle().setText("个人中心");
		iv_other_icon = (ImageView) getLl_main_other().findViewById(
				R.id.iv_other_icon);
		iv_other_icon.setBackgroundResource(R.drawable.main_other_touch);
		tv_other = (TextView) getLl_main_other().findViewById(R.id.tv_other);
		tv_other.setTextColor(Color.parseColor("#00aaff"));

		// Rows use different optional keys: only item1 has "showbg", only item2 has "showcolor",
		// items 0, 1 and 5 carry an empty "top", and items 3 and 4 have just id, icon and name.
		items = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> item0 = new HashMap<String, String>();
		HashMap<String, String> item1 = new HashMap<String, String>();
		HashMap<String, String> item2 = new HashMap<String, String>();
		HashMap<String, String> item3 = new HashMap<String, String>();
		HashMap<String, String> item4 = new HashMap<String, String>();
		HashMap<String, String> item5 = new HashMap<String, String>();

		item0.put("id", "0");
		item0.put("icon", "school_icon");
		item0.put("name", "示例学校");
		item0.put("top", "");
		items.add(item0);

		item1.put("id", "1");
		item1.put("icon", "speed_icon");
		item1.put("name", "本月移动流量使用");
		item1.put("showbg", "pc_liuliang");
		item1.put("showname", "250M");
		item1.put("top", "");
		items.add(item1);

		item2.put("id", "2");
		item2.put("icon", "remaining_icon");
		item2.put("name", "本月定量流量包剩余");
		item2.put("showname", "300M");
		item2.put("showcolor", "#ff4f4f");
		items.add(item2);

		item3.put("id", "3");
		item3.put("icon", "network_icon");
		item3.put("name", "500M定向流量包订购");
		items.add(item3);

		item4.put("id", "4");
		item4.put("icon", "children_icon");
		item4.put("name", "非独生子女包订购");
		items.add(item4);

		item5.put("id", "5");
		item5.put("icon", "set_icon");
		item5.put("name", "设置");
		item5.put("top", "");
		items.add(item5);

		pca = new PersonCenterAdapter(getApplicationContext(), items);
		lv.setAdapter(pca);
		// Must run before the adapter is created, since MyPagerAdapter is built from this list.
		getListViews().add(pcview);
		mpa = new MyPagerAdapter(getListViews());
		getVp().setAdapter(mpa);

		// 监听事件
		getLl_main_live().setClickable(true);
		getLl_main_live().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PersonCenter.this, S03Video.class);
				startActivity(i);
				// Finishing here keeps tab switches from piling up activities.
				// overridePendingTransition, called right after, applies the slide animation to
				// this switch.
				PersonCenter.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		getLl_main_demand().setClickable(true);
		getLl_main_demand().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PersonCenter.this, S04VOD.class);
				startActivity(i);
				PersonCenter.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

	}

}
