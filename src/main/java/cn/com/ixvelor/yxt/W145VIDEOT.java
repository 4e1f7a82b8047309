/*
 * Shows a class picker and the pupil list of the selected class; tapping a pupil opens W151VideoB.
 * onCreate reads the base address and the current user, builds the views, then getClassList posts
 * a signed "org.list" request on a background thread. Its callback fills Classes_main, selects the
 * first class and calls getStudentList, which posts a signed "contact.list" request and swaps the
 * parsed rows into myarrayList on the UI thread. Picking a class in the popup sets curClsId and
 * repeats the pupil request, and "w145_nothing" is shown when no class or pupil rows come back.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.INetBackOk;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult1;
import cn.com.ixvelor.yxt.network.impl.BaseAPIpostResultCallBackImpl;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.HashMap;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频考勤
 */
public class W145VIDEOT extends Activity {
	
	private RelativeLayout top_view,rl_main_top;
	private TextView tv_model;
	/**
	 * Density factor used to turn the popup's 2dp vertical offset into pixels.
	 */
	private float scale;//密度     
	/**
	 * curClsName stays null until the class list is parsed, so tapping the title does nothing
	 * before then.
	 */
	private String curClsId,curClsName;//当前选择班级
	private int width, height; //屏幕宽高
	private HashMap<String,String> kvs;//key-values
	/**
	 * Each entry holds the keys id, role and name, read by position when a popup item is picked.
	 */
	private ArrayList<HashMap<String,String>> Classes_main;//班级列表
	private PopMenu popMenuClasses_main;
	private TextView textview_name,tv_right;
	private LinearLayout top_ll;
	private UserLoginInfo user;//当前用户对象
	private ListView myListView;
	/**
	 * brcbi serves the class request; brcbi1 serves the pupil request and is built once, then
	 * reused for every class switch.
	 */
	private BaseAPIpostResultCallBackImpl brcbi,brcbi1;
	private String BASEURL;
	
	/**
	 * Backing list of myadapter, changed in place and only inside runOnUiThread blocks.
	 */
	private ArrayList<HashMap<String,Object>> myarrayList;
	private SimpleAdapter myadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w145_video);
		// Both the class and the pupil requests post to this address.
		BASEURL = MobileurlsBiz.getMobileurl(this,20);
		user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		initView();
		// initView must run first, because the class callback writes to popMenuClasses_main and
		// textview_name.
		getClassList();
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		intiTopView();
		intiMiddleView();
	}
	
	private void intiTopView() {
		top_view = (RelativeLayout) findViewById(R.id.w145_top);
		rl_main_top = (RelativeLayout)top_view.getChildAt(0);
		rl_main_top.setBackgroundColor(Color.parseColor("#b8fbc2"));
		final ImageView iv_icon = (ImageView) top_view.findViewById(R.id.iv_icon);
		iv_icon.setBackgroundResource(R.drawable.back_new);
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_model = (TextView) top_view.findViewById(R.id.tv_model);
		tv_model.setText("┆视频考勤");
		
		//班级列表下拉
		DisplayMetrics metric = new DisplayMetrics();
		// The width and height are passed to PopMenu, and the width also centres the drop-down
		// offset below.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		scale = getResources().getDisplayMetrics().density;
		
		popMenuClasses_main = new PopMenu(this,width,height,"2",R.layout.include_popmenu1);
	    popMenuClasses_main.addItems(new String[]{"班级列表"});
	    
	    textview_name = (TextView) top_view.findViewById(R.id.lldown);
	    top_ll = (LinearLayout) top_view.findViewById(R.id.top_ll);
	    textview_name.setOnClickListener(new View.OnClickListener() { 
			@Override		
			public void onClick(View v) { 
				if (curClsName!=null) {
					// Example: on a 1080px-wide screen with the title's right edge at 900, xoff is
					// 900 - 540 = 360; with scale 3 the y offset is -6px.
					int xoffInPixels = textview_name.getRight()-width/2;
					popMenuClasses_main.showAsDropDown(top_ll,xoffInPixels,-(int)(2*scale));
				}
			}
		});
	    textview_name.setText("班级列表");
	    
	    popMenuClasses_main.setOnItemClickListener(new PopMenu.OnItemClickListener() { 
			@Override
			public void onItemClick(int index) {
				// Guards the index lookup and the reload, so a bad index is only logged.
				try {
					curClsId = Classes_main.get(index).get("id");
					textview_name.setText(Classes_main.get(index).get("name")+"▼");
					//刷新内容
					getStudentList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	    
	    //右上角设置
	    tv_right = (TextView) top_view.findViewById(R.id.lldownright);
	    // The calendar button is hidden, so its listener runs only if something makes it visible
	    // again.
	    tv_right.setVisibility(View.GONE);
	    tv_right.setBackgroundResource(R.drawable.tl_icon_calendar_darkgreen);//月历图标
	    tv_right.setClickable(true);
	    tv_right.setOnClickListener(new View.OnClickListener() { 
			@Override		
			public void onClick(View v) {
				Intent i = new Intent(W145VIDEOT.this,W146VIDEOT.class);
				i.putExtra("schoolid", user.getLoginOrgId());
				startActivity(i);
			}
		});
	}
	
	private void intiMiddleView() {
		myListView = (ListView) findViewById(R.id.lv_w145);
		myListView.setBackgroundColor(Color.parseColor("#f2fdf4"));
		setAnimationToList();
		myarrayList = new ArrayList<HashMap<String,Object>>();
		// Only the "xm" value of each row is bound, to tv_w145_11; the other parsed keys stay in
		// the map for the click handler.
		myadapter = new SimpleAdapter(this,myarrayList,R.layout.item_w145_videolist,new String[]{"xm"},new int[]{R.id.tv_w145_11});
		myListView.setAdapter(myadapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> map1 = myarrayList.get(position);
				// String concatenation turns a missing id into the text "null", which the next
				// check catches.
				String userid = map1.get("id")+"";
				if ("null".equals(userid)) {
					dialog.alertInUiThread("暂不提供视频考勤查询", W145VIDEOT.this);
				} else {
					Intent i = new Intent(W145VIDEOT.this,W151VideoB.class);
					i.putExtra("schoolid", user.getLoginOrgId());
					i.putExtra("userid", userid);
					startActivity(i);
				}
			}
		});
	}
	
	private void setAnimationToList(){
		// Each row fades in over 150ms; a delay of 1.0 starts each row one full duration after the
		// one before.
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(150);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 1.0f); 
		myListView.setLayoutAnimation(controller);
	}
	
	/**
	 * 获取班级列表&&网络请求，并通过回调函数解析数据
	 */
	private void getClassList() {
		// Every call starts from empty collections, so class data from an earlier call is not
		// kept.
		kvs = new HashMap<String, String>();
		Classes_main = new ArrayList<HashMap<String,String>>();
		final String[] Strs = {"班级列表","BJLV","class"};
		brcbi = new BaseAPIpostResultCallBackImpl(W145VIDEOT.this, Strs, new INetBackOk() {
			@Override
			public Object parseResultStr(String result, String errcode) {
				try {
					JSONObject jo = new JSONObject(result);
					JSONArray ja = jo.getJSONArray("body");
					// Cleared before refilling, so only the entries of this response remain.
					Classes_main.clear();
					for (int i = 0; i < ja.length(); i++) {
						String[] vals2 = new String[3];
						JSONObject joitem = ja.getJSONObject(i);
						if (joitem!=null) {
							if (joitem.has("id")) {
								vals2[0] = joitem.getString("id");
							}
							// Entries without "id" are skipped; entries without "ne" are dropped
							// below, while a missing "ro" leaves role null.
							if (vals2[0]==null) {
								continue;
							}
							
							if (joitem.has("ro")) {
								vals2[1] = joitem.getString("ro");
							}
							if (joitem.has("ne")) {
								vals2[2] = joitem.getString("ne");
							}
							if (vals2[2]!=null) {
								HashMap<String,String> ci = new HashMap<String,String>();
								ci.put("id",vals2[0]);
								ci.put("role",vals2[1]);
								ci.put("name",vals2[2]);
								Classes_main.add(ci);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The first parsed class becomes the current one, and every name goes into the
				// popup items.
				int cmsize = Classes_main.size();
				String[] gs = new String[cmsize];
				for (int i = 0; i < cmsize; i++) {
					if (i==0) {
						curClsId = Classes_main.get(i).get("id");
						curClsName = Classes_main.get(i).get("name");
					}
					gs[i] = Classes_main.get(i).get("name");
				}
				popMenuClasses_main.addItems(gs);
				// curClsId is still null when no usable entry came back, which leads to the empty
				// view.
				if (curClsId!=null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							textview_name.setText(curClsName+"▼");
							popMenuClasses_main.refresh();
							getStudentList();
						}
					});
				} else {	
					showNothing();
				}
				return null;
			}
		});
		String Json = "{\"account\":\""+user.getPassid()+"\",\"entry\":\"cla\",\"schoolid\":\""+user.getLoginOrgId()+"\"}";
		// Signature input: the parameter names in alphabetical order, each followed by its value,
		// wrapped in the secret on both sides and hashed with MD5.
		String secre0 = "appkey"+"YOUR_APP_KEY"+"method"+"org.list"+"req"+Json+"v"+"1.0";
		String secret = "YOUR_APP_SECRET";
		String secret1 = secret+secre0+secret;
		secret1 = CryptUtils.MD5(secret1);
		String[] keys={"appkey","method","v","req","sign"};
		String[] vals={"YOUR_APP_KEY","org.list","1.0",Json,secret1};
		// The request runs on its own thread, which is why the callbacks use runOnUiThread for
		// every view change.
		final PostParamAndGetResult1 PPAGR = new PostParamAndGetResult1(keys, vals, BASEURL, brcbi);
		new Thread() {
			public void run() {
				PPAGR.getBackData();
			};
		}.start();
	}
	/**
	 * 获取学生列表&&网络请求，并通过回调函数解析数据
	 */
	private void getStudentList() {
		// The callback only depends on final locals and fields, so one instance serves every later
		// class switch.
		if (brcbi1==null) {
			//学生列表
			String[] Strs = {"学生列表","XSLB","class"};
			// Positions 0 ("id") and 4 ("xm") are required; the other keys are optional.
			final String[] Strs1 = {"id","in","mb","xb","xm"};
			final int len = Strs1.length;
			brcbi1 = new BaseAPIpostResultCallBackImpl(W145VIDEOT.this, Strs, new INetBackOk() {
				@Override
				public Object parseResultStr(String result, String errcode) {
					try {
						JSONObject jo = new JSONObject(result);
						JSONArray ja = jo.getJSONArray("body");
						final ArrayList<HashMap<String,Object>> newList = new ArrayList<HashMap<String,Object>>();
						for (int i = 0; i < ja.length(); i++) {
							String[] vals2 = new String[len];
							JSONObject joitem = ja.getJSONObject(i);
							if (joitem!=null) {
								HashMap<String,Object> ci = new HashMap<String,Object>();
								int errs = 0;
								for (int j = 0; j < len; j++) {
									if (joitem.has(Strs1[j])) {
										vals2[j] = joitem.getString(Strs1[j]);
										ci.put(Strs1[j], vals2[j]);
									} else {
										// Example: an item with id and xm but no mb keeps errs at
										// 0 and is listed; an item lacking xm gets errs 1 and is
										// dropped.
										if (j==0||j==4) {
											errs++;
										}
									}
								}
								if (errs==0) {
									newList.add(ci);
								}
							}
						}
						// newList is built on the callback thread and swapped in on the UI thread,
						// so the adapter never sees a half-built list.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								myarrayList.clear();
								myarrayList.addAll(newList);
								if (myarrayList.size()==0) {
									 showNothing();
									 // Notifying here clears the rows of the previous class from
									 // the screen.
									 myadapter.notifyDataSetChanged();
								} else {
									showNormalBg();
									//设置列表动画
									setAnimationToList();
									myadapter.notifyDataSetChanged();
									myListView.invalidateViews();
									// Scrolls back to the first pupil after a class switch.
									myListView.setSelection(0);
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure shows the empty view but leaves the previous rows in
						// place.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showNothing();
							}
						});
					}
					return null;
				}
			});
		}
		// The class id comes from curClsId, set either by the class callback or by a popup pick.
		String Json = "{\"classid\":\""+curClsId+"\",\"entry\":\"par\",\"time\":\"\"}";
		String secre0 = "appkey"+"YOUR_APP_KEY"+"method"+"contact.list"+"req"+Json+"v"+"1.0";
		String secret = "YOUR_APP_SECRET";
		String secret1 = secret+secre0+secret;
		secret1 = CryptUtils.MD5(secret1);
		String[] keys={"appkey","method","v","req","sign"};
		String[] vals={"YOUR_APP_KEY","contact.list","1.0",Json,secret1};
		final PostParamAndGetResult1 PPAGR1 = new PostParamAndGetResult1(keys, vals, BASEURL, brcbi1);
		new Thread() {
			public void run() {
				PPAGR1.getBackData();
			};
		}.start();
	}
	
	
	/**
	 * Posts to the UI thread, so the network callbacks can call it directly.
	 */
	private void showNothing() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.w145_nothing).setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Counterpart of showNothing; it hides the empty view once pupil rows exist.
	 */
	private void showNormalBg() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.w145_nothing).setVisibility(View.GONE);
			}
		});
	}
}
