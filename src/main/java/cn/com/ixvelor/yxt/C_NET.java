/*
 * Flow-recharge request screen. It reads the linked student's id from the shared "yxtData"
 * preferences, and a button click sends that id to a server address looked up through
 * MobileurlsBiz, using a C_NetBiz worker. The worker answers through two iPostToServer callbacks:
 * onEnd turns transport failures into a toast and re-enables the button, and onBack_OK maps the
 * reply's msgcode to a result toast. Both callbacks reach the views only through runOnUiThread.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.forpaybiz.C_NetBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 流量充值
*/
public class C_NET extends Activity {

	/**
	 * Disabled on click and enabled again only in onEnd, so each click sends a single request.
	 */
	private Button bt_c_net_next;
	private String studentUserid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cnet);
		//使用全局SharedPreferences保存数据
		SharedPreferences sharedPreferences = getSharedPreferences("yxtData", MODE_PRIVATE);
		//学生userid
		studentUserid=sharedPreferences.getString("relateUserId","");
		bt_c_net_next=(Button)findViewById(R.id.bt_c_net_next);
		
		bt_c_net_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the request starts; onEnd re-enables it whatever the return code
				// is.
				bt_c_net_next.setEnabled(false);
				postC_NET();
			}
		});
	}
	
	/**
	 * 调用流量充值上报
	 */
	private void postC_NET() {
		String apiurl = MobileurlsBiz.getMobileurl(C_NET.this, 20);
		// Request parameters in order: the student id, a fixed "1", and null.
		String[] params = {studentUserid,"1",null};
		
		iPostToServer mInterface=new iPostToServer() {
			public void onEnd(int rtncode, String rtnresult) {
				//通知上报结果
				APKHelper.PrintDebug(rtnresult + "");
				// A one-element array, so the anonymous Runnable can read a value set after it is
				// declared. It stays null on code 200, so a successful call shows no toast here.
				final String[] msg = { null };
				if (rtncode == -1) {
					msg[0] = "网络异常";
				} else if (rtncode == 200) {
					
				} else {
					msg[0] = "网络服务异常" + "_" + rtncode;
				}

				if (msg[0] != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(C_NET.this, msg[0], Toast.LENGTH_LONG).show();
						}
					});
				}
				runOnUiThread(new Runnable() {
					public void run() {
						bt_c_net_next.setEnabled(true);
					}
				});
			}

			public void onBack_OK(String okresult) {
				
				final String[]	msgcode={null};
				// A reply without the text "msgcode" is reported as unknown without being parsed.
				// If parsing fails, msgcode[0] stays null, and the chain below also ends at
				// "未知的返回".
				if (okresult == null || !okresult.contains("msgcode")) {
					msgcode[0]="未知的返回";
				}else{
					try{
				        JSONObject jo = new JSONObject(okresult);
				        
				        msgcode[0]=jo.getString("msgcode");
				    }catch(JSONException e){
				        e.printStackTrace();
				    }
				    if("0000".equals(msgcode[0])){
				    	msgcode[0]="订购提交成功！";
				    }else if("0001".equals(msgcode[0])){
				    	msgcode[0]="订购提交失败！";
				    }else if("0002".equals(msgcode[0])){
				    	msgcode[0]="订购正在处理中,请勿重复提交！";
				    }else if("0006".equals(msgcode[0])){
				    	msgcode[0]="订购系统异常！";
				    }else{
				    	msgcode[0]="未知的返回";
				    }
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(C_NET.this, msgcode[0], Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		
		// start() only begins the work; the results come later through the callbacks above.
		C_NetBiz mC_NetBiz = new C_NetBiz(apiurl, params, mInterface);

		// 开始处理上报消息
		mC_NetBiz.start();
	}

}
