/*
 * Shows a grid of optional feature modules that are not yet pinned, lets the user pin or unpin
 * one, and can open a module, installing an external app first when one is needed. Pinned module
 * names are kept as a JSON array in the "yxtData" preferences under "YXTCI" plus relateUserId, and
 * the nums map holds each listed module's 0/1 state for the adapter, the click handlers and
 * setIconShows. Opening an external-app module runs off the UI thread: getRule checks access, then
 * openOrDownload sends the installed version to the server. The server's reply either launches the
 * target or leads to getFile, getDataSource, startFileAndShowPD and openFile, which download the
 * APK, check its MD5 and start installation. The handler passes worker-thread events back to the
 * UI thread: message 18 follows an installed-app scan and 994 carries download progress.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.AppInfo;
import cn.com.ixvelor.entity.LVItem;
import cn.com.ixvelor.service.RuleService;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.ui.ConfirmDialog1;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.adapter.AllInOneAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import com.always.application.UserApplication;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddIconActivity extends Activity {
	private UserApplication application = null;
	private String curClsId;
	private UserLoginInfo user=null;
	private ImageView iv_back;
	private TextView txtTitle;
	private String ticket="";
	private GridView aio_gv;
	private AllInOneAdapter aia;
	/**
	 * Filled by readPhoneApp, which clears it first, and read by getAppVersionName; both run on
	 * worker threads.
	 */
	ArrayList<AppInfo> appList = new ArrayList<AppInfo>(); 
	/**
	 * Set when the user backs out of the download dialog; the copy loop stops on it, and
	 * getDataSource resets it to false after skipping installation.
	 */
	private boolean isPdCancel=false;
	/**
	 * pd is the horizontal download-progress dialog; pd2 is the indeterminate spinner shown while
	 * installed apps are being read.
	 */
	private ProgressDialog pd;
	private ProgressDialog pd2;
	/**
	 * Taken from Content-Length; it can be -1 when the size is unknown, which integer division
	 * turns into a progress maximum of 0.
	 */
	private int filelength;
	private
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, progress updates included, first closes the app-scan spinner if it is
			// open.
			if(pd2!=null&&pd2.isShowing()){
				pd2.dismiss();
			}
			// Sent after readPhoneApp finishes for the class-chat module; open calls the network,
			// so it runs on yet another thread.
			if (msg.what == 18) {
				new Thread() {
					@Override
					public void run() {
						open("bjql");
					}
				}.start();
				
			}else if (msg.what == 994) {
				if (pd != null && pd.isShowing()) {
					// obj is the running byte total; dividing by 1024 matches the KB maximum set
					// in startFileAndShowPD, e.g. 2,500,000 bytes gives 2441.
					int pg = (Integer) msg.obj;
					pg = pg / 1024;
					pd.setProgress(pg);
				}
			}

		}

	};
	/**
	 * Module name to state: 1 means pinned in this session, 0 means listed but not pinned; a name
	 * that is absent is treated as not pinned.
	 */
	private HashMap<String, Integer> nums;

	/**
	 * Chooses the second pair of menu tables (menuStrs1/mImageIds1) instead of menuStrs/mImageIds.
	 */
	private boolean isYEY=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		nums=new HashMap<String, Integer>();
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_allinone);
		curClsId = getIntent().getStringExtra("classid");
		application = (UserApplication) getApplication();
		user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		// A school type containing "幼" switches the activity to the second menu tables.
		if (user.getSchoolType()!=null&&user.getSchoolType().contains("幼")) {
			isYEY=true;
		}
		ticket=user.getTicket();
		initTop();
		initMiddle();
	}

	private void initTop() {
		txtTitle = (TextView) findViewById(R.id.tv_model);
		txtTitle.setText("┆加载更多功能");
		iv_back = (ImageView) findViewById(R.id.iv_icon);
		iv_back.setBackgroundResource(R.drawable.back_new);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 102 is returned on every exit path (back icon, back key, after a pin
				// change).
				setResult(102);
				AddIconActivity.this.finish();
			}
		});
	}

	private void initMiddle() {
		aio_gv = (GridView) findViewById(R.id.aio_gv);
		initGV();
		aio_gv.setAdapter(aia);
		aio_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setOnitemclick(arg1);
			}
		});
		aio_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				setPageItemOnclick(arg1);
				return true;
			}
		});
	}


	

	/** 按下回退键调用 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held-down key is handled only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(102);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initGV() {
		SharedPreferences sp=getSharedPreferences("yxtData", MODE_PRIVATE);
		String uid=sp.getString("relateUserId", "");
		// The stored pinned list as raw JSON text, or an empty string when nothing has been saved.
		String jsonstring=sp.getString("YXTCI"+uid, "");
	    ArrayList<LVItem> LVItems = new ArrayList<LVItem>();
		if(!isYEY){
		// Indices below 4 are never offered. A name is hidden when it occurs anywhere in the raw
		// JSON text, because this is a substring test and not an array lookup.
		for (int i = 4; i < APKHelper.menuStrs.length; i++) {
			// This branch always leaves out "值日考勤"; the second-table branch leaves out "家校微博"
			// instead.
			if(!"值日考勤".equals(APKHelper.menuStrs[i])){
				if(!jsonstring.contains(APKHelper.menuStrs[i])){
				    LVItem oLVItem = new LVItem();  
					oLVItem.setId(APKHelper.mImageIds[i]);  
					oLVItem.setName(APKHelper.menuStrs[i]);  
					LVItems.add(oLVItem);
					nums.remove(APKHelper.menuStrs[i]);
					// Each listed module starts at state 0, so the dialog offers "添 加" for it
					// until it is toggled.
					nums.put(APKHelper.menuStrs[i], 0);
					}
				}
			}
		}else if(isYEY){
			// The bound comes from mImageIds1, but menuStrs1 is read with the same index, so it
			// must be at least as long.
			for (int i = 4; i < APKHelper.mImageIds1.length; i++) {
				if(!"家校微博".equals(APKHelper.menuStrs1[i])){
					if(!jsonstring.contains(APKHelper.menuStrs1[i])){
				LVItem oLVItem = new LVItem();  
				oLVItem.setId(APKHelper.mImageIds1[i]);  
				oLVItem.setName(APKHelper.menuStrs1[i]);  
				LVItems.add(oLVItem);
				nums.remove(APKHelper.menuStrs1[i]);
				nums.put(APKHelper.menuStrs1[i], 0);
					}
				 }
		      }
		    }
		aia = new AllInOneAdapter(this, LVItems);
		aia.updataItemIcon(nums,true);
		System.out.println(jsonstring);
	}
	
	public void postAction(String code){
		application.postAction(code);
	}
	/**
	 * 长按事件处理
	 */
	private void setPageItemOnclick(View arg1){
		// A long press toggles the pin without a dialog; the visibility of the allinone_num badge
		// is read as the current state, and GONE counts as unpinned.
		TextView it_item = (TextView) arg1.findViewById(R.id.textItem);
		String itemname = it_item.getText().toString();
		TextView it_tips = (TextView)arg1.findViewById(R.id.allinone_num);
		 nums.remove(itemname);
		if(it_tips.getVisibility()==View.GONE){
		nums.put(itemname,1);
		aia.updataItemIcon(nums,true);
		Toast.makeText(getBaseContext(), "添加成功", 2000).show();
		}else{
		nums.put(itemname,0);
		aia.updataItemIcon(nums,true);
		Toast.makeText(getBaseContext(), "已取消添加", 2000).show();
		}
		// The new state is saved before the activity closes, so the caller sees it when it handles
		// result 102.
		setIconShows();
		setResult(102);
		this.finish();
	}

	private void setOnitemclick(View arg1) {
		TextView it_item = (TextView) arg1.findViewById(R.id.textItem);
		final String itemname = it_item.getText().toString();		
		final String nostr;
		// The null check is required because unboxing a missing entry would throw; a state of 1
		// offers delete, and anything else offers add.
		if(nums.get(itemname)!=null&&nums.get(itemname)==1){
			nostr = "删 除";
		}else{
			nostr = "添 加";
		}
		// The yes button ("进去看看") opens the module through doInYes; the no button carries the
		// add/delete label and toggles the pin.
		final ConfirmDialog1 dialog = new ConfirmDialog1(this,R.style.MyDialog, "提  示","进去看看",nostr);
		dialog.setonYesListener(new ConfirmDialog1.OnYesListener() {
			@Override
			public void doYes() {
				doInYes(itemname);
				dialog.cancel();
			}
		});
		dialog.setonNoListener(new ConfirmDialog1.OnNoListener() {	
			@Override
			public void doNo() {				
				// Same toggle as a long press, but driven by the label chosen above instead of the
				// badge visibility.
				nums.remove(itemname);
				if("添 加".equals(nostr)){
				nums.put(itemname,1);
				aia.updataItemIcon(nums,true);
				Toast.makeText(getBaseContext(), "添加成功", 2000).show();
				}else{
				nums.put(itemname,0);
				aia.updataItemIcon(nums,true);
				Toast.makeText(getBaseContext(), "已取消添加", 2000).show();
				}
				setIconShows();
				setResult(102);
				AddIconActivity.this.finish();
			}
		});
		dialog.show();
	}
	

	/**
	 * Parses the stored list, appends every module with state 1 that is not already in the raw
	 * text, and writes the result back. Names at state 0 are never removed here.
	 */
	private void setIconShows() {
		SharedPreferences sp=getSharedPreferences("yxtData", MODE_PRIVATE);
		String uid=sp.getString("relateUserId", "");
		String jsonstring=sp.getString("YXTCI"+uid, "");
		JSONArray ja;
		try {
			ja = new JSONArray(jsonstring);
		} catch (JSONException e) {
			e.printStackTrace();
			// An empty or malformed stored string (an empty string always fails to parse) falls
			// back to an empty array.
			ja=new JSONArray();
		}
		if(!isYEY){
		int len=APKHelper.menuStrs.length;
		// This loop starts at index 3, while initGV starts at 4, so index 3 is also checked here.
		for (int i = 3; i < len; i++) {
			if(nums.get(APKHelper.menuStrs[i])!=null&&nums.get(APKHelper.menuStrs[i])==1){
				
				if(!jsonstring.contains(APKHelper.menuStrs[i])){
					ja.put(APKHelper.menuStrs[i]);
				}
			}
						
		}
		
		}else if(isYEY){
		    int len=APKHelper.menuStrs1.length;
			for (int i = 3; i < len; i++) {
				if(nums.get(APKHelper.menuStrs1[i])!=null&&nums.get(APKHelper.menuStrs1[i])==1){
					if(!jsonstring.contains(APKHelper.menuStrs1[i])){
					   ja.put(APKHelper.menuStrs1[i]);
				    }
			}
		}
		}
		// An empty array is not written, which leaves any existing stored value unchanged.
		if (ja.length()>0) {
			getSharedPreferences("yxtData", MODE_PRIVATE).edit().putString("YXTCI"+uid,ja.toString()).commit();
		}
		System.out.println(ja.toString());
	}
	
	/**
	 * Closes only the app-scan spinner; the download dialog pd is closed elsewhere.
	 */
	protected void cancelPd() {
		if(pd2!=null&&pd2.isShowing()){
			pd2.dismiss();
		}		
		
	}
	/**
	 * Maps a module name to its screen. Each branch first reports its action code through the
	 * application, and modules backed by an external app go through open on a new thread because
	 * getRule calls the network.
	 */
	private void doInYes(String itemname) {
		if("成绩管理".equals(itemname)){
			postAction("03");
			Intent i2 = new Intent(AddIconActivity.this,W61ScoreList.class);	
			startActivity(i2);
		}else if("开放课堂".equals(itemname)||"宝宝在线".equals(itemname)){
			postAction("06");
			new Thread() {
				@Override
				public void run() {
					open("kfkt");
				}
			}.start();				
		}else if("作业进度".equals(itemname)){
			postAction("18");
			Intent it14 = new Intent(AddIconActivity.this,W56HomeworkProgress.class);
			startActivity(it14);
		}else if("我的课表".equals(itemname)){	
			postAction("08");
			Intent i7 = new Intent(AddIconActivity.this,W91Schedule.class);	
			startActivity(i7);
		}else if("请假信息".equals(itemname)){			
			postAction("13");
			// A user with neither the parent nor the teacher role gets no screen for this module.
			if (user.hasRole("家长")) {
				Intent it11 = new Intent(AddIconActivity.this,ReceiptList.class);
				it11.putExtra("schoolid", user.getLoginOrgId());
				startActivity(it11);
			}else if(user.hasRole("教师")){
				Intent it11 = new Intent(AddIconActivity.this,ReceiptExList.class);
				it11.putExtra("schoolid", user.getLoginOrgId());
				startActivity(it11);
			}
		}else if("视频考勤".equals(itemname)){			
			postAction("07");
			new Thread() {
				@Override
				public void run() {
					open("spkq");
				}
			}.start();				
		}else if("值日考勤".equals(itemname)){			
			postAction("12");
			Intent intent1 = new Intent();
			intent1.setClass(this, FuncActivity.class);
			// The URL is the configured mobile URL for id 114 with the login ticket appended.
			String url=MobileurlsBiz.getMobileurl(this, 114)+ticket;  
			Bundle bundle = new Bundle();
			bundle.putString("url",url);
			bundle.putInt("functiontype", 0);
			bundle.putString("title", "值日检查");
			intent1.putExtras(bundle);
			startActivity(intent1);
		}else if("家校微博".equals(itemname)){
			postAction("15");
			// The web view's session data (URL, account, org, ticket, names, role letter) are
			// stored on the application object before SeconActivity starts.
			application.setUrl("file:///android_asset/www/yjbphone/03weibo/weibo.html");
			application.setPassid(getSharedPreferences("yxtData", MODE_PRIVATE).getString("uid", ""));
			application.setOrgid(user.getLoginOrgId());
			application.setTicket(ticket);
			application.setUsername(user.getUsername());
			application.setOrgname(user.getSchoolName());
			if(user.hasRole("家长")){
				application.setRole("p");
			}else if(user.hasRole("教师")){
				application.setRole("t");
			}
			Intent it4 = new Intent(AddIconActivity.this, SeconActivity.class);
			startActivityForResult(it4,22);
		}else if("班级群聊".equals(itemname)){
			postAction("09");
			// The spinner stays up while every installed app is read; message 18 then closes it
			// and starts open("bjql").
			ProgressDialog2();
			new Thread(){
				public void run(){
				    readPhoneApp();
					handler.obtainMessage(18).sendToTarget();
				}
			}.start();
			
		}
	}
	/**
	 * Runs on a worker thread, so all UI work is posted with runOnUiThread. getRule returns "-1"
	 * for a network failure, a reply starting with "1" when access is allowed, or one starting
	 * with "0" when access is refused.
	 */
	protected void open(final String type) {
		SharedPreferences sp = getSharedPreferences("yxtData", MODE_PRIVATE);
		String vs = getRule(type);
		if ("-1".equals(vs)) {				
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cancelPd();
					Toast.makeText(AddIconActivity.this, "网络异常", 2000).show();
				}
			});
		}else if (vs.startsWith("1")) {
			// bjql needs both the preferences and the rule reply, because the group id is read
			// from vs later; bbzx/xyqqy need only the preferences; kfkt needs neither.
			if ("bjql".equals(type)) {			
				openOrDownload(type,sp,vs);
			}else if("bbzx".equals(type)||"xyqqy".equals(type)){
				openOrDownload(type,sp,null);
			} else if ("kfkt".equals(type)) {
				openOrDownload(type,null,null);
			} else if ("spkq".equals(type)) {
				// Video attendance opens directly, with no version check: parents get W151VideoB
				// and every other role gets W145VIDEOT.
				Intent it = new Intent(AddIconActivity.this,W151VideoB.class);
				if(!user.hasRole("家长")){			
				it = new Intent(AddIconActivity.this,W145VIDEOT.class);
				}
				String uid=getSharedPreferences("yxtData", MODE_PRIVATE).getString("relateUserId", "");
				String schooid = user.getLoginOrgId();
				it.putExtra("userid", uid);
				it.putExtra("schoolid", schooid);
				startActivity(it);
			}
			
		}else if(vs.startsWith("0")){
			// For a refusal, "0" alone is silent, "0_text" shows the text as a toast, and any
			// other number of parts shows "未知错误".
			final String[] vss = vs.split("_");
			if (vss.length == 1) {
			} else if (vss.length == 2) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddIconActivity.this, vss[1], 2000).show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddIconActivity.this, "未知错误", 2000).show();
					}
				});
			}
			cancelPd();
		}else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AddIconActivity.this, "未知错误", 2000).show();
				}
			});
			cancelPd();
		} 
	}
	/**
	 * Re-reads all installed packages on every call and returns the versionName of the first one
	 * whose package name contains the given string, or null if there is none.
	 */
	protected String getAppVersionName(String packageName){
		readPhoneApp();
		ArrayList<AppInfo> AppInfos = appList;
		String VersionName=null;
		boolean exit=false;
		for (int m = 0; m < AppInfos.size(); m++) {
			if(exit){break;}
			AppInfo app = AppInfos.get(m);			
			if(app.packageName.indexOf(packageName)!=-1){
				VersionName = app.versionName;
				break;
			}
		}
		return VersionName;
	}
	/**
	 * Builds the launch intent for the module, then on a new thread posts the installed version
	 * and an app key to the URL configured at index 0; the callbacks return to the UI thread.
	 */
	protected void openOrDownload(final String type,final SharedPreferences sp,final String vs) {
		String VersionName = null;
		String appname = null;
		final Intent it = new Intent();
		if ("kfkt".equals(type)) {
			it.setClass(AddIconActivity.this, W141ClassRoom.class);
			VersionName = getAppVersionName("com.simple.player2");
			appname="YXTVIDEO";
		}else if("bbzx".equals(type)||"xyqqy".equals(type)){
			ComponentName com = new ComponentName("com.baby.online","com.baby.online.SchoolList");  
			Intent intent1 = new Intent();
			intent1.putExtra("Account",sp.getString("uid", ""));
			intent1.setComponent(com);
			VersionName = getAppVersionName("com.baby.online");
			appname="YXTBBZX";
		}else if("bjql".equals(type)){
			VersionName = getAppVersionName("im.yixin");
			appname="YXTYIXIN";
		}
		
		// A missing app is reported as version "0.0", and the failure callbacks use that value to
		// tell whether the player is installed.
		if (VersionName == null) {
			VersionName = "0.0";
		}
		final String baseUrl=MobileurlsBiz.getMobileurl(this, 0);
		// keys and vals are parallel arrays (version, appname); the callbacks also read vals to
		// choose their fallback.
		final String[] keys ={"version", "appname" };   
		final String[] vals ={ VersionName, appname };
		new Thread() {
			@Override
			public void run() {
				PostParamAndGetResult ppagr=new PostParamAndGetResult(keys, vals, baseUrl, new IpostResultCallBack() {					
					@Override
					public void onNetErr() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelPd();
								// After a network error the classroom still opens if the player is
								// installed (version not "0.0"); otherwise only a toast appears.
								if ("YXTVIDEO".equals(vals[1])&&!"0.0".equals(vals[0])) {
									Toast.makeText(AddIconActivity.this, "播放器版本信息获取失败...BBGA", Toast.LENGTH_LONG).show();
									startActivity(it);
								}else{
									Toast.makeText(AddIconActivity.this, "网络异常请重试...BBGA", Toast.LENGTH_LONG).show();
								}
							}
						});						
					}
					@Override
					public void onBack_OK(int statusCode, final String result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelPd();
								// The reply is split on "#p#". A first field of "1" means an
								// install is offered, with the APK URL at index 2 and the MD5 at
								// index 3, e.g. "1#p#x#p#url#p#md5"; index 1 is not read.
								String[] results = result.split("#p#");
								if ("1".equals(results[0])) {
 		    						showAlertDialog(results[2],null,results[3]);
								}else{
									if(!"bjql".equals(type)){
										startActivity(it);
									}else{			
										String ms = "";
										String gid = "" ;
										// The group id and message come from a rule reply of three
										// underscore parts, e.g. "1_123_hello" gives gid "123" and
										// ms "hello"; any other shape leaves gid empty.
										if (vs.length() > 3) {
											final String[] vss = vs.split("_");
											if (vss.length == 3) {	
												gid = vss[1];
												ms = vss[2];
											}
										}	
										if(gid != null && !"".equals(gid)){
											// The first time, the "bjql" preference flag is set
											// and the install prompt is shown with the group
											// message; later runs open the chat directly.
											if (!sp.getBoolean("bjql", false)) {	
												sp.edit().putBoolean("bjql", true).commit();
												showAlertDialog(results[2],ms,results[3]);
											}else{
												// If a process of the external app is running, a
												// permission-guarded broadcast opens the team
												// session with the account and group id; otherwise
												// initIntent starts the app's welcome screen.
												if(isAppRun("im.yixin")){
													    Intent intent = new Intent("im.yixin.intent.action.launcher.SESSION_TEAM");
														intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_MOBILE", ShareManage.getAccount());
														intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_SESSION_TEAM_ID",gid);
														intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_NO_AUTH",true);
														sendBroadcast(intent,"im.yixin.permission.YIXIN_BROADCAST");
												}else{
												initIntent(type);
												}
 		    								}
										}else{
											Toast.makeText(AddIconActivity.this, "缺少班级群聊所需数据", 2000).show();
										}
									}									 							
								}
							}
						});	
					}
					@Override
					public void onBack_NOT_OK(final int statusCode,final String result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelPd();								
								// Mirrors onNetErr but adds the HTTP status code to the toast.
								if("YXTVIDEO".equals(vals[1])&&!"0.0".equals(vals[0])){
									Toast.makeText(AddIconActivity.this, "播放器版本信息获取失败...BBGA "+statusCode, Toast.LENGTH_LONG).show();
									startActivity(it);
								}else{
									Toast.makeText(AddIconActivity.this, "版本检测失败,请重试....BBGA "+statusCode, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				});
				// The request runs on this worker thread; each callback posts its UI work back to
				// the main thread.
				ppagr.getBackData();	
			}
		}.start();
	}
	/**
	 * A null message falls back to the default install warning; confirming opens the progress
	 * dialog and starts the download, and cancelling does nothing.
	 */
	protected void showAlertDialog(final String APK,String msg,final String md5) {
		if(msg==null){
			msg="确定要安装相应的模块吗？如不安装，主要功能将无法使用！";
		}
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(msg)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								showWaitDialog();
								getFile(APK,md5);
							}
						}
						)						
				.show();
	}
	/**
	 * Only "bjql" is handled. NEW_TASK together with CLEAR_TOP and SINGLE_TOP reuses an existing
	 * instance of the screen, and a launch failure is shown as a toast instead of being thrown.
	 */
	private void initIntent(String appName) {
		if ("bjql".equals(appName)) {
			Intent vIntent = new Intent();
			try {
				vIntent.setComponent(new ComponentName("im.yixin",
						"im.yixin.activity.WelcomeActivity"));
				vIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(vIntent);
			} catch (Exception e) {
				Toast.makeText(this, "未知错误无法打开应用，请重新安装", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns true if any running process name contains the given text (a substring match, not an
	 * exact one).
	 */
	public boolean isAppRun(String processName) {
		boolean isAppRun = false;
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> listOfProcesses = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.contains(processName)) {
				isAppRun = true;
				break;
			}
		}
		return isAppRun;
	}
	/**
	 * The dialog cannot be cancelled in the normal way, so a back-key press is caught here: it
	 * cancels the dialog and sets isPdCancel. Returning false lets the default key handling
	 * continue.
	 */
	public void showWaitDialog() {
		pd = new ProgressDialog(this);
		pd.setMessage("开始下载...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (pd != null && pd.isShowing()) {
						pd.cancel();
						isPdCancel=true;
					}
				}
				return false;
			}

		});
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		return ;
	}		
	/**
	 * Starts the download on a new thread; any exception thrown inside getDataSource is dropped
	 * there.
	 */
	protected void getFile(final String strPath, final String md5str) {
		try {
			Runnable r = new Runnable() {
				public void run() {
					try {
						getDataSource(strPath,md5str);
					} catch (Exception e) {	
					}
				}

			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A URL that is not http(s) only shows a toast. Otherwise the response is saved as yxt.apk in
	 * the app's files directory, and unless the user cancelled, the file is checked and installed.
	 */
	private void getDataSource(String strPath, final String md5str) {
		try {
			if (!URLUtil.isNetworkUrl(strPath)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddIconActivity.this, "不是正常的URL！", Toast.LENGTH_SHORT)
								.show();
						if (pd != null && pd.isShowing()) {
							pd.cancel();
						}
					}
				});
			} else {
				URL myURL = new URL(strPath);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
			    filelength = conn.getContentLength();
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				File updateDir = getFilesDir();
				File file = new File(updateDir.getCanonicalPath(), "yxt.apk");
				if (file.exists()) {	
					// Both branches save the download; the flag only decides whether the old file
					// is deleted first.
					startFileAndShowPD(true, file, is);
				} else {					
					startFileAndShowPD(false, file, is);
				}
				try {
					is.close();
					conn.disconnect();
				} catch (Exception e) {}
				if(!isPdCancel){
				    openFile(file,md5str);
				}else{
				      // Clearing the flag here lets the next download run normally.
				      isPdCancel=false;
				}
			}
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AddIconActivity.this, "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.cancel();
					}
				}
			});
			e.printStackTrace();
		} catch (Exception e) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			e.printStackTrace();
		}
	}

	/**
	 * The install starts only when the saved file's MD5 equals the server's value; on a mismatch
	 * the file is deleted so a later attempt begins clean.
	 */
	private void openFile(File f,String md5str) {
		Log.i("++++++++++openFile", "openFile");
		if (pd.isShowing()) {
			pd.cancel();
		}
		if(md5str.equals(APKHelper.getFileMD5(f))){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(intent);
		}else{
			Toast.makeText(this, "文件破损，请重新更新", Toast.LENGTH_LONG).show();
			if(f.exists()){f.delete();}
		}		
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = null;
		end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {

		} else {
			type += "/*";
		}
		return type;
	}
	/**
	 * Sets the progress maximum in KB, replaces any existing file, and copies in 8092-byte chunks.
	 * Each chunk posts the running byte total as message 994. A cancel stops the loop and leaves a
	 * partial file behind.
	 */
	private void startFileAndShowPD(boolean isfileExist, File file,InputStream is) throws IOException {
		if (pd != null && pd.isShowing()) {
			pd.setMax(filelength / 1024);
		}
		String permission = "755"; 
		if (isfileExist) {
			file.delete();
		}
		FileOutputStream   fos   =   new   FileOutputStream(file); 
		BufferedInputStream   bis   =   new   BufferedInputStream(is);   
		byte[]   buf   =   new   byte[8092];   
		int   readall=0;
        int   numread = 0;   
        // read returns -1 at end of stream, so the loop ends there.
        while ((numread   =   bis.read(buf)) > 0)   {  											         	          
        	    readall=readall+numread; 
        	    handler.obtainMessage(994,readall).sendToTarget();
			    fos.write(buf, 0, numread);
			    if(isPdCancel){
			    	break;
			    }
        }      
        fos.close();   
        bis.close();
		// chmod 755 gives the saved file world read and execute permission before it is handed to
		// the installer.
		String apkComm = "chmod " + permission + " " + file.getCanonicalPath();
		Runtime runtime = Runtime.getRuntime();
		Process process = runtime.exec(apkComm);
		try {
			// Waits for chmod so the permissions are in place before openFile runs; an interrupt
			// is re-flagged on the thread instead of being lost.
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			process.destroy();
		}
	}
	/**
	 * 读取手机中的应用
	 */
	public void readPhoneApp() {
		// Clearing first means repeated calls never pile up duplicates. Each package's label and
		// icon are loaded, which is why callers run this off the UI thread.
		appList.clear();

		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);

		int size = packages.size();
		for (int i = 0; i < size; i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo tmpInfo = new AppInfo();
			tmpInfo.appName = packageInfo.applicationInfo.loadLabel(
					getPackageManager()).toString();
			tmpInfo.packageName = packageInfo.packageName;
			tmpInfo.versionName = packageInfo.versionName;
			tmpInfo.versionCode = packageInfo.versionCode;
			tmpInfo.appIcon = packageInfo.applicationInfo
					.loadIcon(getPackageManager());
			appList.add(tmpInfo);
		}
		Log.i("手机应用数量：", appList.size() + "");
	}
	protected void ProgressDialog2() {
		// Indeterminate and not cancellable; the result is kept in pd2 so the handler or cancelPd
		// can close it.
		pd2 = ProgressDialog.show(this, "请稍等...", "正在读取应用...", true,false);
	}

	protected void ProgressDialog2(String titile, String mssage) {
		pd2 = ProgressDialog.show(this, titile, mssage, true,false);
	}
	
	/**
	 * Builds the type/id/role request for the rule service. Any exception, or a null reply,
	 * becomes "-1", which open treats as a network error.
	 */
	public String getRule(String type) {
		String phone = getSharedPreferences("yxtData", MODE_PRIVATE).getString("uid", "");
		String id = user.getLoginOrgId();
		String[] paras = { "type", "id", "role" };
		String type0;
		String userRole = "";
		// Video attendance ("spkq") is checked under the "kfkt" rule type.
		if(!"spkq".equals(type)){type0=type;}else{type0="kfkt";}		
		String[] values = { type0, "", "" };
		String vs = "";
		String rolenum = "-1";
		// Parent gives role number 2 and letter "s", teacher gives 1 and "t", student gives 0 and
		// no letter, and anything else gives -1.
		if (user.hasRole("家长")) {
			rolenum = "2";
			userRole = "s";
		} else if (user.hasRole("教师")) {
			rolenum = "1";
			userRole = "t";
		} else if (user.hasRole("学生")) {
			rolenum = "0";
		}
		if ("bjql".equals(type)) {
			String PID;
			// When no class id was passed in the intent, the org id is used as the group id
			// instead.
			if (curClsId == null || "".equals(curClsId)) {				
				PID = user.getLoginOrgId();				
			}else{
				PID = curClsId;
			}
			values[1] = PID;
		}else if("bbzx".equals(type)||"xyqqy".equals(type)){
			values[1] = id;
			values[2] = rolenum;
		} else if ("lw".equals(type)) {
			values[1] = phone;
			values[2] = rolenum;
		} else if ("kfkt".equals(type) || "spkq".equals(type)) {
			values[1] = phone;
			// For kfkt/spkq the role value joins org id and role letter, e.g. org "100" with the
			// teacher role gives "100_t".
			values[2] = id + "_" + userRole;
		}
		RuleService service=new RuleService();
		try {
			vs = service.getWebservice(this, paras, values);
			System.out.println(vs+"vs");
		} catch (Exception e) {
			e.printStackTrace();
			vs = "-1";
		}
		if (vs == null) {
			vs = "-1";
		}
		return vs;
	}
}
