/*
 * Lists growth records page by page and leads to their detail, deletion and writing screens.
 * onCreate wires the list, its "查看更多" footer and the pull-to-refresh layout. It then creates
 * ClientCzjlList from the list URL, this activity as listener and the teacher-role flag, and asks
 * for the first page. The client reports back through listCzjls, clearCzjlList and
 * deleteCzjlResult, and each applies its change on the UI thread. myarrayList is the adapter's own
 * data: it is appended to, cleared or edited in place, followed each time by notifyDataSetChanged.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evdevan.android.czjl.control.ClientCzjlList;
import cn.com.evdevan.android.czjl.itf.ICzjlList;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjl;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.yxt.adapter.GrowListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * 成长记录列表：每次十条，下拉刷新，"查看更多"翻页；点一条看详情和回复，长按删除自己写的，右上角写新的记录。
 */
public class W82GrowActivity extends Activity implements ICzjlList, OnRefreshListener {
	private ClientCzjlList client;
	/**
	 * One map per record, with the keys id, sendtime, title, content, imgurl and candel, filled by
	 * listCzjls.
	 */
	private ArrayList<HashMap<String, Object>> myarrayList = new ArrayList<HashMap<String, Object>>();
	private GrowListAdapter myAdapter;
	private SwipeRefreshLayout swipe;
	private Button moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w82grow);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("成长记录");
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		swipe = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		swipe.setOnRefreshListener(this);
		ListView listView = (ListView) findViewById(R.id.w82_list);
		moreButton = new Button(this);
		moreButton.setText("查看更多");
		// Hidden until a page reports that another page exists.
		moreButton.setVisibility(View.GONE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while the next page loads, so repeated taps send only one request;
				// listCzjls enables it again.
				moreButton.setEnabled(false);
				client.listNextPage();
			}
		});
		listView.addFooterView(moreButton);
		myAdapter = new GrowListAdapter(this, myarrayList);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position myarrayList.size(), so this check keeps a tap on it
				// from opening a detail.
				if (position < myarrayList.size()) {
					Intent intent = new Intent(W82GrowActivity.this, W82CzjlDetail.class);
					intent.putExtra("czjlid", (Integer) myarrayList.get(position).get("id"));
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty candel marks a record the user didn't write; returning false leaves the
				// long-click unconsumed.
				if (position >= myarrayList.size() || "".equals(myarrayList.get(position).get("candel"))) {
					return false;
				}
				final Integer czjlid = (Integer) myarrayList.get(position).get("id");
				ConfirmDialog confirm = new ConfirmDialog(W82GrowActivity.this, R.style.MyDialog, "删除本条记录？");
				confirm.setonYesListener(new ConfirmDialog.OnYesListener() {
					public void doYes() {
						client.removeCzjl(czjlid);
					}
				});
				confirm.show();
				return true;
			}
		});
		client = new ClientCzjlList(MobileurlsBiz.getMobileurl(this, 100), this, user.hasRole("教师"));
		client.loadFirstPage();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.iv_topbar_write:
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(new Intent(this, W82GrowAddActivity2.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 写好后刷新
		if (requestCode == 1 && resultCode == RESULT_OK) {
			client.refresh();
		}
	}

	@Override
	public void onRefresh() {
		client.refresh();
	}

	@Override
	public void listCzjls(List<AndroidBeanCzjl> czjls, final boolean hasNextPage, final String errorCode, final String msg) {
		// A new formatter on each call means this method, which may run off the UI thread, shares
		// no formatter.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// A null list is treated as empty.
		for (int i = 0; czjls != null && i < czjls.size(); i++) {
			AndroidBeanCzjl czjl = czjls.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", czjl.getId());
			map.put("sendtime", czjl.getSendDate() == null ? "" : format.format(czjl.getSendDate()));
			String to = czjl.getToStudents();
			// The title is the writer's name, followed by " → " and the addressed students when
			// there are any, as in "A → B".
			map.put("title", czjl.getUsername() + (to == null || to.length() == 0 ? "" : " → " + to));
			map.put("content", czjl.getContent() == null ? "" : czjl.getContent());
			List<String> pics = W82CzjlDetail.picIds(czjl.getUploadfilepic());
			// Only the first photo's id is kept, or "" when the record has no photos.
			map.put("imgurl", pics.isEmpty() ? "" : pics.get(0));
			// Non-empty text marks the user's own records; the long-click handler refuses rows
			// where this is "".
			map.put("candel", czjl.isIsmyself() ? "长按删除" : "");
			rows.add(map);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The spinner is stopped and the footer re-enabled before the error check, so a
				// failed load leaves neither of them stuck.
				swipe.setRefreshing(false);
				moreButton.setEnabled(true);
				// "0" is success; "S" shows a fixed server-error text, and any other code shows
				// the server's msg.
				if (!"0".equals(errorCode)) {
					dialog.alertInUiThread("S".equals(errorCode) ? "服务器出错" : msg, W82GrowActivity.this);
					return;
				}
				// Rows are appended, so each page extends the list; emptying it is left to
				// clearCzjlList.
				myarrayList.addAll(rows);
				moreButton.setVisibility(hasNextPage ? View.VISIBLE : View.GONE);
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void clearCzjlList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myarrayList.clear();
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void deleteCzjlResult(final int id, final String errorCode, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!"0".equals(errorCode)) {
					dialog.alertInUiThread(msg, W82GrowActivity.this);
					return;
				}
				// The loop walks backwards so that removing a row doesn't shift rows still to be
				// checked, and every row with this id is removed.
				for (int i = myarrayList.size() - 1; i >= 0; i--) {
					// The int id is boxed to an Integer here, so it compares equal to the Integer
					// stored under "id".
					if (myarrayList.get(i).get("id").equals(id)) {
						myarrayList.remove(i);
					}
				}
				myAdapter.notifyDataSetChanged();
			}
		});
	}
}
