/*
 * Chat screen built around a sliding pane that holds the chat fragment at R.id.leftfragment. It
 * shows the contact name passed in the intent, opens and closes the pane from a button, and opens
 * ContactDetail with "p" or "g", chosen by whether the fragment's chat isSingle. While the
 * activity exists it keeps ChatService running: the service is started in onCreate and stopped in
 * onDestroy. Contact choices from ContactFragment arrive in onChangeContact and are forwarded to
 * the chat fragment.
 */
package cn.com.ixvelor.yxt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.chat.ChatFragment;
import cn.com.ixvelor.yxt.chat.ContactFragment;

/** 
* 包含fragment的Activity
*/
public class ChatFragmentActivity extends FragmentActivity implements
		ContactFragment.ContactListener {
	
	private SlidingPaneLayout spl;
	private Button bt_showsliding;
	private Button bt_showinfo;
	private LinearLayout chat_top_left_ll;
	private TextView chat_top_middle;
	private String contactname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		//获得上个Activity传过来的Intent
		Intent i = getIntent();
		//获得聊天对象（用于头部显示）
		contactname = i.getStringExtra("contactname");
		chat_top_middle=(TextView)findViewById(R.id.chat_top_middle);
		chat_top_middle.setText(contactname);
		
		spl = (SlidingPaneLayout) findViewById(R.id.slidingpane_layout);
		chat_top_left_ll=(LinearLayout)findViewById(R.id.chat_top_left_ll);
		bt_showsliding=(Button)findViewById(R.id.bt_showsliding);
		bt_showinfo=(Button)findViewById(R.id.bt_showinfo);
		
		spl.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelOpened(View panel) {
			}

			@Override
			public void onPanelClosed(View panel) {
			}
		}); 
		// Starts with the pane closed, so the toggle button below begins from a known state.
		spl.closePane();
		chat_top_left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//滑动fragment右侧（左侧Fragment）
		bt_showsliding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the pane: open becomes closed and closed becomes open.
				if(spl.isOpen()){
					spl.closePane();
				}else{
					spl.openPane();
				}
			}
		});
		//进入学生信息页面
		bt_showinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ChatFragmentActivity.this,ContactDetail.class);
				// The type is read from the fragment at click time, so it reflects the latest
				// talkTo call.
				i.putExtra("contactType", ((ChatFragment) getSupportFragmentManager().findFragmentById(R.id.leftfragment)).isSingle() ? "p" : "g");
				ChatFragmentActivity.this.startActivity(i);
			};
		});
		
		//启动聊天服务
		Intent intent11 = new Intent( "com.example.com.test.chat.ChatService" ).setPackage(getPackageName());   
		startService(intent11);
	}

	@Override
	protected void onDestroy() {
		// Uses the same action and package as in onCreate, so it stops that same service.
		Intent i = new Intent( "com.example.com.test.chat.ChatService" ).setPackage(getPackageName());
		stopService(i);
		super.onDestroy();
	}

	@Override
	public void onChangeContact(boolean isSingle, String Contact) {
		// The fragment is looked up on every call rather than cached, and is assumed to be a
		// ChatFragment.
		ChatFragment cf=(ChatFragment)
				getSupportFragmentManager().findFragmentById(R.id.leftfragment);
		cf.talkTo(isSingle,  Contact);
	}	

}
