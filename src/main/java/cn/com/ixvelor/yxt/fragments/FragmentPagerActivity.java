/*
 * Runs the app's main tabbed screen, a ViewPager with a bottom tab bar whose layout depends on
 * whether the logged-in user's school type contains 幼. onCreate loads the user, sets isYEY, builds
 * the tab bar and page count, and only then attaches the adapter, which reads both. It also
 * schedules an hourly broadcast alarm and a delayed service start through the shared handler.
 * onResume records login times and either starts ForPayService for the 家长 role or runs a throttled
 * version check. The handler also turns a refresh message into opening a web page in
 * BootstrapWebView.
 */
package cn.com.ixvelor.yxt.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.MyFloatView;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.AlarmBroadcastReceiver;
import cn.com.ixvelor.yxt.BootstrapWebView;
import cn.com.ixvelor.yxt.ForPayService;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.UpDateActivity;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import com.always.application.UserApplication;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FragmentPagerActivity extends FragmentActivity {

	/**
	 * The window manager, layout params, float view and background are assigned only by
	 * createView, which adds the float view as an overlay window.
	 */
	private WindowManager wm =null;
	private WindowManager.LayoutParams wmParams=null;
	private MyFloatView myFV = null;
	private Drawable bg;
	
	//判断是否点击刷新的值
	private boolean isClick = false;
	/**
	 * Handles three message codes: 3 re-arms the refresh, -3 opens the refresh page, and 110
	 * starts the message service. createView passes this handler to MyFloatView.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 3:
				isClick=false;
				break;
			case -3:
				//点击刷新
				if(!isClick){
				String usertype;
				if (user.hasRole("家长")) {
					usertype = "p";
				} else {
					usertype = "t";
				}
				String toUrl="";
				try {
					// Only the username is URL-encoded; the other values are appended as they are.
					// userid falls back to the literal text "null" when relateUserId is not
					// stored. If encoding throws, toUrl stays empty and the activity is still
					// started.
					toUrl = "http://203.0.113.10:80/api/yxt/html/cj.html?"
							+ "username"+ "=" + URLEncoder.encode(user.getUsername(), "UTF-8") + "&"
							+ "userid"+ "=" + getSharedPreferences("yxtData", MODE_PRIVATE).getString("relateUserId", "null")+ "&"
							+ "phone"+ "=" + user.getPassid()+ "&"
							+ "schoolid"+ "=" + user.getLoginOrgId()+ "&"
							+ "ticket"+ "=" + user.getTicket()+ "&"
							+ "usertype"+ "=" + usertype +"";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent i=new Intent(FragmentPagerActivity.this,BootstrapWebView.class);
				i.putExtra("url", toUrl);
				i.putExtra("title", 0);
				i.putExtra("iscache", true);
				startActivity(i);
				isClick=true;
				}
				break;
			case 110:
				// Starts the service only when APKHelper reports it absent. Otherwise message 110
				// is posted again one second later, so the check repeats for as long as the
				// service is reported present.
				if(!APKHelper.isServiceExisted(FragmentPagerActivity.this, "cn.com.ixvelor.yxt.ReceiveMessage2015")){
					Intent intent11 = new Intent("cn.com.ixvelor.yxt.ReceiveMessage2015").setPackage(getPackageName());
					startService(intent11);
				}else{
					sendEmptyMessageDelayed(110, 1000);
				}
				break;
			default:
				break;
			}
			
		};
	};
	
	private List<Fragment> listFragments ;
	private ViewPager mPager;
	/**
	 * Page count returned by the adapter's getCount: 3 when isYEY is true, 4 otherwise.
	 * InitPageIndexLayout sets it.
	 */
	private int mPagerNum=0;
	MyFragmentPagerAdapter mfpa = null;
	
	private  UserLoginInfo user = null;

	private boolean isShow=false;
	
	//底部
	private LinearLayout jxhd;//进校互动
	private LinearLayout dekt;//第二课堂
	private LinearLayout txl;//通讯录
	private LinearLayout set;//设置
	
	private ImageView iv_jxhd_icon;
	private ImageView iv_dekt_icon;
	private ImageView iv_txl_icon;
	private ImageView iv_set_icon;
	
	private TextView tv_jxhd;
	private TextView tv_dekt;
	private TextView tv_txl;
	private TextView tv_set;

	//区分园和中小学
	private boolean isYEY=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏 
		setContentView(R.layout.main);
		
		
		mPager = (ViewPager)findViewById(R.id.vPager);
		user = CommunicateWithServer.loadCurUser(this,UserLoginInfo.class);
		
		// isYEY must be set before InitPageIndexLayout, because that method hides the dekt tab and
		// sets mPagerNum from it.
		if(user.getSchoolType()!=null&&user.getSchoolType().contains("幼")){
			isYEY=true;
		}
		
		//底部选中等
		InitPageIndexLayout();
		mfpa = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mfpa);
		
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		//统计
		postAction("00");
		
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentToFire= new Intent(this, AlarmBroadcastReceiver.class);  
        // Request code 0 with the same receiver intent identifies one PendingIntent, so each
        // onCreate refers to that same alarm target.
        PendingIntent pi= PendingIntent.getBroadcast(this, 0, intentToFire, 268435456 | PendingIntent.FLAG_IMMUTABLE);
        // The interval is 60*60*1000 = 3,600,000 ms, one hour. An RTC alarm starts now and does
        // not wake the device.
        long inteval=60*60*1000;
        long now = System.currentTimeMillis();
        am.setInexactRepeating(AlarmManager.RTC, now, inteval, pi);
        
        // The first service check runs two seconds after creation, through case 110 of the
        // handler.
        handler.sendEmptyMessageDelayed(110, 2000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try{
		// The preferences file is per user: "yxtLogin" followed by relateUserId, or just
		// "yxtLogin" when relateUserId is missing.
		final  String sn="yxtLogin"+getSharedPreferences("yxtData", MODE_PRIVATE).getString("relateUserId","");
		SharedPreferences preferences= getSharedPreferences(sn,MODE_PRIVATE);
		long beforetime=preferences.getLong("ForPayTime", 0);
        long curtime=System.currentTimeMillis();
        preferences.edit().putLong("lastlogintime", curtime).commit();
        // The next-notify time is two days ahead: 1000*60*60*24*2 = 172,800,000 ms, which still
        // fits in an int.
        preferences.edit().putLong("lastnitiftime", curtime+1000*60*60*24*2).commit();
		// The 8-hour gap is 28,800,000 ms. With ForPayTime unset it defaults to 0, so the gap is
		// always exceeded on that path. Only this branch stores serend, 20 seconds ahead. Every
		// other case falls through to the update check.
		if(user.hasRole("家长")&&(curtime-beforetime>1000*60*60*8)){
		    Intent intent = new Intent(getBaseContext(), ForPayService.class);
			intent.putExtra("name", user.getUsername());
			startService(intent);
		    preferences.edit().putLong("serend", curtime+20000).commit();
		}else{
			isNeedUpdate();	
		}

		}catch(Exception e){
		   e.printStackTrace();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Asks the server whether a newer version exists, at most once every five minutes (300,000
	 * ms). The timestamp is kept in the shared "yxtLogin" file, not the per-user one used by
	 * onResume.
	 */
	private void isNeedUpdate(){
		
		try{
		final SharedPreferences preferences= getSharedPreferences("yxtLogin",MODE_PRIVATE);
		long beforetime=preferences.getLong("vitime", 0);
        long curtime=System.currentTimeMillis();
		if(curtime-beforetime>1000*60*5){
			// The time is stored before the request is sent, so a failed or slow request still
			// blocks another attempt for five minutes.
			preferences.edit().putLong("vitime", curtime).commit();
			String baseUrl = MobileurlsBiz.getMobileurl(this, 0);
			final String[] keys = { "version", "appname" }; 
			final String[] vals = { getString(R.string.curversion), "YXT4ANDROID" };
			// The network call runs on a new thread, and the callbacks run on whatever thread
			// PostParamAndGetResult uses.
			new Thread(){
				public void run() {
					PostParamAndGetResult ppagr = new PostParamAndGetResult(
							keys, vals, baseUrl, new IpostResultCallBack() {
								@Override
								public void onBack_OK(int statusCode, String result) {
								
									// The reply is split on "#p#". Field 0 equal to "1" means an
									// update exists, field 1 is the version and field 4 is
									// optional notes. For example, "1#p#2.0#p#a#p#b#p#notes" gives
									// ver "2.0" and ocontent "notes".
									String[] results = result.split("#p#");
									if ("1".equals(results[0])) {
										String content = "";
										if (results.length >= 5)
											content = results[4];
										Intent i = new Intent(FragmentPagerActivity.this,UpDateActivity.class)
												.putExtra("upflag", "")
												.putExtra("vername",  "翼校通(浙)")
												.putExtra("ocontent", content)
												.putExtra("ver", results[1]);
										// NEW_TASK is set on the intent before starting
										// UpDateActivity from inside the network callback.
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(i);
									}
									
								}

								@Override
								public void onBack_NOT_OK(int statusCode,
										String result) {
								}

								@Override
								public void onNetErr() {

								}
							});
					ppagr.getBackData();
				}
			}.start();
		}
		}catch(Exception e){
			  e.printStackTrace();
		}
	}
	
	
	/**
	 * Adds MyFloatView as an overlay window sized and placed from the screen width. With a width
	 * of 1080 px, x = 1080 - 202 = 878, y gets the same value, the width is 1080*3/8 = 405 and the
	 * height is 1080/8 = 135.
	 */
	private void createView() {
    	  myFV = new MyFloatView(getApplicationContext(),handler);
	      bg = getResources().getDrawable(R.drawable.zixun_refresh);
	      myFV.setBackgroundDrawable(bg);
	    //设置LayoutParams(全局变量）相关参数
	      wm=(WindowManager)getApplicationContext().getSystemService("window");
	      // The params object comes from UserApplication, so the changes below apply to that
	      // shared instance.
	      wmParams = ((UserApplication)getApplication()).getMywmParams();
	      
	      wmParams.type=LayoutParams.TYPE_PHONE;   //设置window type
	      wmParams.format=PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
	      
	      //设置Window flag
	      wmParams.flags=LayoutParams.FLAG_NOT_TOUCH_MODAL
	                             | LayoutParams.FLAG_NOT_FOCUSABLE;

	      wmParams.gravity=Gravity.LEFT|Gravity.TOP;   //调整悬浮窗口至左上角
	      //以屏幕左上角为原点，设置x、y初始值
	      DisplayMetrics metric = new DisplayMetrics();
          getWindowManager().getDefaultDisplay().getMetrics(metric);
          int wid = metric.widthPixels;     // 屏幕宽度（像素）
          int hi = metric.heightPixels;
	      wmParams.x=wid-wid*3/16;
	      wmParams.y=wid-wid*3/16;

	      //设置悬浮窗口长宽数据    
	      wmParams.width=wid*3/8;
	      wmParams.height=wid/8;

	      wm.addView(myFV , wmParams);

		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the user to the home screen instead of finishing this activity, so the
		// activity stays alive in the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);

		      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      i.addCategory(Intent.CATEGORY_HOME);
		      startActivity(i);
		      return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
		
	}
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Highlights the selected tab in #32aa46 and greys the others in #aa5b6064. With isYEY the
		 * dekt tab is hidden, so page 1 is txl and page 2 is set. Page 3 exists only without
		 * isYEY.
		 */
		@Override
		public void onPageSelected(int arg0) {
			
			switch (arg0) {
			case 0:
				iv_jxhd_icon.setBackgroundResource(R.drawable.jxhd_pressed);
				tv_jxhd.setTextColor(Color.parseColor("#32aa46"));
				if(!isYEY){
					iv_dekt_icon.setBackgroundResource(R.drawable.dekt_normal);
					tv_dekt.setTextColor(Color.parseColor("#aa5b6064"));
				}
				iv_txl_icon.setBackgroundResource(R.drawable.txl_normal);
				tv_txl.setTextColor(Color.parseColor("#aa5b6064"));
				iv_set_icon.setBackgroundResource(R.drawable.set_normal);
				tv_set.setTextColor(Color.parseColor("#aa5b6064"));
				
				
				
				break;
			case 1:
				iv_jxhd_icon.setBackgroundResource(R.drawable.jxhd_normal);
				tv_jxhd.setTextColor(Color.parseColor("#aa5b6064"));
				if(isYEY){
					iv_txl_icon.setBackgroundResource(R.drawable.txl_pressed);
					tv_txl.setTextColor(Color.parseColor("#32aa46"));
				}else{
					iv_dekt_icon.setBackgroundResource(R.drawable.dekt_pressed);
					tv_dekt.setTextColor(Color.parseColor("#32aa46"));
					iv_txl_icon.setBackgroundResource(R.drawable.txl_normal);
					tv_txl.setTextColor(Color.parseColor("#aa5b6064"));
				}
				iv_set_icon.setBackgroundResource(R.drawable.set_normal);
				tv_set.setTextColor(Color.parseColor("#aa5b6064"));
				break;
			case 2:
				iv_jxhd_icon.setBackgroundResource(R.drawable.jxhd_normal);
				tv_jxhd.setTextColor(Color.parseColor("#aa5b6064"));
				if(isYEY){
					iv_txl_icon.setBackgroundResource(R.drawable.txl_normal);
					tv_txl.setTextColor(Color.parseColor("#aa5b6064"));
					iv_set_icon.setBackgroundResource(R.drawable.set_pressed);
					tv_set.setTextColor(Color.parseColor("#32aa46"));
				}else{
					iv_dekt_icon.setBackgroundResource(R.drawable.dekt_normal);
					tv_dekt.setTextColor(Color.parseColor("#aa5b6064"));
					iv_txl_icon.setBackgroundResource(R.drawable.txl_pressed);
					tv_txl.setTextColor(Color.parseColor("#32aa46"));
					iv_set_icon.setBackgroundResource(R.drawable.set_normal);
					tv_set.setTextColor(Color.parseColor("#aa5b6064"));
				}
				break;
			case 3:
				if(!isYEY){
				iv_jxhd_icon.setBackgroundResource(R.drawable.jxhd_normal);
				tv_jxhd.setTextColor(Color.parseColor("#aa5b6064"));
				iv_dekt_icon.setBackgroundResource(R.drawable.dekt_normal);
				tv_dekt.setTextColor(Color.parseColor("#aa5b6064"));
				iv_txl_icon.setBackgroundResource(R.drawable.txl_normal);
				tv_txl.setTextColor(Color.parseColor("#aa5b6064"));
				iv_set_icon.setBackgroundResource(R.drawable.set_pressed);
				tv_set.setTextColor(Color.parseColor("#32aa46"));
				}
				break;
			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * Looks up the tab views, wires each tab to its page index and sets the page count and
	 * offscreen limit. The first tab starts highlighted with #aa32aa46, which differs from the
	 * #32aa46 used in onPageSelected.
	 */
	private void InitPageIndexLayout(){
		
		jxhd = (LinearLayout)findViewById(R.id.ll_jxhd);
		dekt = (LinearLayout)findViewById(R.id.ll_dekt);
		txl = (LinearLayout)findViewById(R.id.ll_txl);
		if(isYEY){
			dekt.setVisibility(View.GONE);
		}
		
		set = (LinearLayout)findViewById(R.id.ll_set);
		
		iv_jxhd_icon = (ImageView)findViewById(R.id.iv_jxhd_icon);
		iv_dekt_icon = (ImageView)findViewById(R.id.iv_dekt_icon);
		iv_txl_icon = (ImageView)findViewById(R.id.iv_txl_icon);
		iv_set_icon = (ImageView)findViewById(R.id.iv_set_icon);
		
		tv_jxhd = (TextView)findViewById(R.id.tv_jxhd);
		tv_dekt = (TextView)findViewById(R.id.tv_dekt);
		tv_txl = (TextView)findViewById(R.id.tv_txl);
		tv_set = (TextView)findViewById(R.id.tv_set);
		
		jxhd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPager.setCurrentItem(0);
			}
		});
		iv_jxhd_icon.setBackgroundResource(R.drawable.jxhd_pressed);
		tv_jxhd.setTextColor(Color.parseColor("#aa32aa46"));
		
		dekt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPager.setCurrentItem(1);
			}
		});
		// The txl and set tabs map to one page lower with isYEY, because that layout has no dekt
		// page.
		txl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isYEY){
					mPager.setCurrentItem(1);
				}else{
					mPager.setCurrentItem(2);
				}
				
			}
		});
		set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isYEY){
					mPager.setCurrentItem(2);
				}else{
					mPager.setCurrentItem(3);
				}
				
			}
		});
		
		if(isYEY){
			// The offscreen limit is at least the page count, so all pages stay created once
			// loaded.
			mPager.setOffscreenPageLimit(3);
			mPagerNum=3;
		}else{
			mPager.setOffscreenPageLimit(4);
			mPagerNum=4;
		}
	}


	class MyFragmentPagerAdapter extends FragmentStatePagerAdapter{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Without isYEY, positions 0 to 3 map to MainFragment, SedClassFragment,
		 * W41ComunicateBookForTeacher3 and SetFragment2015. With isYEY, positions 0 to 2 map to
		 * MainFragment, W41ComunicateBookForTeacher3 and SetFragment2015. Any other position
		 * returns null, and getCount keeps requests within range.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = MainFragment.create(position);
			} else if (1 == position) {
				if (!isYEY) {
					return SedClassFragment.create(position);
				} else {
					if(isYEY){
						return W41ComunicateBookForTeacher3.create(position);
					}
					
				}
			} else if (2 == position) {
				if (!isYEY) {
					return W41ComunicateBookForTeacher3.create(position);
				} else {
					if(isYEY){
						return SetFragment2015.create(position);
					}
				}
			}else if (3 == position) {
				return SetFragment2015.create(position);

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mPagerNum;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}
	/**
	 * UserActionLog统计
	 */
	protected void postAction(String code){
		// Forwards the statistics code to UserApplication.postAction. onCreate sends "00".
		UserApplication  mApplication = geUserApplication();
		mApplication.postAction(code);
	}
	/**
	 * 获取UserApplication
	 */
	protected UserApplication geUserApplication(){
		return (UserApplication)getApplication();
	}

	 /**
     * 判断两个日期是否是同一天
     */
    public  boolean isSameDate(long date1, long date2) {
    	 // Integer division by 86,400,000 gives a day count since the epoch in UTC, so day
    	 // boundaries fall at UTC midnight. For example, 86,399,999 and 86,400,000 give days 0 and
    	 // 1, so the result is false.
    	 long day1 = date1 / (1000 * 60 * 60 * 24);
         long day2 = date2 / (1000 * 60 * 60 * 24);
         return day1 == day2;
    }


}
