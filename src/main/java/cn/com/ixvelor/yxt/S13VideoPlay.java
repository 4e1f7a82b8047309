/*
 * Plays a video whose URL arrives in the starting Intent, through the InitVideo setup inherited
 * from PlayList. initView builds a comment page for the pager, reads the URL and an optional
 * viewing window, and starts the player. initClickListener hides the seek bar, recolours the two
 * tab labels to follow the current page, and lets each label switch pages. When the Intent gives a
 * window, oHandler checks the clock once a minute and finishes the screen once the window is left.
 * onDestroy stops that chain.
 */
package cn.com.ixvelor.yxt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.adapter.PlayLayoutGridAdapter;
import cn.com.ixvelor.yxt.adapter.PlayLayoutListViewAdapter;

import com.pubinfo.vsplayer.StVideoInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频播放界面
 * 
 */
public class S13VideoPlay extends PlayList {

	private View playlistView;// 播放列表视图
	private View callbackView;// 评论列表视图
	private MyPagerAdapter mpa;// 适配器
	private GridView gv;// 播放列表区对象
	private ListView lv;// 评论列表列表区对象
	private PlayLayoutGridAdapter plga;
	private PlayLayoutListViewAdapter plla;
	
	private Runnable r;

	private StVideoInfo mStVideoInfo = new StVideoInfo();
	
	/**
	 * These are the start and end of the allowed viewing window as HHmm integers taken from the
	 * Intent, or -1 when the extra is absent.
	 */
	private int ftime;
	private int ttime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initClickListener();
	}

	private void initView() {
		// 隐藏播放列表横版布局中部分组件
		getTv_tabs_left().setVisibility(View.GONE);
		getLl_tabsb().setVisibility(View.GONE);

		// 播放列表区初始化
		playlistView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.playlayout_p1, null);
		gv = (GridView) playlistView.findViewById(R.id.playlayout_p1_gv);
		plga = new PlayLayoutGridAdapter(getApplicationContext(), null);
		gv.setAdapter(plga);

		// 评论列表初始化
		callbackView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.playlayout_p2, null);
		lv = (ListView) callbackView.findViewById(R.id.playlayout_p2_lv);
		plla = new PlayLayoutListViewAdapter(getApplicationContext(), null);
		lv.setAdapter(plla);
		// Only the comment page is added to the shared page list before the pager adapter wraps
		// it.
		getListViews().add(callbackView);
		mpa = new MyPagerAdapter(getListViews());
		getVp_play().setAdapter(mpa);
		
		Intent i =this.getIntent();
		String url=i.getStringExtra("url");
		ftime=i.getIntExtra("ftime", -1);
		ttime=i.getIntExtra("ttime", -1);
		
		// 设置了开放时间时每分钟检查一次
		if(ftime!=-1 || ttime!=-1)
		{
			// The first check runs one minute after start, not at once. Each later check is
			// scheduled by the previous one, as long as the time is still inside the window.
			oHandler.sendEmptyMessageDelayed(10000, 1000*60);
		}
		
		mStVideoInfo.filename = url;
		mStVideoInfo.mode = 2;
		mStVideoInfo.yuv2rgb_status = 0;
		// The filled video info is handed to InitVideo from PlayList, which starts playback of the
		// URL read above.
		InitVideo(mStVideoInfo);
	}

	// 设置滑动监听器和需要的点击监听器
	private void initClickListener() {

		getMedia_seekbar().setVisibility(View.INVISIBLE);

		// viewpage滑动事件
		getVp_play().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 shows the left tab in blue and the right one in black, and page 1 swaps
				// the two. The counts in brackets are fixed text.
				switch (position) {
				case 0:
					getTv_tabs_left()
							.setText(
									Html.fromHtml("<font color='#00aaff'>视频节点(</><font color='#ff4e4e'>7</><font color='#00aaff'>)</>"));
					getTv_tabs_right()
							.setText(
									Html.fromHtml("<font color='#000000'>评论(</><font color='#ff4e4e'>20</><font color='#000000'>)</>"));
					break;
				case 1:
					getTv_tabs_left()
							.setText(
									Html.fromHtml("<font color='#000000'>视频节点(</><font color='#ff4e4e'>7</><font color='#000000'>)</>"));
					getTv_tabs_right()
							.setText(
									Html.fromHtml("<font color='#00aaff'>评论(</><font color='#ff4e4e'>20</><font color='#00aaff'>)</>"));
					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 分组第一组设置点击事件
		getTv_tabs_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab only moves the pager when the other page is showing, so a click on the
				// current tab does nothing.
				if (getVp_play().getCurrentItem() == 1) {
					getVp_play().setCurrentItem(0);
				}

			}
		});

		// 分组第二组设置点击事件
		getTv_tabs_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getVp_play().getCurrentItem() == 0) {
					getVp_play().setCurrentItem(1);
				}
			}
		});

	}
	
	
	private Handler oHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				// The current time is formatted as HHmm and parsed as a number, so 14:05 becomes
				// 1405 and is compared with ftime and ttime.
				SimpleDateFormat sdf1 = new SimpleDateFormat("HHmm");
				boolean isActive = true;
				long n =Long.parseLong(sdf1.format(new Date()));
				// A bound left at -1 never fails its check: -1 is below any HHmm for ftime, and
				// a ttime of -1 is skipped so it sets no end bound.
				if(isActive && ftime>n)
					isActive=false;
				// The values are compared as plain integers. With ftime 800 and ttime 1730, the
				// page stays open through 17:30 and closes at the first check from 17:31, because
				// 1730 < 1731.
				if(isActive && ttime!=-1 && ttime<n)
					isActive=false;
				
				if(!isActive)
				{
					 Toast.makeText(getApplicationContext(),
							 "开放时间已过,将退出本页面", Toast.LENGTH_LONG).show();
					 // The activity closes through the superclass finish after the toast is shown.
					 // No further check is scheduled, which ends the chain.
					 S13VideoPlay.super.finish();
				}else
				{
					 oHandler.sendEmptyMessageDelayed(10000, 1000*60);		
				}
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		if(r!=null)
		oHandler.removeCallbacks(r);
		// Removing pending 10000 messages breaks the minute chain, so no check can fire after
		// destroy and try to finish the screen.
		oHandler.removeMessages(10000);
	}

}
