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

import java.util.ArrayList;
import java.util.HashMap;

//好友聊天记录
public class YXT_Chat_ALL extends Activity {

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
		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("face", R.drawable.defualt_hpoto);
		obj.put("sender", "王某某");
		obj.put("time", "07月22日14:07:35");
		obj.put("content", "在线么？");
		myarrayList.add(obj);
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
				Intent i = new Intent(YXT_Chat_ALL.this, YXT_Chat.class);
				i.putExtra("content", "在线么？");
				i.putExtra("time", "07月22日14:07:35");
				startActivity(i);

			}

		});

	}
}
