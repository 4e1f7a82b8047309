/*
 * Shows received messages as a chat list and opens a reply screen for the tapped one. onCreate
 * binds a SimpleAdapter to myarrayList and asks a ClientRecvSms, built with the MobileurlsBiz
 * address at index 100, for the first page. Results come back through listSmsRecv, which turns
 * each message into a row map and appends it. Each row map holds both the displayed values and the
 * id and reply text that the click handler forwards to YXT_Chat as extras.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evdevan.android.sms.control.ClientRecvSms;
import cn.com.evdevan.android.sms.itf.IRecvSmsDisplayer;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmitDetail;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//好友聊天记录: 收到的短信, 点开后回复
public class YXT_Chat_ALL extends Activity implements IRecvSmsDisplayer {

	private TextView txtTitle;//标题

	private ListView myListView;
	private ArrayList<HashMap<String, Object>> myarrayList;//数据集合
	private SimpleAdapter adapter;

	private EditText editText;
	private int id;
	private String content;//发送内容
	private String recContent;//接收内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_all);

		txtTitle = (TextView) findViewById(R.id.ll_chat_top).findViewById(
				R.id.tv_model);
		txtTitle.setText("┆  聊天室");

		myListView = (ListView) findViewById(R.id.lv_chat);

		myarrayList = new ArrayList<HashMap<String, Object>>();
		// Only the four listed keys are drawn; "id" and "reply" sit unseen in the same map, so
		// rows built in listSmsRecv need all six keys for the click handler to work.
		adapter = new SimpleAdapter(YXT_Chat_ALL.this, myarrayList,
				R.layout.item_w111_receive, new String[] { "face", "sender",
						"time", "content" }, new int[] { R.id.iv_face,
						R.id.tv_sms_sendPeople, R.id.tv_smsTime,
						R.id.tv_smsContent });
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// position indexes myarrayList directly because the adapter shows that list
				// one-to-one and no header view is added here.
				HashMap<String, Object> obj = myarrayList.get(position);
				Intent i = new Intent(YXT_Chat_ALL.this, YXT_Chat.class);
				i.putExtra("id", (Integer) obj.get("id"));
				i.putExtra("content", (String) obj.get("content"));
				i.putExtra("time", (String) obj.get("time"));
				i.putExtra("reply", (String) obj.get("reply"));
				startActivity(i);

			}

		});
		new ClientRecvSms(MobileurlsBiz.getMobileurl(this, 100), this).loadFirstPage();

	}

	@Override
	public void listSmsRecv(final List<AndroidBeanSmsSubmitDetail> recvList, boolean hasNextPage, String resultCode,
			String resultMessage) {
		if (recvList == null)
			return;
		// The list and adapter are touched only on the UI thread, so the rows are built inside
		// runOnUiThread even when this callback arrives on another thread.
		runOnUiThread(new Runnable() {
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm:ss");
				for (AndroidBeanSmsSubmitDetail s : recvList) {
					HashMap<String, Object> obj = new HashMap<String, Object>();
					obj.put("id", s.getId());
					obj.put("face", R.drawable.defualt_hpoto);
					obj.put("sender", s.getSenderUserName());
					// A null send time gives an empty time cell instead of failing in format;
					// otherwise 5 March 14:07:09 shows as "03月05日14:07:09".
					obj.put("time", s.getSendTime() == null ? "" : sdf.format(s.getSendTime()));
					obj.put("content", s.getMsgContent());
					obj.put("reply", s.getResponseContent());
					// Rows are appended and never replaced, so each delivered page adds to what is
					// already listed.
					myarrayList.add(obj);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void clearSmsRecv() {
	}

	@Override
	public void removeRecvSmsResult(int smsId, String resultCode, String resultMessage) {
	}
}
