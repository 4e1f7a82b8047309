/*
 * Builds the video screen's title bar, its three header tabs (class, camera, time) and their
 * drop-down panels above a ViewPager, and exposes the found views through getters. onCreate
 * inflates the layout and looks up views. initAlertView then loads the opening and closing
 * animations and wires each panel's close button, and setViewsOnClickListers wires the back button
 * and the three tabs. Tapping a tab opens its panel with an animation and hides the other two at
 * once, or closes it if it is already shown. Two flags shared by all panels block new taps while
 * an animation runs, and the animations' end listeners clear them and recolor the tabs.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is assigned in onCreate or initAlertView, so each getter returns null if it is
 * called before onCreate has run.
 */
public class BaseMainActivity extends Activity{
	/** 以下是视频播放主页面 */
	private RelativeLayout rl_main_top;//视频播放主页面顶部标题栏layout
	private TextView tv_top_left;//视频播放主页面顶部返回按钮
	private TextView tv_top_middle;//视频播放主页面顶部选择标题
	private LinearLayout ll_video_schclass;//.校通
	private TextView tv_video_schclass;//.校通
	private View v_video_schclass;//校通下的线
	private LinearLayout ll_video_cam;//.摄像头
	private TextView tv_video_cam;//.摄像头
	private View v_video_cam;//摄像头下的线
	private LinearLayout ll_video_seltime;//.查时间
	private TextView tv_video_seltime;//.查时间
	private View v_video_seltime;//查时间下的线
	private View v_video_seltimeline;//查时间下的线
	private LinearLayout ll_main_videosel;//包含以上三部分的布局
	
	/**
	 * Looked up here but given no adapter or pages in this class; it is reached through getVp.
	 */
	private ViewPager vp;//分页
	/**
	 * Created empty in onCreate and never filled in this class; callers get it through
	 * getListViews.
	 */
	private List<View> listViews;//layout
	/**
	 * Looked up in onCreate, with the three fields below, and otherwise used only through their
	 * getters.
	 */
	private LinearLayout ll_main_live;
	private LinearLayout ll_main_demand;
	private LinearLayout ll_main_chat;
	private LinearLayout ll_main_other;
	
	private LinearLayout ll_s03_alertview;//包含班级一级分类子类列表
	private LinearLayout ll_s03_alertcam;//包含摄像头一级分类子类列表
	private LinearLayout ll_s03_alerttime;//包含查时间一级分类子类列表
	
	private ListView listView;//视频分类父类列表
	private ListView subListView;//班级分类子类列表
	private ListView subListViewcam;//摄像头分类子类列表
	private ListView subListViewtime;//查时间分类子类列表
	
	private Button bt_handler;//点击返回、收回子类列表按钮
	private Button bt_handlercam;//点击返回、收回子类列表按钮
	private Button bt_handlertime;//点击返回、收回子类列表按钮
	
	/**
	 * The 0 animations open a panel (s03handleranimstart) and the 1 animations close one
	 * (s03handleranimend). Each panel loads its own instance because each instance carries an end
	 * listener that updates a different tab.
	 */
	private Animation appAnim0;//动画
	private Animation appAnim1;//动画
	private Animation appAnim0cam;//动画
	private Animation appAnim1cam;//动画
	private Animation appAnim0time;//动画
	private Animation appAnim1time;//动画
	/**
	 * Shared by all three panels, so an opening on any panel blocks taps on every tab until its
	 * end listener clears the flag.
	 */
	private boolean isappAnim0Start = false;//初始动画是否正在执行，防止执行动画时多次执行
	/**
	 * Also shared: while any panel is closing, tab taps and every close button are ignored.
	 */
	private boolean isappAnim1Start = false;//结束动画是否正在执行，防止执行动画时多次执行
	public RelativeLayout getRl_main_top() {
		return rl_main_top;
	}
	public TextView getTv_top_middle() {
		return tv_top_middle;
	}
	public LinearLayout getLl_video_schclass() {
		return ll_video_schclass;
	}
	public LinearLayout getLl_video_cam() {
		return ll_video_cam;
	}
	public LinearLayout getLl_video_seltime() {
		return ll_video_seltime;
	}
	public LinearLayout getLl_main_videosel() {
		return ll_main_videosel;
	}
	public View getV_video_seltimeline() {
		return v_video_seltimeline;
	}
	public ViewPager getVp() {
		return vp;
	}
	public List<View> getListViews() {
		return listViews;
	}
	public LinearLayout getLl_main_live() {
		return ll_main_live;
	}
	public LinearLayout getLl_main_demand() {
		return ll_main_demand;
	}
	public LinearLayout getLl_main_chat() {
		return ll_main_chat;
	}
	public LinearLayout getLl_main_other() {
		return ll_main_other;
	}
	public ListView getSubListView() {
		return subListView;
	}
	public ListView getSubListViewcam() {
		return subListViewcam;
	}
	public ListView getSubListViewtime() {
		return subListViewtime;
	}
	public ListView getListView() {
		return listView;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_play_main);
		// Only warns; the screen is still built when no usable SD card is present.
		if(!Util.isSDCardExist()){
			Toast.makeText(this,"SD卡不存在或不可用,缩略图无法创建", Toast.LENGTH_SHORT).show();
		}
		
		rl_main_top = (RelativeLayout) findViewById(R.id.rl_main_top);
		tv_top_left = (TextView) findViewById(R.id.tv_top_left);
		// The back button shows only its icon, so its text is cleared and it is forced visible.
		tv_top_left.setBackgroundResource(R.drawable.back_icon);
		tv_top_left.setText("");
		tv_top_left.setVisibility(View.VISIBLE);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		ll_video_schclass = (LinearLayout) findViewById(R.id.ll_video_schclass);
		tv_video_schclass = (TextView) findViewById(R.id.tv_video_schclass);
		v_video_schclass = findViewById(R.id.v_video_schclass);
		ll_video_cam = (LinearLayout) findViewById(R.id.ll_video_cam);
		tv_video_cam = (TextView) findViewById(R.id.tv_video_cam);
		v_video_cam = findViewById(R.id.v_video_cam);
		ll_video_seltime = (LinearLayout) findViewById(R.id.ll_video_seltime);
		tv_video_seltime = (TextView) findViewById(R.id.tv_video_seltime);
		v_video_seltime = findViewById(R.id.v_video_seltime);
		v_video_seltimeline = findViewById(R.id.v_video_seltimeline);
		ll_main_videosel = (LinearLayout) findViewById(R.id.ll_main_videosel);
		vp = (ViewPager) findViewById(R.id.vp_main);
		listViews = new ArrayList<View>();
		ll_main_live = (LinearLayout) findViewById(R.id.ll_main_live);
		ll_main_demand = (LinearLayout) findViewById(R.id.ll_main_demand);
		ll_main_chat = (LinearLayout) findViewById(R.id.ll_main_chat);
		ll_main_other = (LinearLayout) findViewById(R.id.ll_main_other);
		// setViewsOnClickListers must come after the lookups above, because it calls
		// setOnClickListener on tv_top_left and the tab layouts at once. The panel fields set by
		// initAlertView are read only later, inside the click handlers.
		initAlertView();
		setViewsOnClickListers();
	}

	/**
	 * Finds the three panels, their lists and close buttons, and attaches the animation end
	 * listeners that hold all tab recoloring and flag clearing.
	 */
	private void initAlertView(){
		ll_s03_alertview = (LinearLayout) findViewById(R.id.ll_s03_alertview);
		ll_s03_alertcam = (LinearLayout) findViewById(R.id.ll_s03_alertcam);
		ll_s03_alerttime = (LinearLayout) findViewById(R.id.ll_s03_alerttime);
		listView = (ListView) findViewById(R.id.listView);
		subListView = (ListView) findViewById(R.id.subListView);
		subListViewcam = (ListView) findViewById(R.id.subListViewcam);
		subListViewtime = (ListView) findViewById(R.id.subListViewtime);
		bt_handler = (Button) findViewById(R.id.bt_handler);
		bt_handlercam = (Button) findViewById(R.id.bt_handlercam);
		bt_handlertime = (Button) findViewById(R.id.bt_handlertime);
		appAnim0 = AnimationUtils.loadAnimation(this,R.anim.s03handleranimstart);
		appAnim0cam = AnimationUtils.loadAnimation(this,R.anim.s03handleranimstart);
		appAnim0time = AnimationUtils.loadAnimation(this,R.anim.s03handleranimstart);
		// At the end of the class panel's opening, its tab turns #00aaff with the up icon, the
		// other two turn #808080 with the down icon, and the opening flag is cleared. Colors
		// change only once the animation finishes.
		appAnim0.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_video_schclass.setTextColor(Color.parseColor("#00aaff"));	
				v_video_schclass.setBackgroundResource(R.drawable.sun_up_icon);	
				tv_video_cam.setTextColor(Color.parseColor("#808080"));	
				v_video_cam.setBackgroundResource(R.drawable.sun_down_icon);	
				tv_video_seltime.setTextColor(Color.parseColor("#808080"));	
				v_video_seltime.setBackgroundResource(R.drawable.sun_down_icon);	
				isappAnim0Start = false;
			}
		});
		// Same as the class listener, but the camera tab is highlighted.
		appAnim0cam.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_video_schclass.setTextColor(Color.parseColor("#808080"));	
				v_video_schclass.setBackgroundResource(R.drawable.sun_down_icon);	
				tv_video_cam.setTextColor(Color.parseColor("#00aaff"));	
				v_video_cam.setBackgroundResource(R.drawable.sun_up_icon);	
				tv_video_seltime.setTextColor(Color.parseColor("#808080"));	
				v_video_seltime.setBackgroundResource(R.drawable.sun_down_icon);	
				isappAnim0Start = false;
			}
		});
		// Same again, with the time tab highlighted.
		appAnim0time.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_video_schclass.setTextColor(Color.parseColor("#808080"));	
				v_video_schclass.setBackgroundResource(R.drawable.sun_down_icon);	
				tv_video_cam.setTextColor(Color.parseColor("#808080"));	
				v_video_cam.setBackgroundResource(R.drawable.sun_down_icon);	
				tv_video_seltime.setTextColor(Color.parseColor("#00aaff"));	
				v_video_seltime.setBackgroundResource(R.drawable.sun_up_icon);	
				isappAnim0Start = false;
			}
		});
		appAnim1 = AnimationUtils.loadAnimation(this,R.anim.s03handleranimend);
		appAnim1cam = AnimationUtils.loadAnimation(this,R.anim.s03handleranimend);
		appAnim1time = AnimationUtils.loadAnimation(this,R.anim.s03handleranimend);
		// The closing listeners dim only their own tab, set the panel to GONE, and clear the
		// closing flag. The panel stays visible for the whole closing animation.
		appAnim1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_video_schclass.setTextColor(Color.parseColor("#808080"));	
				v_video_schclass.setBackgroundResource(R.drawable.sun_down_icon);	
				ll_s03_alertview.setVisibility(View.GONE);
				isappAnim1Start = false;
			}
		});
		appAnim1cam.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_video_cam.setTextColor(Color.parseColor("#808080"));	
				v_video_cam.setBackgroundResource(R.drawable.sun_down_icon);	
				ll_s03_alertcam.setVisibility(View.GONE);
				isappAnim1Start = false;
			}
		});
		appAnim1time.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_video_seltime.setTextColor(Color.parseColor("#808080"));	
				v_video_seltime.setBackgroundResource(R.drawable.sun_down_icon);	
				ll_s03_alerttime.setVisibility(View.GONE);
				isappAnim1Start = false;
			}
		});
		// Each close button plays its own panel's closing animation.
		bt_handler.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doOnHandler1();
			}
		});
		bt_handlercam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doOnHandler2();
			}
		});
		bt_handlertime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks only the closing flag, like doOnHandler1 and doOnHandler2, not the
				// opening flag.
				if (!isappAnim1Start) {
					isappAnim1Start = true;
					ll_s03_alerttime.startAnimation(appAnim1time);
				}
			}
		});
	}
	/**
	 * Public, so other code can also close the class panel. A call is ignored while another
	 * closing animation runs.
	 */
	public void doOnHandler1() {
		if (!isappAnim1Start) {
			isappAnim1Start = true;
			ll_s03_alertview.startAnimation(appAnim1);
		}
	}
	/**
	 * Same as doOnHandler1, but for the camera panel.
	 */
	public void doOnHandler2() {
		if (!isappAnim1Start) {
			isappAnim1Start = true;
			ll_s03_alertcam.startAnimation(appAnim1cam);
		}
	}
	private void setViewsOnClickListers(){
		tv_top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button simply ends this activity.
				finish();
			}
		});
		ll_video_schclass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing while either flag is set, so a tab cannot be reopened or
				// closed in the middle of an animation.
				if (!isappAnim0Start && !isappAnim1Start) {
					// GONE means the panel is closed, so the tap opens it; any other visibility
					// starts the closing animation instead.
					if (ll_s03_alertview.getVisibility()== View.GONE) {
						isappAnim0Start = true;
						// The panel is made visible before its animation starts. The other two are
						// set to GONE at once, with no closing animation, and their tab colors are
						// reset only by the opening listener.
						ll_s03_alertview.setVisibility(View.VISIBLE);
						ll_s03_alertcam.setVisibility(View.GONE);
						ll_s03_alerttime.setVisibility(View.GONE);
						ll_s03_alertview.startAnimation(appAnim0);
					}else{
						isappAnim1Start = true;
						ll_s03_alertview.startAnimation(appAnim1);
					}
				}

			}
		});
		// Example: with the class panel open, tapping the camera tab finds both flags false and
		// the camera panel GONE. It sets the opening flag, hides the class panel, shows the camera
		// panel and runs appAnim0cam. At the end, the camera tab turns #00aaff, class and time
		// turn #808080, and the flag clears.
		ll_video_cam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isappAnim0Start && !isappAnim1Start) {
					if (ll_s03_alertcam.getVisibility()== View.GONE) {
						isappAnim0Start = true;
						ll_s03_alertview.setVisibility(View.GONE);
						ll_s03_alertcam.setVisibility(View.VISIBLE);
						ll_s03_alerttime.setVisibility(View.GONE);
						ll_s03_alertcam.startAnimation(appAnim0cam);
					}else{
						isappAnim1Start = true;
						ll_s03_alertcam.startAnimation(appAnim1cam);
					}
				}

			}
		});
		// Same toggle for the time panel, which opens with appAnim0time and closes with
		// appAnim1time.
		ll_video_seltime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isappAnim0Start && !isappAnim1Start) {
					if (ll_s03_alerttime.getVisibility()== View.GONE) {
						isappAnim0Start = true;
						ll_s03_alertview.setVisibility(View.GONE);
						ll_s03_alertcam.setVisibility(View.GONE);
						ll_s03_alerttime.setVisibility(View.VISIBLE);
						ll_s03_alerttime.startAnimation(appAnim0time);
					}else{
						isappAnim1Start = true;
						ll_s03_alerttime.startAnimation(appAnim1time);
					}
				}

			}
		});
	}
}
