/*
 * Shows a course timetable in two tabs, a one-day view and a week view, loading the teacher's
 * timetable or a class timetable depending on the logged-in user's role. The course-table
 * callbacks store the result in ct or tt on the UI thread, clearing the other, and push it to the
 * visible fragment through notifyList, which acts only while the static isOk flag is true. For
 * teachers, the class list delivered to showMyCls fills a popup menu, and picking an entry loads
 * that class's table. On each pause, a background request fetches an "activity" value and stores
 * it in per-user SharedPreferences.
 */
package cn.com.ixvelor.yxt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.coursetable.control.ClientCourseTable;
import cn.com.evdevan.android.coursetable.itf.ICourseTableShower;
import cn.com.evdevan.android.coursetable.model.AndroidBeanClassCourseTable;
import cn.com.evdevan.android.coursetable.model.AndroidBeanTeacherCourseTable;
import cn.com.evdevan.android.kq.control.KqDayLogTeacherClient;
import cn.com.evdevan.android.kq.itf.IKqDayLogTeacher;
import cn.com.evdevan.android.kq.model.ActfrmKqDayLog;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.DummyTabContent;
import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.utils.SDKLog;

import java.util.ArrayList;
import java.util.List;

import nb.dialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程，班级课程表，老师课程表
 */
public class W91Schedule extends FragmentActivity implements
		ICourseTableShower,RadioGroup.OnCheckedChangeListener,IKqDayLogTeacher{
	private FragmentManager fm;
	private W92Oneday w1Fragment = null;
	private W93Week w2Fragment = null;
	/**
	 * 0 selects the one-day tab and 1 the week tab; it decides which fragment receives clicks and
	 * notifyList updates.
	 */
	private int currIndex = 0;
	private TabHost mHost;
	private RadioGroup mainTabRg;
	/**
	 * Static, so it is shared by every instance; it is cleared on back click and in onDestroy, and
	 * while it is false notifyList does nothing.
	 */
	public static boolean isOk=false;
	//声明班级课程表，老师课程表客户端的对象
	private KqDayLogTeacherClient clientClass;
	private ClientCourseTable client;
	/**
	 * Flattened children of the grades passed to showMyCls, in menu order, so a menu index maps
	 * straight to an entry.
	 */
	private ArrayList<AndroidBeanOrgnization> Classes;
	/**
	 * After each successful load only one of ct and tt is set, because each show callback nulls
	 * the other.
	 */
	private AndroidBeanClassCourseTable ct=null;
	private AndroidBeanTeacherCourseTable tt=null;
	private String curClsId;
	private String curClsName;
	private String userid;
	UserLoginInfo user=null;
	//班级菜单选项
	private PopMenu popMenuClasses;
	private Button	btnClass;
	private int width;
	private int height;
	private float scale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are not rebuilt from the saved state: they take the tables in their
		// constructors, so a system-made copy has none; the tables are loaded again below.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w91_schedule);
		Bundle BL=getIntent().getExtras();
    	if(BL!=null){
    		int activity=BL.getInt("activity");
    		userid=BL.getString("userid");
    		// The preferences file name includes the user id; if the extras lack "userid", the
    		// concatenation gives "yxtDatanull".
    		SharedPreferences sp=getSharedPreferences("yxtData"+userid,0);
        	sp.edit().putInt("activity", activity).commit();
    	}
        user=CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		mHost = (TabHost) findViewById(android.R.id.tabhost);
		mHost.setup();

		// Both tabs carry dummy content; the real fragments are placed in realtabcontent when the
		// radio group selection changes.
		mHost.addTab(mHost
				.newTabSpec("Tab1")
				.setIndicator("Tab1")
				.setContent(
						new DummyTabContent(getBaseContext())));
		mHost.addTab(mHost
				.newTabSpec("Tab2")
				.setIndicator("Tab2")
				.setContent(
						new DummyTabContent(getBaseContext())));
			
		fm = getSupportFragmentManager();
		mainTabRg = (RadioGroup) findViewById(R.id.rg_w91);
		
		mainTabRg.setOnCheckedChangeListener(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		scale = getResources().getDisplayMetrics().density;// 屏幕密度（1.5/1.0/0.75）
		// The popup is sized from the screen pixel dimensions measured just above.
		popMenuClasses=new PopMenu(this, width, height);
		popMenuClasses.addItems(new String[]{"班级"});
		// Must run before the role branch below, because the student branch hides btnClass, which
		// setListener assigns.
		setListener();
		client=new ClientCourseTable(MobileurlsBiz.getMobileurl(this,100), this,user.hasRole("教师"));//获取课程表地址
		if(user.hasRole("教师")){
			// A null id is passed here, whereas menu picks pass a chosen class id.
			client.loadTeacherCourseTable(null);
			//拿到所在班级
			clientClass=new KqDayLogTeacherClient(MobileurlsBiz.getMobileurl(this, 100), this);
			// The classes returned here reach showMyCls, which builds the menu entries.
			clientClass.loadClsByTeacher();
		}else{
			client.loadClassCourseTable(null);
			//对于学生端隐藏班级选项菜单
			btnClass.setVisibility(View.GONE);
		}   
	}
	private void showTips(){
        // keys and vals are parallel arrays: each key is sent with the value at the same index.
        final String[] keys = { "method", "_userId", "_sessionId", "models" };
        APKHelper.PrintDebug("showTips"+userid);
        final String[] vals = {"i001LoadRecentDataId", userid,"SESSIONID","activity"};
        final String baseUrl=MobileurlsBiz.getMobileurl(this,112);
        // The request runs off the UI thread, so the callbacks that show toasts post them back
        // with runOnUiThread.
        Thread thread1=new Thread() {
        	@Override
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals, baseUrl, new IpostResultCallBack() {
					@Override
					public void onNetErr() {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getBaseContext(), "网络异常...JBXS", Toast.LENGTH_LONG).show();
							}
						});
					}
					@Override
					public void onBack_OK(int statusCode, String result) {
						APKHelper.PrintDebug("W91Schedule_showTips"+result);
						// A cheap text check before parsing; if the JSON has no integer
						// "activity", the JSONException is only printed.
						if(result.contains("activity")){
							try {
								JSONObject jo=new JSONObject(result);
								int growup=jo.getInt("activity");
								SharedPreferences sp=getSharedPreferences("yxtData"+userid,0);
								sp.edit().putInt("activity", growup).commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
						
					@Override
					public void onBack_NOT_OK(final int statusCode, String result) {
						System.out.println("showTips "+statusCode+" "+result);
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getBaseContext(), "网络异常...JBXS "+statusCode, Toast.LENGTH_LONG).show();
							}
						});
					}
				});
				ppagr.getBackData();
			}
		};
		thread1.start();
	}
	@Override
	protected void onPause() {
		// Runs only when the launching intent supplied a userid, and it fires on every pause, not
		// just on exit.
		if(userid!=null)
			showTips();
		super.onPause();
	}
	private void setListener(){
		btnClass=(Button)findViewById(R.id.btn_topbar_submit);
		btnClass.setText("班级");
		btnClass.setVisibility(View.VISIBLE);
		btnClass.setMaxEms(4);//收缩宽度
		btnClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popMenuClasses.showAsDropDown(v,-10);
			}
		});
		popMenuClasses.setOnItemClickListener(new PopMenu.OnItemClickListener(){
	        /**
	         * 响应点击事件
	         */
	        @Override
	        public void onItemClick(int index){
	        	// Guards menu clicks that arrive before showMyCls has filled Classes, or after it
	        	// received an empty list.
	        	if(Classes==null||Classes.size()<=0){
	        		return;
	        	}
	        	curClsId=Classes.get(index).getId();
	        	// The result arrives in showClassCourseTable, which nulls tt, so a teacher's view
	        	// switches from the own table to the chosen class.
	        	client.loadClassCourseTable(curClsId);
	        	btnClass.setText(Classes.get(index).getName());
	        }
	    });
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both fragments are hidden first, then the selected one is added or shown, all in a
		// single commit.
		FragmentTransaction ft = fm.beginTransaction();
		if (w1Fragment != null)
			ft.hide(w1Fragment);
		if (w2Fragment != null)
			ft.hide(w2Fragment);
		
		switch (checkedId) {
		case R.id.rb_w91_0:
			currIndex = 0;
			if (w1Fragment == null) {
				// A fragment built here gets the current ct and tt directly; later data reaches it
				// only through notifyList.
				w1Fragment = new W92Oneday(this,ct,tt);
				ft.add(R.id.realtabcontent, w1Fragment, "Tab1");
			} else
				ft.show(w1Fragment);
			break;

		case R.id.rb_w91_1:
			currIndex = 1;
			if (w2Fragment == null) {
				w2Fragment = new W93Week(ct,tt);
				ft.add(R.id.realtabcontent, w2Fragment, "Tab2");
			} else {
				ft.show(w2Fragment);
				// A newly added week fragment already got the data through its constructor, so
				// refreshing is needed only when an existing one is re-shown.
				notifyList();
			}
			break;
		}
		ft.commit();
	}
	
	/**
	 * The back button finishes the activity; any other click is forwarded to the fragment of the
	 * current tab.
	 */
	public void onClick(View v) {
		
		if(v.getId()==R.id.iv_topbar_back){
			// isOk is cleared before finishing; the click goes to no fragment, which may not exist yet.
			isOk=false; 
			finish();
			return;
		}
		switch (currIndex) {
		case 0:
			w1Fragment.onClick(v);
			break;
		case 1:
			w2Fragment.onClick(v);
			break;
		}
	}
	
	public void notifyList() {
		SDKLog.debug("hhh="+currIndex);
		// When isOk is false nothing is pushed, so a fragment only sees data passed to its
		// constructor.
		if(isOk)
			switch (currIndex) {
			case 0:
				w1Fragment.notifyList(ct,tt);
				break;
			case 1:
				w2Fragment.notifyList(ct,tt);
				break;
			}
	}
	
	/********************* 班级课程表和老师课程表***********************************/
	@Override
	public void showClassCourseTable(final AndroidBeanClassCourseTable ct, final String errCode,final String errMsg) {
		SDKLog.debug("showClassCourseTable");
		// The work is posted to the UI thread because it touches the radio group and the
		// fragments.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// With isOk true the first tab is selected before the data is stored; otherwise
				// the data is stored first, so the tab check that creates the one-day fragment
				// passes it the new ct.
				if(isOk){
				    mainTabRg.check(0);
				    RadioButton  oneButton=(RadioButton)findViewById(R.id.rb_w91_0);
				    oneButton.setChecked(true);
					// "0" means success; any other code, including null, shows errMsg and keeps
					// the previous tables.
					if (!"0".equals(errCode))
						dialog.alertInUiThread(errMsg, W91Schedule.this);
					else {
						System.out.println(ct.toString());
						W91Schedule.this.ct = ct;
						// Clearing the teacher table makes the fragments render only the class
						// table.
						tt = null;
						notifyList();
					}
				}
				else{
					if (!"0".equals(errCode))
						dialog.alertInUiThread(errMsg, W91Schedule.this);
					else {
						System.out.println(ct.toString());
						W91Schedule.this.ct = ct;
						tt = null;
						notifyList();
					    mainTabRg.check(0);
					    RadioButton  oneButton=(RadioButton)findViewById(R.id.rb_w91_0);
					    oneButton.setChecked(true);
					}
				}
			}
			
		});

	}

	@Override
	public void showTeacherCourseTable(final AndroidBeanTeacherCourseTable tt, final String errCode,final String errMsg) {
		SDKLog.debug("showTeacherCourseTable");
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(isOk){
				    mainTabRg.check(0);
				    RadioButton  oneButton=(RadioButton)findViewById(R.id.rb_w91_0);
				    oneButton.setChecked(true);
					if (!"0".equals(errCode))
						dialog.alertInUiThread(errMsg, W91Schedule.this);
					else {
						// Clearing the class table makes the fragments render only the teacher
						// table.
						ct = null;
						W91Schedule.this.tt = tt;
						notifyList();
					}
				}else{
					if (!"0".equals(errCode))
						dialog.alertInUiThread(errMsg, W91Schedule.this);
					else {
						ct = null;
						W91Schedule.this.tt = tt;
						notifyList();
						
					    mainTabRg.check(0);
					    RadioButton  oneButton=(RadioButton)findViewById(R.id.rb_w91_0);
					    oneButton.setChecked(true);
					}
				}
			}
			
		});
	}
	/**
	 * Day logs are not used by this screen, so the callback is left empty.
	 */
	@Override
	public void showKqDayLogs(List<ActfrmKqDayLog> logs, String errorCode,
			String msg) {
		
		
	}
	@Override
	public void showMyCls(List<AndroidBeanOrgnization> grades,
			String errorCode, String msg) {
		// A null or empty list shows a message and leaves Classes and the menu unchanged.
		if(grades==null||grades.size()<=0){
			dialog.alertOnTopByBackGroundThread("没有您可以查看的班级", this);
			return;
		}
		// Example: two grades with 2 and 3 children give 5 entries at indexes 0 to 4, matching the
		// menu positions.
		Classes=new ArrayList<AndroidBeanOrgnization>();
    	for(int i=0;i<grades.size();i++){
    		Classes.addAll(grades.get(i).getChildren());
    	}
    	
    	String[] gs=new String[Classes.size()];
    	for(int i=0;i<Classes.size();i++){
    		// The first class becomes the current one.
    		if(i==0){
    			curClsId=Classes.get(i).getId();
    			curClsName=Classes.get(i).getName();
    		}
    		gs[i]=Classes.get(i).getName();
    	}
    	// These names replace the "班级" item added in onCreate, so onItemClick indexes Classes
    	// directly with the menu position.
    	popMenuClasses.addItems(gs);
    	// The menu refresh is posted to the UI thread, since this callback may not run on it.
    	if(curClsId!=null){
    		runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				popMenuClasses.refresh();
    			}});
    		
    	}
	}
	@Override
	protected void onDestroy() {
		// Resetting the static flag keeps the next instance from inheriting true.
		isOk=false;
		super.onDestroy();
	}
	
}
