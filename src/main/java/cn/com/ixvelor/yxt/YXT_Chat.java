/*
 * Shows a received SMS and its replies as a chat list, and sends new replies through
 * ClientRecvSmsReply. onCreate builds the list from the launching intent's id, content, time and
 * reply extras. It also creates the client with this activity as its displayer. The send button in
 * onClick hands the typed text to the client. showReplyResult then appends that text to the list
 * on success, or raises an alert on failure.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evdevan.android.sms.control.ClientRecvSmsReply;
import cn.com.evdevan.android.sms.itf.IRecvSmsReplyDisplayer;
import cn.com.ixvelor.yxt.adapter.SmsRecDetailAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.util.ArrayList;
import java.util.HashMap;

import nb.dialog;

public class YXT_Chat extends Activity implements IRecvSmsReplyDisplayer
{
	private SmsRecDetailAdapter myAdapter;
	private ListView myListView;
	private ArrayList<HashMap<String, Object>> myarrayList;
	private EditText editText;
	private ClientRecvSmsReply client;
	private String recContent;
	private int id;
	private String content;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		txtTitle=(TextView)findViewById(R.id.ll_chat_top).findViewById(R.id.lldown);
		txtTitle.setText("接收详情");
		myListView = (ListView) findViewById(R.id.lv_chat);
		myarrayList = new ArrayList<HashMap<String, Object>>();
		myAdapter = new SmsRecDetailAdapter(YXT_Chat.this, myarrayList);
		myListView.setAdapter(myAdapter);

		Intent intent = getIntent();
		id = intent.getIntExtra("id", -1);
		// The content and time extras must be present, since toString is called on them directly.
		recContent = intent.getStringExtra("content").toString();
		String time = intent.getStringExtra("time").toString();
		// 第一条短信
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("content", recContent);
		map.put("what", 1);
		map.put("time", time);
		myarrayList.add(map);
		String reply = intent.getStringExtra("reply");
		if ((reply != null) && !"".equals(reply))
		{
			// The reply extra is read as a run of "[time]text" pieces: "[10:05]ok[10:07]thanks"
			// splits into "", "10:05]ok" and "10:07]thanks". Each piece of at least 5 characters
			// that splits on ] into exactly two parts becomes a reply with that time and text. A
			// piece with no text after ] splits into one part and is dropped.
			String[] replys = reply.split("\\[");
			for (int i = 0; i < replys.length; i++)
			{
				if (replys[i].length() >= 5)
				{
					String[] re = replys[i].split("\\]");
					if (re.length == 2)
					{
						String r = re[1];
						HashMap<String, Object> map1 = new HashMap<String, Object>();
						map1.put("id", "zzzz");
						map1.put("content", r);
						map1.put("what", 2);
						map1.put("time", re[0]);
						myarrayList.add(map1);
					}
				}
			}
		}
		myAdapter.notifyDataSetChanged();

		client = new ClientRecvSmsReply(
				MobileurlsBiz.getMobileurl(YXT_Chat.this, 100), YXT_Chat.this,
				id);

	}

	@Override
	public void showReplyResult(String errCode, String errMsg)
	{
		// Appends the text saved by onClick, so onClick must have set content and editText first;
		// the widget updates are posted to the UI thread.
		if ("0".equals(errCode))
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("content", content);
			map.put("what", 2);
			map.put("time", "刚刚");
			myarrayList.add(map);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					editText.setText("");
					myAdapter.notifyDataSetChanged();
				}
			});
		}
		else if (errCode.equals("S"))
			dialog.alertByBackGroundThread("服务器出错", YXT_Chat.this);
		else
			dialog.alertByBackGroundThread(errMsg, YXT_Chat.this);
	}

	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.btn_send:
			editText = (EditText) findViewById(R.id.et_word_content);
			// Every space is removed, including inner ones, so input made only of spaces counts as
			// empty and is not sent.
			content = editText.getText().toString().replaceAll(" ", "");
			if (content == null || content.equals(""))
			{
				dialog.alertInUiThread("请输入内容", YXT_Chat.this);
				return;
			}
			client.reply(content);
			break;
		case R.id.iv_topbar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
