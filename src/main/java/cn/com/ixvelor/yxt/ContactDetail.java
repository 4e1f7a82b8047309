/*
 * Shows a contact screen as a ViewPager whose pages depend on the "contactType" intent extra. "p"
 * builds one person-list page, and "g" builds a group-list page. Tapping a group row appends the
 * person page as page 1 and moves to it. The views list is shared by initMiddle, the row-click
 * listener, MyPagerAdapter and MyOnPageChangeListener, which drops page 1 again whenever page 0 is
 * selected. The top-left button either returns to ChatFragmentActivity or, on page 1 in group
 * mode, steps back to page 0.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.ixvelor.yxt.chat.ChatDbService;
import cn.com.ixvelor.yxt.chat.ChatOne;
import cn.com.ixvelor.yxt.chat.ContactGroupAdapter;
import cn.com.ixvelor.yxt.chat.ContactPersonAdapter;
import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人界面
 */
public class ContactDetail extends Activity {

	private ViewPager vp;

	private MyPagerAdapter mpa;

	/**
	 * Page views backing mpa; it is changed after the adapter is built, so every add or remove
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<View> views;

	/**
	 * Read in initMiddle; null or any value other than "p" or "g" leaves views empty and the top
	 * button inert.
	 */
	private String contactType;

	// 顶部左边按钮
	private LinearLayout ll_contact_top_left;

	private ListView lv1;

	private ListView lv2;
	private ContactGroupAdapter cga;
	private ContactPersonAdapter cpa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		initTop();
		initMiddle();
	}

	private void initTop() {
		ll_contact_top_left = (LinearLayout) findViewById(R.id.ll_contact_top_left);
		ll_contact_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果是联系人界面,直接返回聊天消息界面
				if ("p".equals(contactType)) {
					// CLEAR_TOP with SINGLE_TOP brings an existing ChatFragmentActivity forward
					// instead of stacking a new one, and finish() removes this screen.
					Intent i = new Intent(ContactDetail.this, ChatFragmentActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else if ("g".equals(contactType)) {
					// 如果是分组界面
					int pageIndex = vp.getCurrentItem();
					switch (pageIndex) {
					// 第一页点击返回聊天消息界面
					case 0:
						Intent i = new Intent(ContactDetail.this, ChatFragmentActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
						finish();
						break;
					// 第二页则跳到第一页
					case 1:
						// Selecting page 0 fires onPageSelected(0), which also discards the person
						// page.
						vp.setCurrentItem(0);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	private void initMiddle() {
		// 初始化viewpager
		vp = (ViewPager) findViewById(R.id.contact_page);
		views = new ArrayList<View>();
		// 获取intent传递过来的类型群聊/单聊
		contactType = getIntent().getStringExtra("contactType");

		if ("p".equals(contactType)) {
			// 初始化联系人list
			View personView = LayoutInflater.from(this).inflate(R.layout.contactperson, null);
			lv2 = (ListView) personView.findViewById(R.id.lv_contact_person);
			cpa = new ContactPersonAdapter(this);
			lv2.setAdapter(cpa);
			// Each row is a four-field String array; here one fixed row is shown.
			ArrayList<String[]> items = new ArrayList<String[]>();
			items.add(new String[] { "0001", "备用名", "李四", "big" });
			cpa.replaceItems(items, true);
			// Only one page exists in this mode, so the pager cannot be swiped.
			views.add(personView);
		} else if ("g".equals(contactType)) {
			final View groupView = LayoutInflater.from(this).inflate(R.layout.contactgroup, null);
			final View personView = LayoutInflater.from(this).inflate(R.layout.contactperson, null);
			lv1 = (ListView) groupView.findViewById(R.id.lv_contact_group);
			lv2 = (ListView) personView.findViewById(R.id.lv_contact_person);
			cga = new ContactGroupAdapter(true, this);
			cpa = new ContactPersonAdapter(this);
			// The group list is seeded with one fixed entry before the database rows; ca2ids keeps
			// display order and ca2s maps id to entry, so a database row with the same id replaces
			// the seeded map entry while its id is listed again.
			ChatOne co = new ChatOne();
			// String id, GroupId, ChatFromName, ShortMsg
			co.setId("0001");
			co.setChatfromname("王五");
			co.setGroupid("05710285");
			co.setShortmsg("在不在？");
			HashMap<String, ChatOne> ca2s = new HashMap<String, ChatOne>();
			ca2s.put(co.getId(), co);
			ArrayList<String> ca2ids = new ArrayList<String>();
			ca2ids.add(co.getId());
			// 聊天记录：每个联系人最后一条信息
			for (Object o : new ChatDbService(this).getAllbyasc("ChatOne", "showsendtime", new String[] { "chatfromtype" }, new String[] { "p" })) {
				ca2s.put(((ChatOne) o).getId(), (ChatOne) o);
				ca2ids.add(((ChatOne) o).getId());
			}
			cga.replaceAllItems(ca2s, ca2ids);
			lv1.setAdapter(cga);
			lv2.setAdapter(cpa);
			// 添加点击事件
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped position is ignored; the person page always gets the same fixed
					// row, is appended as page 1, and the pager jumps to it.
					ArrayList<String[]> items = new ArrayList<String[]>();
					items.add(new String[] { "0001", "备用名", "李四1", "big" });
					cpa.replaceItems(items, true);
					views.add(personView);
					mpa.notifyDataSetChanged();
					vp.setCurrentItem(1);
				}
			});
			// The group page is index 0; the person page is only ever index 1.
			views.add(groupView);
		}
		// The adapter is created only after the initial pages are in views.
		mpa = new MyPagerAdapter(views);
		vp.setAdapter(mpa);
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int arg0) {
			// 回到第一页则清空第二页内容
			if ("g".equals(contactType)) {
				// Guarded by size so nothing is removed before a group row has been tapped; the
				// removed view is passed to destroyItem so the pager detaches it, then the count
				// shrinks back to 1.
				if (arg0 == 0) {
					if (views.size() > 1) {
						mpa.destroyItem(vp, 1, views.remove(1));
						mpa.notifyDataSetChanged();
					}
				}
			}
		}

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 当当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

}
