/*
 * Lists a school's video-attendance cameras, and once the user picks one and a start time, opens
 * the playback screen. onCreate builds a two-page pager: page 0 holds the camera list and page 1
 * holds a start-time field with confirm and cancel buttons. getOpenClassList posts a signed
 * request on a worker thread, and its callback parses the reply and passes rows to
 * loadOpenClassList, which fills the list on the UI thread. Swiping stays locked except around
 * programmatic page changes, and isPressed blocks further list taps until confirm, cancel or the
 * error dialog resets it.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.ixvelor.ui.MyViewPager;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.utils.DateTools;
import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.datePicker.DatePickerUtils;
import cn.com.ixvelor.yxt.datePicker.DoOnDatePickerDialogCallback;
import cn.com.ixvelor.yxt.interfaces.INetBackOk;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult1;
import cn.com.ixvelor.yxt.network.impl.BaseAPIpostResultCallBackImpl;

import com.talsabex.android.topssdk.utils.SDKLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频考勤连播页面（双页面的viewpager）*/
public class W146VIDEOT extends Activity{
	private Button btn_kq_end, btn_kq_cancel;
	private EditText et_kq_datefrom;
	private TextView txtTitle;
	private MyViewPager mPager;//ViewPager对象  
	private MyPagerAdapter mpa;//viewpager的adapter  
	private ArrayList<View> views;//用来放置界面切换的数组  
	private View view0, view1;//几个页面
	private ListView myListView;
	private SimpleAdapter myadapter;
	private ArrayList<HashMap<String,String>> myarrayList;//myadapter挂载的列表
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private String urlbase;
	/**
	 * Row tapped on page 0; the confirm button reads its "url" and "id" to build the player
	 * extras.
	 */
	private HashMap<String,String> currectMap1;
	private String userid, schoolid;
	private ImageView iView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w146_videot);
		SharedPreferences mySharedPreferences = getSharedPreferences("yxtData",
		Activity.MODE_PRIVATE);
		// An empty string is used when no user is stored; the school goes in the request as the
		// schoolid intent extra read below.
		userid = mySharedPreferences.getString("relateUserId", "");//当前登录的userid——家长或教师的
		schoolid = getIntent().getStringExtra("schoolid");
		
		initViews();
		getOpenClassList();
	}
	private void initViews(){
		//顶部
		initTop();
		//中间
		initMiddle();
	}
	
	private void initTop() {
		ImageView iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
		iv_icon.setBackgroundResource(R.drawable.back_new);
		iv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle = (TextView) findViewById(R.id.tv_model);
		txtTitle.setText("┆视频考勤-连播");
	}
	private void initMiddle() {
		mPager = (MyViewPager) findViewById(R.id.vPager_kq);
		mPager.setScanScroll(true);
		views = new ArrayList<View>();
		view0 = LayoutInflater.from(getBaseContext()).inflate( R.layout.activity_w146_videot0, null);
		initView0();
		view1 = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_w146_videot1, null);
		initView1();
		views.add(view0);  
        views.add(view1);  
        mpa = new MyPagerAdapter(views); 
        mPager.setAdapter(mpa);
        mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				//滑动停止后锁住滑动
				if(arg0 == ViewPager.SCROLL_STATE_IDLE)
				{
					mPager.setScanScroll(false);
				}
			}
		});
        // Starts on the list page and then locks swiping, so pages change only through the list
        // tap and the two buttons.
        mPager.setCurrentItem(0);
        mPager.setScanScroll(false);
	}
	private void initView0() {
		iView = (ImageView) view0.findViewById(R.id.iv_nothing);
		myListView = (ListView) view0.findViewById(R.id.lv_w146);
		myarrayList = new ArrayList<HashMap<String,String>>();
		myadapter = new SimpleAdapter(this, 
				myarrayList, R.layout.item_w141_room, 
				new String[]{"place","content"}, 
				new int[]{R.id.tv_place, R.id.tv_content});
		myListView.setAdapter(myadapter);
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap is ignored until isPressed is cleared. Swiping is unlocked only for
				// the move to page 1, and the scroll-state listener locks it again once the pager
				// is idle.
				if(isPressed)
				{
					return;
				}
				isPressed = true;
				currectMap1 = myarrayList.get(position);
				mPager.setScanScroll(true);
				mPager.setCurrentItem(1);
			}
		});
	}
	private void initView1() {
		et_kq_datefrom = (EditText) view1.findViewById(R.id.et_kq_datefrom);
		btn_kq_end = (Button) view1.findViewById(R.id.btn_kq_end);
		btn_kq_cancel = (Button) view1.findViewById(R.id.btn_kq_cancel);
		et_kq_datefrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a time triggers nothing beyond what the picker does with the field it is
				// given, because doYes is empty; checkInfoOne later reads the field's text.
				DatePickerUtils.createDateAndTimePicker(W146VIDEOT.this, "", et_kq_datefrom, new DoOnDatePickerDialogCallback() {
					@Override
					public void doYes() {}
				});
			}
		});
		btn_kq_end.setOnClickListener(view1_OnClickListener);
		btn_kq_cancel.setOnClickListener(view1_OnClickListener);
	}
	OnClickListener view1_OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch(vid)
			{
			case R.id.btn_kq_end:
				String backmsgPage1 = checkInfoOne();
				//信息合格即跳转到播放页
				if("".equals(backmsgPage1))
				{
					mPager.setScanScroll(true);
					mPager.setCurrentItem(0);
					//url；id；起始日期；终止日期
					String datefrom = et_kq_datefrom.getText().toString();
					Intent i = new Intent(W146VIDEOT.this,VPlayerActivityT.class);
					// The player gets a four-element array: camera url, camera id, the start text
					// as typed, and an empty end time.
					i.putExtra("item",new String[]{currectMap1.get("url"),currectMap1.get("id"),datefrom,""});
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					// Cleared after launch so the list accepts a tap again when the user comes
					// back.
					isPressed = false;
				}
				//信息不合格弹框提示
				else
				{
					showAlertDialog(backmsgPage1,backmsgPage1);
				}
				break;
			case R.id.btn_kq_cancel:
				mPager.setScanScroll(true);
				mPager.setCurrentItem(0);
				isPressed = false;
				break;
			}
		}
	};
	/**
	 * Set by a list tap. Cleared by confirm, cancel or showAlertDialog, so only one row can be
	 * open on page 1 at a time.
	 */
	private boolean isPressed = false;
	private String checkInfoOne() {
		String timefrom = et_kq_datefrom.getText().toString();//yyyy-MM-dd HH:mm
		String backmsgPage1 = "";
		int pageStatus1 = 0;
		// The expected pattern "yyyy-MM-dd HH:mm" is exactly 16 characters, so anything shorter
		// means the time is missing or partial.
		if(timefrom.length() < 16)
		{
			pageStatus1 = 1;
		}else if(DateTools.HourBetween(timefrom, System.currentTimeMillis(), "yyyy-MM-dd HH:mm")>146)
		{
			pageStatus1 = 2;
		}
		
		if(pageStatus1 == 1)
		{
			backmsgPage1 += "请正确填写'开始时间'";
		}else if(pageStatus1 == 2)
		{
			backmsgPage1 += "请选择距今146小时以内的时间(7天左右)";
		}else if(pageStatus1 == 10)
		{
			backmsgPage1 += "请正确填写'结束时间'";
		}else if(pageStatus1 == 11)
		{
			backmsgPage1 += "请正确填写'开始时间'和'结束时间'";
		}
		return backmsgPage1;
	}
	private void showAlertDialog(String msg, final String detail)
	{
		// Cleared so the user can correct the time and press confirm again while page 1 stays
		// shown.
		isPressed = false;
		new AlertDialog.Builder(this)
		.setTitle("重要")
		.setMessage(msg)
		.setNegativeButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(detail.length()>0)
				{
//					预留
				}
			}
		}).show();
	}
	
	private void getOpenClassList() {
		final String[] Strs ={"班级直播列表","BJZB"};
		
		// The request JSON is built by concatenation, so a missing schoolid extra is sent as the
		// text null.
		String Json ="{\"entry\":\"vid\","+"\"schoolid\":\""+schoolid+"\",\"userid\":\""+userid+"\"}";
		// The sign is the MD5 of secret + the concatenated name/value pairs (appkey, method, req,
		// v in that order) + secret. The values in vals must match these strings exactly, or the
		// signature will not correspond to what is posted.
		String secre0 = "appkey"+"YOUR_APP_KEY"+"method"+"mobile.video"+"req"+Json+"v1.0";
		String secret="YOUR_APP_SECRET";
		String secret1=secret+secre0+secret;
		secret1=CryptUtils.MD5(secret1);
		String[] keys ={"appkey","method", "v", "req","sign"};
		String[] vals={"YOUR_APP_KEY","mobile.video", "1.0", Json, secret1};		
		// The endpoint is looked up from MobileurlsBiz under index 20, and the callback wrapper
		// receives Strs for its messages.
		final PostParamAndGetResult1 PPAGR1 = new PostParamAndGetResult1(keys,vals,MobileurlsBiz.getMobileurl(this, 20),
				new BaseAPIpostResultCallBackImpl( 
						
						 this, Strs, new INetBackOk() {
				
				@Override
				public Object parseResultStr(String result,String messageid) {
					APKHelper.PrintDebug(""+result);
					ArrayList<HashMap<String, Object>> kqs = new ArrayList<HashMap<String, Object>>();
					
					try {
						// Expects a reply shaped like {"body":[{"url":...,"rs":[...]}]}. A missing
						// key throws a JSONException, and the catch below reports it as an error.
						JSONObject rs1 = new JSONObject(result).getJSONArray("body").getJSONObject(0);
						JSONArray rs = rs1.getJSONArray("rs");
						String urlbase0 = rs1.getString("url");
						// urlbase is updated only when the returned url is longer than 7
						// characters, but the rows below use urlbase0 whenever it is non-null.
						if(urlbase0!=null && urlbase0.length()>7)
						{
							urlbase =urlbase0;
						}
						// Counts missing id, posi or url fields across the whole loop. A missing
						// type is not counted and simply leaves "content" out of the row.
						int errs = 0;//错误计数
						for (int i = 0; rs != null && i < rs.length(); i++)
						{
							HashMap<String, Object> openClasses = new HashMap<String, Object>();
							JSONObject jo = rs.getJSONObject(i);
							if (jo != null)
							{
								if(jo.has("id"))
								{
									openClasses.put("id", jo.getString("id"));
								}
								else
								{
									errs ++;
								}
								if(jo.has("posi"))
								{
									openClasses.put("place", jo.getString("posi"));
								}
								else
								{
									errs ++;
								}
								//in进校，out出校，kfkt开放课堂
								if(jo.has("type"))
								{
									openClasses.put("content", parseString(jo.getString("type")));
								}
								if(urlbase0!=null)
								{
									openClasses.put("url", urlbase0);
								}
								else
								{
									errs ++;
								}
								//任一项出错，整个列表都不加
								if(errs!=0)
								{
									// A single bad row discards every row collected so far and
									// reports error code "1" with the list code appended.
									loadOpenClassList(kqs, "1", "数据异常"+Strs[1]);//结束标志
									return null;
								}
								kqs.add(openClasses);
							}
						}
						// Code "0" means success even when rs is empty, which leads to the
						// empty-list placeholder.
						loadOpenClassList(kqs, "0", "");
					} catch (JSONException e) {
						e.printStackTrace();
						loadOpenClassList(kqs, "1", "数据异常"+Strs[1]);//结束标志
					}

					return null;
				}
			}));
		// The request runs off the UI thread. loadOpenClassList and the show helpers post their
		// view changes through runOnUiThread, so they can be called from here.
		new Thread(){
			@Override
			public void run() {
				PPAGR1.getBackData();
			};
		}.start();
	}
	/**
	 * Trims the value and maps it to a label: " in " becomes "进    校". Any other value, including
	 * null (which becomes "null" through concatenation), gives an empty string.
	 */
	private String parseString(String jsonstr)
	{
		String res = ""+jsonstr;
		res = res.trim();
		String returnStr = "";
		if("in".equals(res))
		{
			returnStr = "进    校";
		}else if("out".equals(res))
		{
			returnStr = "出    校";
		}else if("kfkt".equals(res))
		{
			returnStr = "开放课堂";
		}
		return returnStr;
	}
	/**
	 * errCode "0" means success; any other code shows errMsg. Rows are appended to myarrayList,
	 * which is only filled here after onCreate. The ""+ concatenation turns an absent key into the
	 * text "null", so a row without "content" shows null.
	 */
	public void loadOpenClassList(final ArrayList<HashMap<String, Object>> kqs, String errCode, String errMsg) {
		if(!"0".equals(errCode))
		{
			// On error, the message is shown and the placeholder image is hidden.
			dialog.alertByBackGroundThread(errMsg, this);
			showNormalBg();
		}else
		{
			// An empty successful result shows the placeholder image instead of the list.
			if(kqs.size() == 0)
			{
				showNothing();
			}else
			{
				showNormalBg();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; kqs != null && i < kqs.size(); i++)
					{
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("place", ""+kqs.get(i).get("place"));
						SDKLog.debug(kqs.get(i).get("place"));
						map.put("content", ""+kqs.get(i).get("content"));
						map.put("id", ""+kqs.get(i).get("id"));
						map.put("url", ""+kqs.get(i).get("url"));
						myarrayList.add(map);
					}
					myadapter.notifyDataSetChanged();
				}
			});	
		}
	}
	
	/**
	 * Both visibility helpers post to the UI thread, so they can be called from the network worker
	 * thread.
	 */
	private void showNothing() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iView.setVisibility(View.VISIBLE);
			}
		});
	}
	private void showNormalBg() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iView.setVisibility(View.GONE);
			}
		});
	}
}
