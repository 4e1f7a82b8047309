/*
 * Activity that plays one video through the BaseMediaPlay superclass and keeps the player sized to
 * the screen orientation and to the reported frame size. Player callbacks (display, notify_status,
 * notify_close) reach the UI through runOnUiThread or numbered messages to mHandler, which resumes
 * playback, resizes views, shows load errors and finishes the activity. InitVideo must run before
 * playback starts: it stores the video info and an MD5 of the file name that later names the
 * thumbnail. The flags isPlaying, isNeedInit and isBacked link the play button, back key and close
 * callback: back stops the player, and notify_close then finishes.
 */
package cn.com.ixvelor.yxt;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.utils.DefaultConts;
import cn.com.ixvelor.utils.Util;

import com.pubinfo.vsplayer.BaseMediaPlay;
import com.pubinfo.vsplayer.StVideoInfo;
import com.pubinfo.vsplayer.VideoPlayerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayList extends BaseMediaPlay {

	/**
	 * 防止重复生成缩略图
	 */
	private boolean isCreatePic = false;
	/**
	 * 当前播放进度条
	 */
	private SeekBar media_seekbar;
	/**
	 * 节点和评论
	 */
	private List<View> listViews;
	/**
	 * 视频显示图层
	 */
	@SuppressWarnings("unused")
	RelativeLayout play_view;

	VideoPlayerView vpv;
	/**
	 * 播放显示布局_竖屏宽高
	 */
	RelativeLayout player_play_layout;
	int widthPx;
	float value;
	int heightPx;
	private LinearLayout.LayoutParams playerNoallLp0 = null;
	private RelativeLayout.LayoutParams playerNoallLp = null;
	/**
	 * 播放选择项 布局位置布局
	 */
	@SuppressWarnings("unused")
	private LinearLayout ll_contents;
	/**
	 * 竖屏时播放上边布局
	 */
	private LinearLayout player_top_play_layout;
	/**
	 * 竖屏时播放下边布局
	 */
	private LinearLayout player_bottom_menu_layout;
	/**
	 * 控制标签布局
	 */
	private LinearLayout ll_tabs;
	private LinearLayout ll_tabsb;
	/**
	 * 节点和评论标签
	 */
	private TextView tv_tabs_left, tv_tabs_right;
	/**
	 * 节点和评论中间游标
	 */
	private View v_tabs_middle;
	/**
	 * 播放处理图层
	 */
	private ViewPager vp_play;
	/**
	 * 返回按钮
	 */
	private TextView back_bt;
	/**
	 * 播放和暂停状态控制按钮
	 */
	private ImageView play_stop;
	/**
	 * 横竖屏切换按钮
	 */
	private ImageView view_extend;
	private ProgressBar pb_pl;
	private StVideoInfo oStVideoInfo;
	private float dur;
	
	private String url;
	
	/**
	 * Message codes: 1100 shows a load-failure toast with the status in msg.obj. 1111 follows each
	 * display callback; while isPlaying it resumes playback, redraws mBitmap and saves it once as
	 * a thumbnail. 1113 applies the stored layout params and sets the landscape player size. 1114
	 * finishes the activity after a close that back started.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1100:
				Toast.makeText(PlayList.this, "视频加载失败..." + msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 1111:
				if (isPlaying) {
					System.out.println("1111");
					VideoPlay();
					if (mBitmap != null) {
						vpv.showBitmap(mBitmap, playerNoallLp.width, playerNoallLp.height, 0);
					}
					// Saving needs a playing video, a frame bitmap, and the MD5 name from
					// InitVideo longer than 7 characters; createPicFileCount keeps it to one file
					// per activity.
					if (!isCreatePic && isPlaying && mBitmap != null && url != null && url.length()>7 && createPicFileCount<1) {
						synchronized (mBitmap) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// Set on the worker thread so later 1111 messages see it and
									// skip saving.
									isCreatePic = true;
									String path = DefaultConts.picPath;
									Util.mkdir(path);
									// The file name is the MD5 of the video's file name plus
									// ".jpg", so each video maps to one thumbnail in
									// DefaultConts.picPath.
									String name = PlayList.this.url+".jpg";
									saveBitmap(mBitmap, path, name);
									createPicFileCount = createPicFileCount + 1;
								}
							}).start();
						}
					}
				}
				break;
			case 1113:
				player_play_layout.setLayoutParams(playerNoallLp0);
				play_view.setLayoutParams(playerNoallLp);
				// Landscape player size: height is the screen height and width is 11/9 of it. For
				// example, a height of 1080 gives a width of 1320.
				vpv.setPlayerSize(heightPx * 11 / 9, heightPx, heightPx * 11 / 9, heightPx);
				break;
			case 1114:
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.playlayout);
		media_seekbar = (SeekBar) findViewById(R.id.media_seekbar);
		media_seekbar.setMax(100);
		listViews = new ArrayList<>();
		play_view = (RelativeLayout) this.findViewById(R.id.play_view);
		vpv = new VideoPlayerView(this);
		player_play_layout = (RelativeLayout) this.findViewById(R.id.player_play_layout);
		player_top_play_layout = (LinearLayout) this.findViewById(R.id.player_top_play_layout);
		player_bottom_menu_layout = (LinearLayout) this.findViewById(R.id.player_bottom_menu_layout);
		ll_tabs = (LinearLayout) this.findViewById(R.id.ll_tabs);
		ll_tabsb = (LinearLayout) this.findViewById(R.id.ll_tabsb);
		// These two params objects are kept and written again on every resize;
		// onConfigurationChanged, display and message 1113 all change and reapply them.
		playerNoallLp0 = (LinearLayout.LayoutParams) player_play_layout.getLayoutParams();
		playerNoallLp = (RelativeLayout.LayoutParams) play_view.getLayoutParams();
		ll_contents = (LinearLayout) this.findViewById(R.id.ll_contents);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		widthPx = dm.widthPixels;
		heightPx = dm.heightPixels;
		// Portrait size is the full screen width with 9/11 of it as height, in integer division; a
		// 1080-pixel width gives 9720 / 11 = 883 pixels of height.
		playerNoallLp0.width = widthPx;
		playerNoallLp0.height = widthPx * 9 / 11;
		playerNoallLp.width = widthPx;
		playerNoallLp.height = widthPx * 9 / 11;
		player_play_layout.setLayoutParams(playerNoallLp0);
		play_view.setLayoutParams(playerNoallLp);
		RelativeLayout.LayoutParams avp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		avp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The player view is centred in play_view and wraps its content, so setPlayerSize decides
		// its drawn size.
		play_view.addView(vpv, avp);
		vpv.setPlayerSize(widthPx, widthPx * 9 / 11, widthPx, widthPx * 9 / 11);
		pb_pl = (ProgressBar) this.findViewById(R.id.pb_pl);
		pb_pl.setVisibility(View.GONE);

		tv_tabs_left = (TextView) findViewById(R.id.tv_tabs_left);
		tv_tabs_right = (TextView) findViewById(R.id.tv_tabs_right);
		v_tabs_middle = findViewById(R.id.v_tabs_middle);
		// The tab labels show fixed counts, 7 nodes and 20 comments, with each count in red.
		tv_tabs_left.setText(Html.fromHtml("<font color='#00aaff'>视频节点(</><font color='#ff4e4e'>7</><font color='#00aaff'>)</>"));
		tv_tabs_right.setText(Html.fromHtml("<font color='#000000'>评论(</><font color='#ff4e4e'>20</><font color='#000000'>)</>"));
		back_bt = (TextView) findViewById(R.id.back_bt);
		play_stop = (ImageView) findViewById(R.id.play_stop);
		view_extend = (ImageView) findViewById(R.id.view_extend);
		view_extend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between forced landscape and forced portrait; any other requested
				// orientation, unspecified included, counts as not landscape and switches to
				// landscape.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		play_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isClick){//防止多次动作
					isClick = true;
					playOrPause();
					isClick = false;
				}	
			}
		});
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isBacked = true;
				exitPlay();
			}
		});
		vp_play = (ViewPager) findViewById(R.id.vp_play);
		media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is a percentage (max 100) of the last duration reported by display;
				// progress 25 with a duration of 200 seeks to 50. isSeeked stays true only while
				// the thumb is dragged.
				value = dur * media_seekbar.getProgress() / (100f);
				VideoSeek(value);
				isSeeked = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeked = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		audioSwitch(true);
	}

	@Override
	public void notify_status(final int status, int width, int height) {
		super.notify_status(status, width, height);
		System.out.println("notify_status" + status);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				play_stop.setImageResource(R.drawable.media_suspended);
				if (status == 0) {
					isPlaying = true;
					pb_pl.setVisibility(View.GONE);
				} else {
					isPlaying = false;
					pb_pl.setVisibility(View.GONE);
					mHandler.sendMessage(mHandler.obtainMessage(1100, status));
				}
			}
		});

	}

	@Override
	public void notify_close() {
		// After a close the next play must restart through VideoStart, so isNeedInit is set, and
		// value -1 drops any saved seek position. A close started by back posts 1114 to finish the
		// activity.
		super.notify_close();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				play_stop.setImageResource(R.drawable.media_play);
			}
		});
		value = -1;
		isPlaying = false;
		isNeedInit = true;
		if (isBacked) {
			Message msg = Message.obtain();
			msg.what = 1114;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Frame size from the last display call; -1 until the first frame arrives.
	 */
	private int bitmapwidth = -1, bitmapheight = -1;
	/**
	 * 记录缩略图生成数量，最多生成1个
	 */
	private int createPicFileCount = 0;

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		widthPx = dm.widthPixels;
		heightPx = dm.heightPixels;
		// Branches on the requested orientation that view_extend sets, not on paramConfiguration.
		// The landscape layout is applied later through message 1113; the portrait one is applied
		// here directly.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			playerNoallLp0.width = widthPx;
			playerNoallLp0.height = heightPx;
			// The landscape width is set to 11/9 of the height, and message 1113 sizes the player
			// at 11/9 of the height as well.
			playerNoallLp.width = heightPx * 11 / 9;
			playerNoallLp.height = heightPx;
			Message msg = Message.obtain();
			msg.what = 1113;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		} else {
			playerNoallLp0.width = widthPx;
			playerNoallLp0.height = widthPx * 9 / 11;
			playerNoallLp.width = widthPx;
			playerNoallLp.height = widthPx * 9 / 11;
			player_play_layout.setLayoutParams(playerNoallLp0);
			play_view.setLayoutParams(playerNoallLp);
			vpv.setPlayerSize(widthPx, widthPx * 9 / 11, widthPx, widthPx * 9 / 11);
		}
	}

	private boolean isPlaying = true;
	private boolean isNeedInit = false;
	private boolean isSeeked = false;
	private boolean isClick = false;
	@Override
	public void display(int width, int height, float position, float duration, int bit_count) {
		super.display(width, height, position, duration, bit_count);
		dur = duration;
		// Progress is position as a percentage of duration, capped at 100 once position passes
		// duration; position 30 of duration 120 gives 25.
		int end = (int) (100f * position / duration);
		if (position > duration)
			end = 100;
		media_seekbar.setProgress(end);
		// On the first frame, or when the frame size changes, the video area is resized to screen
		// width by screen height scaled by the frame's aspect, then 1113 applies it. A 640x360
		// frame on a 1920x1080 screen gives 1920 by 1080 * 360 / 640 = 607.
		if (bitmapwidth != -1 && bitmapheight != -1) {
			if (bitmapwidth != width || bitmapheight != height) {
				bitmapwidth = width;
				bitmapheight = height;
				playerNoallLp.width = Util.getScreenWidth(this);
				playerNoallLp.height = Util.getScreenHeight(this) * height / width;
				Message msg = Message.obtain();
				msg.what = 1113;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		} else {
			bitmapwidth = width;
			bitmapheight = height;
			playerNoallLp.width = Util.getScreenWidth(this);
			playerNoallLp.height = Util.getScreenHeight(this) * height / width;
			Message msg = Message.obtain();
			msg.what = 1113;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
		// 1111 follows every display call, so resuming and redrawing the frame happen on the UI
		// thread once per frame.
		Message msg = Message.obtain();
		msg.what = 1111;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Pausing saves the position in value from the seekbar percentage. Resuming restarts the
	 * stream with VideoStart when a close set isNeedInit; otherwise it plays and seeks back to
	 * value when positive, so the -1 left by a close skips the seek.
	 */
	public void playOrPause() {
		if (isPlaying) {
			isPlaying = false;
			play_stop.setImageResource(R.drawable.media_play);
			VideoPause();
			value = dur * media_seekbar.getProgress() / 100;
			System.out.println("VideoPause()");
		} else {
			play_stop.setImageResource(R.drawable.media_suspended);
			if (isNeedInit) {
				pb_pl.setVisibility(View.VISIBLE);
				VideoStart(oStVideoInfo);
				isNeedInit = false;
				System.out.println("VideoStart()");
			} else {
				pb_pl.setVisibility(View.GONE);
				VideoPlay();
				if (value > 0)
					VideoSeek(value);
				System.out.println("VideoPlay()");
			}
			isPlaying = true;
		}
	}

	public List<View> getListViews() {
		return listViews;
	}

	public TextView getTv_tabs_left() {
		return tv_tabs_left;
	}

	public TextView getTv_tabs_right() {
		return tv_tabs_right;
	}

	public View getV_tabs_middle() {
		return v_tabs_middle;
	}

	public VideoPlayerView getVpv() {
		return vpv;
	}

	public ViewPager getVp_play() {
		return vp_play;
	}

	public LinearLayout getLl_tabs() {
		return ll_tabs;
	}

	public LinearLayout getLl_tabsb() {
		return ll_tabsb;
	}

	public SeekBar getMedia_seekbar() {
		return media_seekbar;
	}

	/**
	 * A null file name leaves url null, which blocks thumbnail saving. The spinner shown here
	 * stays until notify_status hides it; the VideoStart result is returned unchanged.
	 */
	public int InitVideo(StVideoInfo p_oStVideoInfo) {
		oStVideoInfo = p_oStVideoInfo;
		url = oStVideoInfo.filename;
		if (url != null) {
			url = CryptUtils.MD5(url);
		}
		pb_pl.setVisibility(View.VISIBLE);
		int s = VideoStart(oStVideoInfo);
		return s;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Back has already called exitPlay, so no pause is sent then; in every case the button
		// shows play and isPlaying is cleared so the next tap resumes.
		if (!isBacked) {
			VideoPause();
		}
		play_stop.setImageResource(R.drawable.media_play);
		isPlaying = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("按钮4");
		boolean ret = true;
		switch (keyCode) {
		// Key code 4 is KeyEvent.KEYCODE_BACK; it is consumed here and returns true, while other
		// keys go to the superclass.
		case 4:
			isBacked = true;
			exitPlay();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private boolean isBacked = false;

	/**
	 * While the player is open, stop it and let notify_close finish the activity, since callers
	 * set isBacked first; once closed, finish at once.
	 */
	private void exitPlay() {
		if (!isNeedInit) {
			VideoStop();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		PlayerDestroy();
	}

	/**
	 * 保存到指定路径
	 */
	public void saveBitmap(Bitmap bm, String dirpath, String path) {
		// Any file with the same name is deleted first, then the bitmap is written as a JPEG at
		// quality 80; I/O exceptions are printed, not thrown.
		File f = new File(dirpath, path);
		if (f.exists()) {
			f.delete();
		}
		while (f.exists()) {

		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
