/*
 * Shows notices in a list that grows page by page. client.refresh runs at start and on
 * pull-to-refresh. listNotice only appends a page, so emptying the list is left to clearNotices. A
 * footer button asks for the next page and stays disabled until the answer arrives, and lastPage
 * decides whether it shows. Each notice becomes a map with id, title, time, content and image keys
 * for NoticeAdapter.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evdevan.android.cms.control.NoticListClient;
import cn.com.evdevan.android.cms.itf.INoticeList;
import cn.com.evdevan.android.cms.model.ActfrmCommonNotice;
import cn.com.ixvelor.yxt.adapter.NoticeAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * 通知公告列表，每次十条，新的在前，下拉刷新，"查看更多"翻页
 */
public class W71NoticeList extends Activity implements INoticeList, OnRefreshListener {
	private NoticListClient client;
	private ArrayList<HashMap<String, Object>> myarrayList = new ArrayList<HashMap<String, Object>>();
	private NoticeAdapter myAdapter;
	private SwipeRefreshLayout swipe;
	private Button moreButton;
	/**
	 * The prefix joined to cover file ids to make image addresses.
	 */
	private String phpurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w71_notice_list);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("通知公告");
		swipe = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		swipe.setOnRefreshListener(this);
		ListView listView = (ListView) findViewById(R.id.w71_list);
		moreButton = new Button(this);
		moreButton.setText("查看更多");
		moreButton.setVisibility(View.GONE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled until listNotice returns, so one tap asks for one page.
				moreButton.setEnabled(false);
				client.listNextPage();
			}
		});
		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(moreButton);
		myAdapter = new NoticeAdapter(this, myarrayList);
		listView.setAdapter(myAdapter);
		phpurl = MobileurlsBiz.getMobileurl(this, 103);
		client = new NoticListClient(MobileurlsBiz.getMobileurl(this, 100), this);
		client.refresh();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_topbar_back) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		client.refresh();
	}

	@Override
	public void listNotice(final List<ActfrmCommonNotice> notices, final boolean lastPage, final String result, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The spinner and the footer are reset before the result check, so a failed load
				// doesn't leave them stuck.
				swipe.setRefreshing(false);
				moreButton.setEnabled(true);
				if (!"0".equals(result)) {
					// Result "S" gets a fixed server-error text; other failures show the server's
					// msg.
					dialog.alertInUiThread("S".equals(result) ? "服务器出错" : msg, W71NoticeList.this);
					return;
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				for (ActfrmCommonNotice notice : notices) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", notice.getId());
					map.put("title", notice.getTitle());
					map.put("time", notice.getCreateDate() == null ? "" : format.format(notice.getCreateDate()));
					map.put("content", notice.getContent() == null ? "" : notice.getContent());
					String cover = notice.getCoverPicFileId();
					// A missing or empty cover id gives an empty image value rather than the bare
					// prefix.
					map.put("image", cover == null || cover.length() == 0 ? "" : phpurl + cover);
					myarrayList.add(map);
				}
				moreButton.setVisibility(lastPage ? View.GONE : View.VISIBLE);
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void clearNotices() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myarrayList.clear();
				myAdapter.notifyDataSetChanged();
			}
		});
	}
}
