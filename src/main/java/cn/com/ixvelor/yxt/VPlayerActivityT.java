/*
 * Plays a recorded video as a chain of MP4 segments fetched from a base URL taken from the
 * launching intent. It alternates between two MediaPlayer instances, so one can wait with the next
 * segment loaded while the other plays. Creating the surface starts PlayMovie on a worker thread,
 * which prepares the first segment. From then on, each prepared listener starts its own player,
 * releases the other and builds a fresh one holding the following segment, and each completion
 * listener prepares that waiting player. The shared count field picks the next segment index and
 * is compared with the current minute minus localeUnixTime to decide when the chain ends. Skip and
 * step-back work by seeking a player past its end, so the usual completion path takes over.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.ixvelor.utils.DateTools;
import cn.com.ixvelor.yxt.video.VideoDateUtil;

import java.io.IOException;

public class VPlayerActivityT extends Activity {
	private Button backButton;
	/**
	 * Prefix for every segment URL: the first two intent strings joined, with a trailing slash
	 * added.
	 */
	String baseurl;
	String datefrom;
	String dateto;
	String localDay;
	/**
	 * Start point of the segments. Segment i is named from localeUnixTime + i, and the current
	 * minute minus this value bounds how many segments may be queued.
	 */
	long localeUnixTime;
	private MediaPlayer mediaPlayer;// 播放器
	private MediaPlayer nextMediaPlayer;// 下一个片子
	private PlayMovie pm;
	private SurfaceView pView;
	private Button bt;
	private Button bt_front;
	private Button bt_next;
	private Button bt_player_fix;
	private View view;
	private LinearLayout rl;
	private LinearLayout ll_player_top;
	private int postSize;// 记录当前播放位置
	private int postSize2;// 记录下一个的播放位置
	private boolean display;// 是否显示控制按钮
	/**
	 * These flags record which of the two players the pause button stopped, so resume, skip and
	 * step-back know which one to start again.
	 */
	private boolean isPausePressed1 = false;
	private boolean isPausePressed2 = false;
	int wheelindex;
	/**
	 * Goes up by one each time a segment URL is handed to a player and drops by two on step-back.
	 * Once the next segment is loaded it is two above the index on screen, e.g. 2 while segment 0
	 * plays and segment 1 waits.
	 */
	int count = 0;// 已排入播放的分钟片段数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置为全屏、屏幕常亮的。
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String item[] = null;
		try {
			Intent intent = getIntent();
			item = intent.getStringArrayExtra("item");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or wrong-sized extra ends setup here, before the players and layout are
		// created, so nothing plays.
		if (item == null || item.length != 4) {
			Toast.makeText(this, "数据异常", Toast.LENGTH_LONG).show();
			return;
		}
		// Example: extras {"a/", "b", from, to} give the prefix "a/b/".
		baseurl = item[0] + item[1] + "/";
		datefrom = item[2];
		dateto = item[3];
		localeUnixTime = DateTools.getMinsOfDateString(datefrom);
		// dateto 为空时以当前时刻补上
		getEndTime();
		init();
	}

	/** 返回当前时刻（分钟），dateto 为空时用它补上 */
	private long getEndTime() {
		// Whole minutes since the epoch: milliseconds divided by 1000 and then by 60, truncated.
		long endtime = System.currentTimeMillis() / 1000 / 60;// datoto为空时，等于当前时刻
		// Only an empty dateto is replaced. The returned value is the current minute whatever
		// dateto holds, and the callers use it as the playback limit.
		if ("".equals(dateto)) {
			dateto = endtime + "";
		}

		return endtime;
	};

	/**
	 * Creates both players and the layout and keeps the transport buttons disabled until a
	 * prepared listener enables them. Playback starts only once the surface callback registered
	 * here reports the surface created.
	 */
	private void init() {
		mediaPlayer = new MediaPlayer();
		nextMediaPlayer = new MediaPlayer();
		setContentView(R.layout.vpt);
		backButton = (Button) findViewById(R.id.back);
		bt = (Button) findViewById(R.id.play);
		bt_front = (Button) findViewById(R.id.front);
		bt_next = (Button) findViewById(R.id.next);
		// 准备好之前禁用
		bt_front.setEnabled(false);
		bt.setEnabled(false);
		bt_next.setEnabled(false);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int wid = metric.widthPixels; // 屏幕宽度（像素）

		pView = (SurfaceView) findViewById(R.id.mSurfaceView);
		pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		pView.getHolder().addCallback(new surFaceView());
		// 初始化时实景占满屏宽，比例 4:3
		ViewGroup.LayoutParams lp1 = pView.getLayoutParams();
		// Example: a screen 1080 pixels wide gives a surface 810 pixels high.
		lp1.height = wid * 3 / 4;
		lp1.width = wid;
		pView.setLayoutParams(lp1);

		rl = (LinearLayout) findViewById(R.id.rl2);
		ll_player_top = (LinearLayout) findViewById(R.id.ll_player_top);
		view = findViewById(R.id.pb);
		bt_player_fix = (Button) findViewById(R.id.bt_player_fix);
		// pm is run only later, on its own thread, from surfaceCreated.
		pm = new PlayMovie();
	}

	/** 手机横竖屏切换时调整播放区域大小 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int wid = metric.widthPixels; // 屏幕宽度（像素）
		int hig = metric.heightPixels;
		System.out.println("wid" + wid + " hig" + hig);

		super.onConfigurationChanged(newConfig);
		// Landscape fills the screen height and derives the width at 4:3, e.g. a height of 1080
		// gives a width of 1440.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			ViewGroup.LayoutParams lp = pView.getLayoutParams();
			lp.height = hig;
			lp.width = hig * 4 / 3;
			pView.setLayoutParams(lp);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			// 竖屏时实景占满屏宽
			ViewGroup.LayoutParams lp = pView.getLayoutParams();
			lp.height = wid * 3 / 4;
			lp.width = wid;
			pView.setLayoutParams(lp);

		}
	}

	/**
	 * Registers the error, completion and click listeners on the current player objects. It is
	 * called again whenever a prepared listener or PlayMovie swaps in a new MediaPlayer, because a
	 * new instance has none of the old listeners.
	 */
	private void setListener() {
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				String err = "错误,";

				switch (what) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					err += "播放服务已挂起";
					break;
				}
				switch (extra) {
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					err += "安卓系统暂时不支持此格式媒体流或媒体文件";
					break;
				case MediaPlayer.MEDIA_ERROR_MALFORMED:
					err += "非标准的媒体流或特殊格式的媒体文件";
					break;
				case MediaPlayer.MEDIA_ERROR_IO:
					err += "媒体文件读写异常";
					break;
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					err += "和服务器连接超时，请检查网络或回到上一界面，重进本页面";
					break;
				}
				System.out.println(err);
				// Returning false marks the error as unhandled, so MediaPlayer then calls the
				// completion listener, which moves on to the other player.
				return false;
			}
		});
		// 一个片子播完后，时间未到末尾则准备另一个播放器
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				long endtime = getEndTime();
				// The waiting player is prepared only while the current minute minus the start
				// exceeds count; its prepared listener then swaps it onto the surface. Otherwise
				// the chain stops here, and the button shows the play icon.
				if (endtime - localeUnixTime > count) {
					view.setVisibility(View.VISIBLE);
					try {
						// prepareAsync throws IllegalStateException if the player was never given
						// a data source, as when onPrepared found no time left. That case is
						// caught and logged.
						nextMediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				bt.setBackgroundResource(R.drawable.movie_play_bt);
			}
		});
		// Mirrors the listener above for the second player, preparing mediaPlayer instead.
		nextMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				long endtime = getEndTime();
				if (endtime - localeUnixTime > count) {
					view.setVisibility(View.VISIBLE);
					try {
						mediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				bt.setBackgroundResource(R.drawable.movie_play_bt);
			}
		});
		nextMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				String err = "错误,";

				switch (what) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					err += "播放服务已挂起";
					break;
				}
				switch (extra) {
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					err += "安卓系统暂时不支持此格式媒体流或媒体文件";
					break;
				case MediaPlayer.MEDIA_ERROR_MALFORMED:
					err += "非标准的媒体流或特殊格式的媒体文件";
					break;
				case MediaPlayer.MEDIA_ERROR_IO:
					err += "媒体文件读写异常";
					break;
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					err += "和服务器连接超时，请检查网络或回到上一界面，重进本页面";
					break;
				}
				System.out.println(err);
				return false;
			}
		});

		// Steps back one segment. count drops by two, the idle player is reset and loaded with
		// segment count - 1, and the active player is sent past its end so its completion listener
		// prepares that segment. Example: with segment 5 on screen and count 7, count becomes 5
		// and segment 4 is loaded.
		bt_front.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				count = count - 2;
				if (mediaPlayer.isPlaying()) {
					view.setVisibility(View.VISIBLE);
					int endindex = mediaPlayer.getDuration();
					String url0 = baseurl + VideoDateUtil.TimeStamp2Date(""
							+ (localeUnixTime + count - 1)) + (localeUnixTime + count - 1) + ".mp4";
					System.out.println("nextMediaPlayer_" + count + " " + url0);
					try {
						nextMediaPlayer.reset();
						nextMediaPlayer.setDataSource(url0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Seeking to the duration plus 10000 ms lands past the end, so the player
					// completes and the normal completion path takes over.
					mediaPlayer.seekTo(endindex + 10000);
				}
				if (nextMediaPlayer.isPlaying()) {
					view.setVisibility(View.VISIBLE);
					int endindex = nextMediaPlayer.getDuration();
					String url0 = baseurl + VideoDateUtil.TimeStamp2Date(""
							+ (localeUnixTime + count - 1)) + (localeUnixTime + count - 1) + ".mp4";
					System.out.println("mediaPlayer_" + count + " " + url0);
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(url0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					nextMediaPlayer.seekTo(endindex + 10000);
				}
				// When paused, the flagged player is restarted after the seek so it can reach
				// completion.
				if (!mediaPlayer.isPlaying() && !nextMediaPlayer.isPlaying()) {
					if (isPausePressed1) {
						view.setVisibility(View.VISIBLE);
						int endindex = mediaPlayer.getDuration();
						String url0 = baseurl + VideoDateUtil.TimeStamp2Date(""
								+ (localeUnixTime + count - 1)) + (localeUnixTime + count - 1) + ".mp4";
						System.out.println("nextMediaPlayer_" + count + " " + url0);
						try {
							nextMediaPlayer.reset();
							nextMediaPlayer.setDataSource(url0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						mediaPlayer.seekTo(endindex + 10000);
						mediaPlayer.start();
						bt.setBackgroundResource(R.drawable.movie_stop_bt);
						isPausePressed1 = false;
					} else if (isPausePressed2) {
						view.setVisibility(View.VISIBLE);
						int endindex = nextMediaPlayer.getDuration();
						String url0 = baseurl + VideoDateUtil.TimeStamp2Date(""
								+ (localeUnixTime + count - 1)) + (localeUnixTime + count - 1) + ".mp4";
						System.out.println("mediaPlayer_" + count + " " + url0);
						try {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(url0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						nextMediaPlayer.seekTo(endindex + 10000);
						nextMediaPlayer.start();
						bt.setBackgroundResource(R.drawable.movie_stop_bt);
						isPausePressed2 = false;
					}
				}
			}
		});
		// Pausing saves the position and flags which player stopped. A press while neither plays
		// resumes whichever player is flagged and clears its flag.
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mediaPlayer.isPlaying()) {
					bt.setBackgroundResource(R.drawable.movie_play_bt);
					// 记住播放时长
					mediaPlayer.pause();
					postSize = mediaPlayer.getCurrentPosition();
					isPausePressed1 = true;
				} else if (nextMediaPlayer.isPlaying()) {
					bt.setBackgroundResource(R.drawable.movie_play_bt);
					nextMediaPlayer.pause();
					postSize2 = nextMediaPlayer.getCurrentPosition();
					isPausePressed2 = true;
				} else {
					if (isPausePressed1) {
						mediaPlayer.start();
						bt.setBackgroundResource(R.drawable.movie_stop_bt);
						isPausePressed1 = false;
					}
					if (isPausePressed2) {
						nextMediaPlayer.start();
						bt.setBackgroundResource(R.drawable.movie_stop_bt);
						isPausePressed2 = false;
					}

				}
			}
		});

		// Skips ahead by forcing the active or paused player past its end. The completion listener
		// then prepares the segment already loaded in the other player; count is not changed here.
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 如果第一个正在播放，那么应该马上seekto最后，第二个播放
				// 如果第二个正在播放，同理
				if (mediaPlayer.isPlaying()) {
					int endindex = mediaPlayer.getDuration();
					mediaPlayer.seekTo(endindex + 10000);
					view.setVisibility(View.VISIBLE);
				} else if (nextMediaPlayer.isPlaying()) {
					int endindex = nextMediaPlayer.getDuration();
					nextMediaPlayer.seekTo(endindex + 10000);
					view.setVisibility(View.VISIBLE);
				} else {
					if (isPausePressed1) {
						int endindex = mediaPlayer.getDuration();
						mediaPlayer.seekTo(endindex + 10000);
						mediaPlayer.start();
						bt.setBackgroundResource(R.drawable.movie_stop_bt);
						view.setVisibility(View.VISIBLE);
						isPausePressed1 = false;
					} else if (isPausePressed2) {
						int endindex = nextMediaPlayer.getDuration();
						nextMediaPlayer.seekTo(endindex + 10000);
						nextMediaPlayer.start();
						bt.setBackgroundResource(R.drawable.movie_stop_bt);
						view.setVisibility(View.VISIBLE);
						isPausePressed2 = false;
					}
				}
			}

		});

		// Tapping the video toggles the control rows, and bt_player_fix stays hidden in both
		// states.
		pView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (display) {
					ll_player_top.setVisibility(View.GONE);
					bt_player_fix.setText("没看到孩子？");
					rl.setVisibility(View.GONE);
					bt_player_fix.setVisibility(View.GONE);
					display = false;
				} else {
					rl.setVisibility(View.VISIBLE);
					ll_player_top.setVisibility(View.VISIBLE);
					pView.setVisibility(View.VISIBLE);
					bt_player_fix.setVisibility(View.GONE);
					display = true;
				}
			}
		});
		// A player is stopped and released here only if it is playing. Both fields are then set to
		// null, so onDestroy finds nothing to release.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
				}
				if (nextMediaPlayer != null) {
					if (nextMediaPlayer.isPlaying()) {
						nextMediaPlayer.stop();
						nextMediaPlayer.release();
					}
				}
				mediaPlayer = null;
				nextMediaPlayer = null;
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop throws IllegalStateException in states such as Idle, so it is wrapped and release
		// still runs.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (nextMediaPlayer != null) {
			try {
				nextMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			nextMediaPlayer.release();
			nextMediaPlayer = null;
		}
		System.gc();
	}

	/**
	 * Runs when mediaPlayer is prepared: it enables the controls, puts mediaPlayer on the surface,
	 * discards the other player and builds a new one holding the following segment.
	 */
	class MainPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
		int postsize = 0;

		public MainPlayerPreparedListener(int postsize) {
			super();
			this.postsize = postsize;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.i("hck", "play");
			Log.i("hck", "onPrepared 1_" + count);
			view.setVisibility(View.GONE);
			bt_player_fix.setText("没看到孩子？");
			bt_front.setEnabled(true);
			bt.setEnabled(true);
			bt_next.setEnabled(true);
			bt.setBackgroundResource(R.drawable.movie_stop_bt);
			display = false;
			if (nextMediaPlayer != null) {
				// On the first segment count is 1 and the other player is still the unprepared one
				// from init, so stop is skipped.
				if (count > 1) {
					nextMediaPlayer.stop();
				}
				// The outgoing player is detached from the surface before release, so only
				// mediaPlayer draws to it.
				nextMediaPlayer.setDisplay(null);
				nextMediaPlayer.release();
				nextMediaPlayer = null;
				mediaPlayer.setDisplay(pView.getHolder());
				mediaPlayer.start();
				// 时间未到末尾时，用新的播放器准备下一个片子
				try {
					long endtime = getEndTime();
					nextMediaPlayer = new MediaPlayer();
					// Example: with localeUnixTime 100, current minute 103 and count 2, 3 > 2, so
					// segment 102 is loaded and count becomes 3.
					if (endtime - localeUnixTime > count) {
						String nextUrl = baseurl + VideoDateUtil.TimeStamp2Date(""
								+ (localeUnixTime + count)) + (localeUnixTime + count) + ".mp4";
						System.out.println("nextMediaPlayer_" + count + " " + nextUrl);
						count++;
						nextMediaPlayer.setDataSource(nextUrl);
					}
					// The listener and setListener are attached even when no source was set, so
					// the new object always has handlers.
					nextMediaPlayer.setOnPreparedListener(new NextPlayerPreparedListener(0));
					setListener();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does the same swap as MainPlayerPreparedListener in the other direction: nextMediaPlayer
	 * takes the surface, and mediaPlayer is replaced by a fresh player holding the following
	 * segment.
	 */
	class NextPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
		int postsize = 0;

		public NextPlayerPreparedListener(int postsize) {
			super();
			this.postsize = postsize;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.i("hck", "play");
			Log.i("hck", "onPrepared 2_" + count);
			view.setVisibility(View.GONE);
			bt_player_fix.setText("没看到孩子？");
			bt_front.setEnabled(true);
			bt.setEnabled(true);
			bt_next.setEnabled(true);
			bt.setBackgroundResource(R.drawable.movie_stop_bt);
			display = false;
			if (nextMediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.setDisplay(null);
				mediaPlayer.release();
				mediaPlayer = null;
				nextMediaPlayer.setDisplay(pView.getHolder());
				nextMediaPlayer.start();
				// 时间未到末尾时，用新的播放器准备下一个片子
				try {
					long endtime = getEndTime();
					mediaPlayer = new MediaPlayer();
					if (endtime - localeUnixTime > count) {
						String url0 = baseurl + VideoDateUtil.TimeStamp2Date(""
								+ (localeUnixTime + count)) + (localeUnixTime + count) + ".mp4";
						System.out.println("mediaPlayer_" + count + " " + url0);
						count++;
						mediaPlayer.setDataSource(url0);
					}
					mediaPlayer.setOnPreparedListener(new MainPlayerPreparedListener(0));
					setListener();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (postsize > 0) {
					Log.i("hck", "seekTo ");
					nextMediaPlayer.seekTo(postsize);
				}
			}
		}
	}

	/**
	 * Started on a new thread by surfaceCreated. It reloads mediaPlayer with segment count, passes
	 * post to the prepared listener and prepares the player asynchronously.
	 */
	class PlayMovie implements Runnable {
		int post = 0;

		public void setPost(int post) {
			this.post = post;
		}

		@Override
		public void run() {
			Message message = Message.obtain();

			long endtime = getEndTime();
			// Past the limit only a finished toast is shown. Toasts go through runOnUiThread
			// because this code runs off the main thread.
			if (endtime - localeUnixTime < count) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "播放完毕...", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				try {
					Log.i("hck", "runrun " + " " + endtime);
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}

					// reset returns the player to Idle from any earlier state, so setDataSource is
					// accepted.
					mediaPlayer.reset();
					// Listeners are registered before the source is set, so errors during
					// preparation are reported.
					setListener();
					String url0 = baseurl + VideoDateUtil.TimeStamp2Date(""
							+ (localeUnixTime + count)) + (localeUnixTime + count) + ".mp4";
					System.out.println("mediaPlayer_start" + count + " " + url0);
					count++;
					mediaPlayer.setDataSource(url0);
					mediaPlayer.setDisplay(pView.getHolder());
					mediaPlayer.setOnPreparedListener(new MainPlayerPreparedListener(this.post));
					if (endtime - localeUnixTime > count && nextMediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.prepareAsync();

				} catch (Exception e) {
					message.what = 2;
					Log.e("hck", e.toString());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getBaseContext(), "抱歉，暂时不能播放...", Toast.LENGTH_LONG).show();
						}
					});

				}
			}
		}
	}

	/**
	 * The surface lifecycle drives playback: creation starts pm, and destruction stops both
	 * players and saves the position.
	 */
	private class surFaceView implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			long endtime = getEndTime();
			// Resume path: a saved position plus remaining time passes the flagged player's
			// position to pm. For example, pausing mediaPlayer at 42000 ms sets postSize to 42000,
			// which pm then carries.
			if ((postSize > 0 || postSize2 > 0) && endtime - localeUnixTime > count) {
				// 从暂停的位置继续播放
				if (isPausePressed1) {
					pm.setPost(postSize);
					isPausePressed1 = false;
				}
				if (isPausePressed2) {
					pm.setPost(postSize2);
					isPausePressed2 = false;
				}
				new Thread(pm).start();
				postSize = 0;
				view.setVisibility(View.GONE);
			} else {
				pm.setPost(0);
				new Thread(pm).start();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Saving happens only when mediaPlayer is playing. Its position goes into postSize, so
			// the next surfaceCreated sees a saved position.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				if (nextMediaPlayer != null && nextMediaPlayer.isPlaying()) {
					nextMediaPlayer.stop();
				}
				view.setVisibility(View.VISIBLE);
			}
		}

	}

}
