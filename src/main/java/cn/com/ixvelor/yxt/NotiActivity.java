/*
 * Shows one notification message, passed as the serializable "item" extra, as a one-row list,
 * together with the user id stored in the "yxtData" preferences. A row click reads the row's map
 * from Notif_Adapter and dispatches on its "type" value. For "xydx" it opens W112RecDetail with a
 * numeric id, but only when the message is addressed to the current user. Other types are matched
 * by prefix and open the detail screen or one of several list screens; an empty or missing type
 * does nothing. initTop sets up the header, whose back view closes the screen.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.notifi.Message;
import cn.com.ixvelor.yxt.adapter.Notif_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NotiActivity extends  Activity {

	/**
	 * 顶部Texiew  和  Button
	 */
	private RelativeLayout top_layout;// 顶部
	private Button set;
	private TextView lldown;
	private TextView juese;
	/**
	 * 通知listview相关所需变量
	 */
	private ListView NotifLV;
	private Notif_Adapter na;
	private String userid;
	private Message msg;
	private ArrayList<Message> msgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1 is the value of Window.FEATURE_NO_TITLE; it must be requested before setContentView.
		this.requestWindowFeature(1);
		setContentView(R.layout.notifs);
		Intent i=getIntent();		
		if(i.getSerializableExtra("item")!=null){		
			msg=(Message) i.getSerializableExtra("item");
		}
		msgs=new ArrayList<Message>();		
		msgs.add(msg);
		// Mode 0 is MODE_PRIVATE; userid is null if no "userId" was ever stored.
		userid = getSharedPreferences("yxtData", 0).getString(
				"userId", null);
		initTop();
		NotifLV=(ListView)findViewById(R.id.notif_list);		
		na = new Notif_Adapter(this,msgs,userid);
		NotifLV.setAdapter(na);

		NotifLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				HashMap<String, Object> item = na.getItem(arg2);
				// Each value is concatenated with "", so a missing key or null value becomes the
				// text "null", which is why the checks below compare against "null".
				String type = item.get("type")+"";
				String smsid = item.get("id")+"";
				String toUserid = item.get("toid")+"";
				String time = item.get("time")+"";
				String content = item.get("content")+"";
				
				/**
				 * 消息模块特有的点击事件
				 */
				if("xydx".equals(type)){
					// The id must be present and non-empty, and the message's "toid" must equal
					// the current user; otherwise the click does nothing.
					if(!"null".equals(smsid) && smsid.length()>0 && toUserid.equals(userid)){
						Intent i = new Intent(NotiActivity.this,
								W112RecDetail.class);
						// 封装参数
						int ismsid;
						try {				
							// The id is passed as an int. A non-numeric id shows a long toast
							// (duration 1 is LENGTH_LONG) and no screen opens.
							ismsid = Integer.parseInt(smsid);
							i.putExtra("id", ismsid);
							i.putExtra("content", content);
							i.putExtra("time", time);
							startActivity(i);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "参数异常",
									1).show();
						}					
					}				
				}else if("".equals(type)||"null".equals(type)){
					return;
				}else if(type.startsWith("http")||type.startsWith("yxt")){
					Intent i = new Intent(NotiActivity.this,W112RecDetail.class);
					i.putExtra("content", content);
					i.putExtra("time", time);
					// NEW_TASK with CLEAR_TOP brings an existing instance of the target to the
					// front and removes the activities above it.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else if(type.startsWith("tzgg")){
					Intent i = new Intent(NotiActivity.this,W71NoticeList.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else if(type.startsWith("jtzy")){
					Intent i = new Intent(NotiActivity.this,W51HomeworkList.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else if(type.startsWith("cjgl")){
					Intent i = new Intent(NotiActivity.this,W61ScoreList.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}else if(type.startsWith("rcbx")){
					Intent i = new Intent(NotiActivity.this,W82GrowActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				
			}
		});
		
	}
	
	/**
	 * 获得头部的按钮以及
	 */
	private void initTop() {
		top_layout = (RelativeLayout) findViewById(R.id.top_include);
		set = (Button) top_layout.findViewById(R.id.suggestion_send);// 得到按钮对象
		lldown = (TextView) top_layout.findViewById(R.id.suggestion_title);
		juese = (TextView) top_layout.findViewById(R.id.suggestion_back);
		// juese serves as the back button, and the send button is hidden because this screen sends
		// nothing.
		juese.setBackgroundResource(R.drawable.selector_back_out);
		set.setVisibility(View.GONE);
		// 在本界面的按钮点击事件
		juese.setClickable(true);
		lldown.setText("消息");

		juese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


}
