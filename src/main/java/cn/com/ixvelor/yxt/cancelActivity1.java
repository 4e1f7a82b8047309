/*
 * Decides where the app goes after start: straight to FragmentPagerActivity, or first to a
 * BootstrapWebView with a page URL the server offers. It reads the logged-in user's org id and
 * role, then posts them to the MobileurlsBiz address at index 2 on a background thread with 4.5 s
 * timeouts, and the callback picks the target. The preferences file "yxtData" keeps state between
 * launches: "sunnyschool" records the server's ischool flag, and "activityid" holds
 * "<id>_<remaining>" so that a page with the same id is shown only a limited number of times.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cancelActivity1 extends Activity {
	private UserLoginInfo user = null;
	private String schoolid,role;
	/**
	 * Set only from a successful reply; after a network error or a non-OK reply it stays false,
	 * and false is what gets saved.
	 */
	private boolean isSunnySchool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = CommunicateWithServer.loadCurUser(cancelActivity1.this,
				UserLoginInfo.class);
		schoolid = user.getLoginOrgId();
		// Any user holding the 教师 role is sent as "t", everyone else as "s".
		role = user.hasRole("教师") ? "t" : "s";
		
		getActivitys();
		
	}

	private void getActivitys() {
		
		String baseUrl = MobileurlsBiz.getMobileurl(this, 2);
		String[] keys = { "schoolid", "role" };
		String[] vals = { schoolid,role};
		SharedPreferences prefs = getSharedPreferences("yxtData",
				Context.MODE_PRIVATE);
		
		// Stored as "<id>_<remaining>"; an empty value means no page has been recorded yet, and
		// remaining then starts at 3.
		String activityid_ = prefs.getString("activityid", "");
		String activityid="";
		int aidcount = 3;
		if (!"".equals(activityid_)) {
			String aidcount_ = activityid_.split("_")[1];
			activityid = activityid_.split("_")[0];
			aidcount = Integer.parseInt(aidcount_);
		} 
		final String lastActivityid = activityid;
		final int lastAidcount = aidcount;
		System.out.println(activityid);
		final PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals,
				baseUrl, new IpostResultCallBack() {

					@Override
					public void onNetErr() {
						SharedPreferences prefs = getSharedPreferences("yxtData",
								Context.MODE_PRIVATE);
						prefs.edit().putBoolean("sunnyschool", isSunnySchool).commit();
						Intent intent=new Intent(cancelActivity1.this, FragmentPagerActivity.class);
						startActivity(intent);
						cancelActivity1.this.finish();
						
					}

					@Override
					public void onBack_OK(int statusCode, String result) {
						String url=null;
						int abak=3;
						// Replies of 8 characters or fewer are treated as empty and lead straight
						// to the main screen.
						if(result!=null && result.length()>8){
							System.out.println(result);
							try {
								JSONArray ja = new JSONArray(result);
								JSONObject jo = (JSONObject) ja.get(0);
								String iscode = jo.getString("iscode");
								String ischool = jo.getString("ischool");
								if("1".equals(ischool)){
									isSunnySchool = true;
								}
								if("1".equals(iscode)){
									url = jo.getString("url");
									String aid = jo.getString("id");
									
									// Trace for id "A": the first reply stores "A_3" and shows the
									// page, then "A_2", "A_1" and "A_0" each still show it, and
									// the fifth reply, with stored count 0, drops the URL and
									// keeps "A_0", so the page appears four times; a different id
									// starts again at 3.
									if(lastActivityid.equals(aid)){
										if(lastAidcount==0){
											url=null;
											abak=lastAidcount;
										}else{
											abak = lastAidcount-1;
										}
									}	
									SharedPreferences prefs = getSharedPreferences("yxtData",
											Context.MODE_PRIVATE);
									prefs.edit().putString("activityid", aid+"_"+abak).commit();
								} 
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing key or malformed JSON discards any URL already read,
								// so the main screen opens; an ischool flag set before the failure
								// still stands.
								url=null;
							}
						}
						
						
						Intent intent=new Intent(cancelActivity1.this, FragmentPagerActivity.class);
						String toActivity = "cn.com.ixvelor.yxt.fragments.FragmentPagerActivity";
						
							// The sunnyschool flag is written whichever target is chosen below.
							SharedPreferences prefs = getSharedPreferences("yxtData",
									Context.MODE_PRIVATE);
							prefs.edit().putBoolean("sunnyschool", isSunnySchool).commit();
						if(url!=null){
							// With a URL, BootstrapWebView opens first and receives the main
							// screen's class name in toActivity along with the URL.
							intent = new Intent(cancelActivity1.this, BootstrapWebView.class);
							intent.putExtra("toActivity", toActivity);
							intent.putExtra("url", url);
						}
						
						startActivity(intent);
						cancelActivity1.this.finish();
					}

					@Override
					public void onBack_NOT_OK(int statusCode,
							String result) {
						SharedPreferences prefs = getSharedPreferences("yxtData",
								Context.MODE_PRIVATE);
						prefs.edit().putBoolean("sunnyschool", isSunnySchool).commit();
						Intent intent=new Intent(cancelActivity1.this, FragmentPagerActivity.class);
						startActivity(intent);
						cancelActivity1.this.finish();
					}
				});
		// 设置超时时间
		ppagr.setOutTime(new int[] { 4500, 4500 });
		// 开始请求
		new Thread() {
			public void run() {
				ppagr.getBackData();
			}
		}.start();
	}

	
}
