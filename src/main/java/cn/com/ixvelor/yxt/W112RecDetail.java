/*
 * Shows one received SMS and its replies as a list of rows, and lets the user send another reply.
 * onCreate takes the message id, content, time and reply string from the intent. It adds the
 * message as a "what" 1 row, splits the reply string into timed "what" 2 rows, and creates the
 * reply client for that id. Sending passes the text, with spaces removed, to the client.
 * showReplyResult then appends that text as a new reply row on success or shows an alert.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.sms.control.ClientRecvSmsReply;
import cn.com.evdevan.android.sms.itf.IRecvSmsReplyDisplayer;
import cn.com.ixvelor.yxt.adapter.SmsRecDetailAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.util.ArrayList;
import java.util.HashMap;

import nb.dialog;

/**
 * 短信的接收详情页面
 *
 */
public class W112RecDetail extends Activity implements IRecvSmsReplyDisplayer {
	private TextView txtTitle;
	private EditText editText;
	private LinearLayout leavework_layout;

	private ClientRecvSmsReply client;
	private ListView myListView;
	private ArrayList<HashMap<String, Object>> myarrayList;
	private SmsRecDetailAdapter myAdapter;

	/**
	 * -1 when the intent has no "id", which hides leavework_layout; the value is still given to
	 * the client.
	 */
	private int id;
	private String recContent;
	/**
	 * Text from the latest send; showReplyResult reads this field for the row it appends.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w112_smsdetail);
		txtTitle = (TextView) findViewById(R.id.tv_topbar_pathName);
		leavework_layout = (LinearLayout) findViewById(R.id.leavework_layout);
		txtTitle.setText("接收详情");
		myListView = (ListView) findViewById(R.id.lv_w112);
		myarrayList = new ArrayList<HashMap<String, Object>>();
		myAdapter = new SmsRecDetailAdapter(W112RecDetail.this, myarrayList);
		myListView.setAdapter(myAdapter);

		Intent intent = getIntent();
		id = intent.getIntExtra("id", -1);
		if (id == -1) {
			leavework_layout.setVisibility(View.GONE);
		}
		// The "content" and "time" extras are required, because toString is called on them
		// directly.
		recContent = intent.getStringExtra("content").toString();
		String time = intent.getStringExtra("time").toString();
		String reply = intent.getStringExtra("reply");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("content", recContent);
		// In the "what" key, 1 marks the received message and 2 marks reply rows.
		map.put("what", 1);
		map.put("time", time);
		myarrayList.add(map);
		// 回复格式为 [时间]内容
		if (reply != null && !"".equals(reply)) {
			// Example: "[09:30]ok[10:05]thanks" splits into "", "09:30]ok" and "10:05]thanks". The
			// empty piece is skipped because it is shorter than 5 characters, and each remaining
			// piece splits on "]" into a time and a content.
			String[] x = reply.split("\\[");
			for (int i = 0; i < x.length; i++) {
				if (x[i].length() < 5)
					continue;
				String[] t = x[i].split("\\]");
				// A piece with empty content gives one part, and content containing "]" gives more
				// than two; both are dropped.
				if (t.length == 2) {
					String c = t[1];
					map = new HashMap<String, Object>();
					// Parsed reply rows carry the literal id "zzzz" rather than the message id.
					map.put("id", "zzzz");
					map.put("content", c);
					map.put("what", 2);
					map.put("time", t[0]);
					myarrayList.add(map);
				}

			}
		}
		myAdapter.notifyDataSetChanged();
		String burl = MobileurlsBiz.getMobileurl(this, 100);
		// The client is only created here; it is used later solely by reply.
		client = new ClientRecvSmsReply(burl, this, id);

	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_topbar_back:
			this.finish();
			break;
		case R.id.btn_send:
			// editText is assigned only here, before reply is called, so it is set by the time
			// showReplyResult clears it.
			editText = (EditText) findViewById(R.id.et_word_content);
			content = editText.getText().toString();
			// Removes every space, not only those at the ends: "a b" becomes "ab".
			content = content.replaceAll(" ", "");
			if (content == null || content.equals("")) {
				dialog.alertInUiThread("请输入内容", this);
				return;
			} else {
				client.reply(content);
				// The toast appears as soon as reply is called, before any result arrives.
				W112RecDetail.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(W112RecDetail.this,
								"短信回复功能仅限当天有效...", Toast.LENGTH_LONG)
								.show();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showReplyResult(String errCode, String errMsg) {
		// "0" appends the row, "S" shows a fixed server-error alert, and any other code shows
		// errMsg.
		if ("0".equals(errCode)) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("content", content);
			map.put("what", 2);
			map.put("time", "刚刚");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myarrayList.add(map);
					editText.setText("");
					myAdapter.notifyDataSetChanged();
				}
			});
		} else if (errCode.equals("S")) {
			dialog.alertByBackGroundThread("服务器出错", this);
		} else {
			dialog.alertByBackGroundThread(errMsg, this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key finishes the activity and returns false rather than passing the event on.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
