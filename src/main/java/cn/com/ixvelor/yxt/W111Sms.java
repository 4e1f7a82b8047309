/*
 * Shows received and sent SMS in two swipeable lists, each paged by its own client that reports
 * back through the displayer callbacks. A RadioGroup and the ViewPager mirror each other, with
 * tabs 0 and 1 matching pages 0 and 1. Each list loads its first page on create and again on every
 * restart. Scrolling to the end asks for the next page only when the last reply reported more and
 * no request is in flight, which the More and Busy flags track. Each row's "id" key ties it to its
 * message for opening, deleting and dropping from the list.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evdevan.android.sms.control.ClientRecvSms;
import cn.com.evdevan.android.sms.control.ClientSendedSms;
import cn.com.evdevan.android.sms.itf.IRecvSmsDisplayer;
import cn.com.evdevan.android.sms.itf.ISendedSmsDisplayer;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmit;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmitDetail;
import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * 校园短信: 收件箱和发件箱两页, 十条一页, 长按删除
 * <p>
 * A received message opens W112RecDetail (reply), a sent one W113SendDetail; the top bar's button
 * composes a new one (W114Edit). Started from a push message with id, content and time, it opens
 * that message at once.
 */
public class W111Sms extends Activity implements IRecvSmsDisplayer, ISendedSmsDisplayer {
	private ViewPager vPager;
	private RadioGroup rg;
	/**
	 * Rows carry "id", "face", "sender", "time", "content" and "reply". The adapter shows four of
	 * these, while "id" and "reply" are passed on to W112RecDetail.
	 */
	private ArrayList<HashMap<String, Object>> recvList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> sendList = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter recvAdapter;
	private SimpleAdapter sendAdapter;
	private ClientRecvSms recvClient;
	private ClientSendedSms sendClient;
	// a next page is asked for only when the last one said there is more and has arrived
	private boolean recvMore, sendMore;
	/**
	 * Busy starts true so that no scroll can request a next page before the first page has arrived
	 * and set the More flags.
	 */
	private boolean recvBusy = true, sendBusy = true;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w111_sms);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("校园短信");
		rg = (RadioGroup) findViewById(R.id.rg_w111);
		vPager = (ViewPager) findViewById(R.id.vPager);

		ListView lvRecv = new ListView(this);
		ListView lvSend = new ListView(this);
		recvAdapter = new SimpleAdapter(this, recvList, R.layout.item_w111_receive,
				new String[] { "face", "sender", "time", "content" },
				new int[] { R.id.iv_face, R.id.tv_sms_sendPeople, R.id.tv_smsTime, R.id.tv_smsContent });
		sendAdapter = new SimpleAdapter(this, sendList, R.layout.item_w111_send,
				new String[] { "receivers", "time", "content", "state" },
				new int[] { R.id.tv_sms_sendPeople, R.id.tv_smsTime, R.id.tv_smsContent, R.id.tv_sms_sendState });
		lvRecv.setAdapter(recvAdapter);
		lvSend.setAdapter(sendAdapter);
		List<View> pages = new ArrayList<View>();
		pages.add(lvRecv);
		pages.add(lvSend);
		vPager.setAdapter(new MyPagerAdapter(pages));
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rb_w111_1 selects page 0.
				vPager.setCurrentItem(checkedId == R.id.rb_w111_1 ? 1 : 0);
			}
		});
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Together with the listener above, this keeps tab and page matched whichever one
				// the user moves.
				rg.check(position == 1 ? R.id.rb_w111_1 : R.id.rb_w111_0);
			}
		});

		lvRecv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				HashMap<String, Object> row = recvList.get(position);
				Intent i = new Intent(W111Sms.this, W112RecDetail.class);
				// The "id" value was stored as an Integer from getId and is unboxed here for the
				// int extra.
				i.putExtra("id", (Integer) row.get("id"));
				i.putExtra("content", (String) row.get("content"));
				i.putExtra("time", (String) row.get("time"));
				i.putExtra("reply", (String) row.get("reply"));
				startActivity(i);
			}
		});
		lvSend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Intent i = new Intent(W111Sms.this, W113SendDetail.class);
				i.putExtra("id", (Integer) sendList.get(position).get("id"));
				startActivity(i);
			}
		});
		lvRecv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
				confirmRemove((Integer) recvList.get(position).get("id"), true);
				return true;
			}
		});
		lvSend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
				confirmRemove((Integer) sendList.get(position).get("id"), false);
				return true;
			}
		});
		lvRecv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires once the last row is visible: first 5 plus visible 5 reaches a total of
				// 10. The total > 0 test keeps an empty list from requesting a page.
				if (total > 0 && first + visible >= total && recvMore && !recvBusy) {
					// Set before the request so further scroll events during it do not ask again.
					recvBusy = true;
					recvClient.listNextPage();
				}
			}
		});
		lvSend.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && sendMore && !sendBusy) {
					sendBusy = true;
					sendClient.listNextPage();
				}
			}
		});

		String burl = MobileurlsBiz.getMobileurl(this, 100);
		recvClient = new ClientRecvSms(burl, this);
		sendClient = new ClientSendedSms(burl, this);
		recvClient.loadFirstPage();
		sendClient.loadFirstPage();

		// 推送的单条短信: 直接打开它
		Intent intent = getIntent();
		// Only an intent carrying both an id and a content is treated as a pushed message. The
		// whole intent is forwarded as extras to W112RecDetail.
		if (intent.getIntExtra("id", -1) != -1 && intent.getStringExtra("content") != null) {
			Intent i = new Intent(this, W112RecDetail.class);
			i.putExtras(intent);
			startActivity(i);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// back from a reply, a delete elsewhere or a new message: both lists again from page 1
		recvBusy = sendBusy = true;
		recvClient.loadFirstPage();
		sendClient.loadFirstPage();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.btn_topbar_submit:
			startActivity(new Intent(this, W114Edit.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes only after confirmation. received picks which client sends the request, and the row
	 * leaves the list only once that client reports success.
	 */
	private void confirmRemove(final int id, final boolean received) {
		new AlertDialog.Builder(this).setTitle("删除短信").setMessage("确定删除这条短信吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (received)
							recvClient.removeSms(id);
						else
							sendClient.removeSms(id);
					}
				}).setNegativeButton("取消", null).show();
	}

	private String format(Date d) {
		// A missing send time shows as an empty string rather than being passed to sdf.
		return d == null ? "" : sdf.format(d);
	}

	@Override
	public void clearSmsRecv() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recvList.clear();
				recvAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void listSmsRecv(final List<AndroidBeanSmsSubmitDetail> recv, final boolean hasNextPage, String errCode,
			String errMsg) {
		// The error is shown, but the rows are still processed, so recvBusy is cleared and paging
		// can resume; a null list adds nothing.
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Rows are appended, so a fresh first page replaces the old rows only if
				// clearSmsRecv has emptied the list first.
				for (int i = 0; recv != null && i < recv.size(); i++) {
					AndroidBeanSmsSubmitDetail s = recv.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", s.getId());
					map.put("face", R.drawable.defualt_hpoto);
					map.put("sender", s.getSenderUserName());
					map.put("time", format(s.getSendTime()));
					map.put("content", s.getMsgContent());
					map.put("reply", s.getResponseContent());
					recvList.add(map);
				}
				recvAdapter.notifyDataSetChanged();
				// Set on the UI thread together with the rows, so the scroll listener never sees
				// More true before the new rows are in the adapter.
				recvMore = hasNextPage;
				recvBusy = false;
			}
		});
	}

	@Override
	public void removeRecvSmsResult(final int smsId, String errCode, String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeRow(recvList, smsId);
				recvAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void clearSms() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendList.clear();
				sendAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void listSms(final List<AndroidBeanSmsSubmit> sent, final boolean hasNextPage, String errCode, String errMsg) {
		// As for received messages, an error is shown but the flags below are still reset.
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; sent != null && i < sent.size(); i++) {
					AndroidBeanSmsSubmit s = sent.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", s.getId());
					map.put("receivers", "发送给" + s.getTotalMobileCount() + "人");
					map.put("time", format(s.getSendTime()));
					map.put("content", s.getMsgContent());
					// For 3 replies out of 40 recipients the row reads "发送给40人" and "回复 3/40".
					map.put("state", "回复 " + s.getMoMobileCount() + "/" + s.getTotalMobileCount());
					sendList.add(map);
				}
				sendAdapter.notifyDataSetChanged();
				sendMore = hasNextPage;
				sendBusy = false;
			}
		});
	}

	@Override
	public void removeSentSmsResult(final int smsId, String errCode, String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeRow(sendList, smsId);
				sendAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Removes the first row whose "id" equals the given id, unboxing the stored Integer to
	 * compare. An id not in the list changes nothing.
	 */
	private static void removeRow(ArrayList<HashMap<String, Object>> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (((Integer) list.get(i).get("id")) == id) {
				list.remove(i);
				return;
			}
		}
	}
}
