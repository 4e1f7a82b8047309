/*
 * Plays a video full screen from a URL whose file name is a timestamp in minutes, with play/pause,
 * a seek bar and a 61-item wheel that moves playback up to 30 minutes either way. A wheel change
 * waits 2.5 s in RunOnChanged, then PlayMovie runs on a worker thread: it rewrites the URL with
 * parseBasePath, puts a fresh MediaPlayer in place and prepares it. Ok then starts playback and
 * the once-a-second upDateSeekBar loop, which mHandler turns into seek-bar progress. The wheel
 * index is stored per video id in shared preferences. The surface callback starts the first load
 * and saves the position when the surface goes away, so playback resumes there.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.com.ixvelor.yxt.video.VideoDateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class VPlayerActivity extends Activity {
    /**
     * Keeps the upDateSeekBar loop going; while true it re-posts itself every second, and mHandler
     * clears it once the player is missing or not playing.
     */
    private boolean flag = true;
    private boolean isStop = false;
    private Button bt, backButton, bt_player_fix;
    private ProgressBar pb;
    private MediaPlayer mediaPlayer;
    private SurfaceView pView;
    private SeekBar seekbar;
    private upDateSeekBar update;
    /**
     * Playback position in ms, saved on pause or when the surface is destroyed and reset to 0 on
     * completion; surfaceCreated resumes from it when it is above 0.
     */
    private int postSize;
    /**
     * Whether the top bar and the control row are shown; tapping the video toggles it.
     */
    private boolean display;
    /**
     * Each message is one tick from upDateSeekBar, and it also drives flag, which decides whether
     * the loop goes on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                System.out.println("mHandler: null");
                flag = false;
            } else if (mediaPlayer.isPlaying()) {
                System.out.println("mediaPlayer.isPlaying()");
                flag = true;
                int position = mediaPlayer.getCurrentPosition();
                int mMax = mediaPlayer.getDuration();
                int sMax = seekbar.getMax();
                int pgs = 0;
                System.out.println("position: " + position + " mMax: " + mMax + " sMax: " + sMax);

                // Maps ms to the 0..100 bar: position 30000 of 120000 with max 100 gives 25; a
                // zero duration leaves pgs at 0.
                if (mMax != 0) {
                    pgs = position * sMax / mMax;
                }
                // Within the last second of the clip, pgs is set to the duration value itself
                // instead of the scaled value.
                if (position + 1000 > mMax) {
                    pgs = mMax;
                }
                seekbar.setProgress(pgs);
            } else {
                System.out.println("return");
                // Stopping here ends the loop; the play button posts update again when flag is
                // false.
                flag = false;
                mHandler.removeCallbacks(update);
            }
        }
    };
    private String url, vid;
    private LinearLayout rl, ll_player_top, ll_player_middle;
    private PlayMovie pm;
    private RunOnChanged runonchanged;
    private WheelView cities;
    /**
     * Wheel position 0..60; the playback offset is wheelindex - 30 minutes, so 30 is the
     * recording's own start.
     */
    int wheelindex;
    /**
     * Minutes parsed from the URL's file name, or -1 when the URL has no dot.
     */
    long localeUnixTime;
    String localDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set layout to fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Appending "" turns a missing extra into the text "null", which has no dot, so
            // getUnixTime returns -1.
            url = getIntent().getStringExtra("url") + "";
            vid = getIntent().getStringExtra("vid") + "";
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
            vid = "";
        }
        localeUnixTime = getUnixTime(url);
        if (localeUnixTime != -1) {
            // 1000 minutes, for example, shows as 16:40 in a UTC time zone.
            localDay = TimeStamp2HHmm((localeUnixTime) + "");
        }

        init();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void init() {
        mediaPlayer = new MediaPlayer();
        update = new upDateSeekBar();
        setContentView(R.layout.vp);
        backButton = (Button) findViewById(R.id.back);

        seekbar = (SeekBar) findViewById(R.id.seekbar);

        // With max 100, progress reads as a percentage of the duration.
        seekbar.setMax(100);

        bt = (Button) findViewById(R.id.play);
        // Stays disabled until Ok reports the player prepared.
        bt.setEnabled(false);
        pView = (SurfaceView) findViewById(R.id.mSurfaceView);
        pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        pView.getHolder().setKeepScreenOn(true);
        pView.getHolder().addCallback(new surFaceView());
        rl = (LinearLayout) findViewById(R.id.rl2);
        ll_player_top = (LinearLayout) findViewById(R.id.ll_player_top);
        ll_player_middle = (LinearLayout) findViewById(R.id.ll_player_middle);
        pb = (ProgressBar) findViewById(R.id.pb);
        bt_player_fix = (Button) findViewById(R.id.bt_player_fix);
        bt_player_fix.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ll_player_middle.getVisibility() == View.GONE) {
                    ll_player_middle.setVisibility(View.VISIBLE);
                    bt_player_fix.setText("取消");
                } else {
                    ll_player_middle.setVisibility(View.GONE);
                    bt_player_fix.setText("没看到孩子？");
                }
            }
        });
        runonchanged = new RunOnChanged();
        pm = new PlayMovie();

        SharedPreferences pref = getSharedPreferences("yxtData", MODE_PRIVATE);
        // A video with no stored choice starts at index 30, the unshifted recording.
        wheelindex = pref.getInt("115playtime" + vid, 30);

        cities = (WheelView) findViewById(R.id.city);
        // All 61 offsets, -30 to +30 minutes, stay visible.
        cities.setVisibleItems(61);
        cities.setWheelBackground(R.drawable.wheel_bg_holo);
        cities.setWheelForeground(R.drawable.wheel_val_holo);
        cities.setShadowColor(0xFF000000, 0x88000000, 0x00000000);
        cities.setViewAdapter(new CityAdapter(this));
        cities.setCurrentItem(wheelindex);
        cities.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each new change cancels the pending reload, so only the last position after 2.5
                // s of stillness triggers one.
                mHandler.removeCallbacks(runonchanged);
                wheelindex = newValue;
                mHandler.postDelayed(runonchanged, 2500);

            }
        });

    }

    /**
     * 视频播放监听事件处理
     */
    private void setListener() {
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                flag = false;
                bt.setBackgroundResource(R.drawable.movie_play_bt);
                // With postSize 0 a later surfaceCreated loads from the beginning.
                postSize = 0;
            }
        });

        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    bt.setBackgroundResource(R.drawable.movie_play_bt);
                    mediaPlayer.pause();
                    // The position is kept so a recreated surface can resume from it.
                    postSize = mediaPlayer.getCurrentPosition();
                } else {
                    // The loop stopped when playback paused, so it is restarted once here.
                    if (!flag) {
                        flag = true;
                        mHandler.removeCallbacks(update);
                        mHandler.post(update);
                    }

                    mediaPlayer.start();
                    bt.setBackgroundResource(R.drawable.movie_stop_bt);
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar back to ms: progress 50 of max 100 on a 120000 ms clip seeks to
                // 60000.
                int value = seekbar.getProgress() * mediaPlayer.getDuration() / seekbar.getMax();
                mediaPlayer.seekTo(value);
                isStop = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isStop = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        pView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first closes the middle panel if it is open; only otherwise does it toggle
                // the control bars.
                if (ll_player_middle.getVisibility() == View.VISIBLE) {
                    ll_player_middle.setVisibility(View.GONE);
                    bt_player_fix.setText("没看到孩子？");
                } else if (display) {
//                    设置控制条隐藏
                    ll_player_top.setVisibility(View.GONE);
                    bt_player_fix.setText("没看到孩子？");
                    rl.setVisibility(View.GONE);
                    display = false;
                } else {
//                    设置控制条显示
                    rl.setVisibility(View.VISIBLE);
                    ll_player_top.setVisibility(View.VISIBLE);

                    pView.setVisibility(View.VISIBLE);
                    // Showing the controls also resizes the video view to fill its parent.
                    LayoutParams lp = pView.getLayoutParams();
                    lp.height = LayoutParams.FILL_PARENT;
                    lp.width = LayoutParams.FILL_PARENT;
                    pView.setLayoutParams(lp);
                    display = true;
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                // With the field null, onDestroy skips its own stop and release, and mHandler ends
                // the seek-bar loop.
                mediaPlayer = null;
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        System.gc();
    }

    /**
     * The timestamp is in minutes. The folders are those of the school's time zone, as the
     * server names them (VideoDateUtil).
     */
    public String TimeStamp2Date(String timestampString) {
        return VideoDateUtil.TimeStamp2Date(timestampString);
    }

    /**
     * Multiplies minutes by 60000 to get ms and formats the hour and minute in the device's
     * default time zone; non-numeric text throws NumberFormatException.
     */
    public String TimeStamp2HHmm(String timestampString) {
        Long timestamp = Long.parseLong(timestampString) * 60 * 1000;
        String date = new SimpleDateFormat("HH:mm").format(new java.util.Date(timestamp));
        return date;
    }


    String parseBasePath(String basePath, int min) {
        String retString = "";
        int end1 = basePath.lastIndexOf(".");
        if (end1 == -1) {
            return retString;
        }
        String str0 = basePath.substring(0, end1);
        int end2 = str0.lastIndexOf("/");
        // The text between the last slash and the last dot must be a number, or parsing throws and
        // PlayMovie shows its error toast.
        long unixTime = Long.parseLong(str0.substring(end2 + 1));


        long unixTime1 = unixTime + min;
        String[] strs1 = basePath.split("/");
        // Splitting needs at least eight segments; fewer throws ArrayIndexOutOfBoundsException,
        // caught the same way in PlayMovie.
        strs1[7] = unixTime1 + "";
        // Splitting on "/" leaves strs1[1] empty after the scheme, so "//" plus strs1[2] puts the
        // host back.
        String strTmp = strs1[0] + "//" + strs1[1] + strs1[2] + "/" + strs1[3] + "/" + strs1[4] + "/" + TimeStamp2Date(strs1[7]) + strs1[7] + basePath.substring(end1);

        return strTmp;

    }

    /**
     * Reads the minute stamp the same way parseBasePath does, returning -1 when the path has no
     * dot.
     */
    long getUnixTime(String basePath) {
        long unixTime = -1;
        int end1 = basePath.lastIndexOf(".");
        if (end1 == -1) {
            return unixTime;
        }
        String str0 = basePath.substring(0, end1);
        int end2 = str0.lastIndexOf("/");
        unixTime = Long.parseLong(str0.substring(end2 + 1));

        return unixTime;
    }

    /**
     * Wheel labels: each item shows the clock time of its offset from localeUnixTime, and the
     * centre item shows a fixed text instead.
     */
    private class CityAdapter extends AbstractWheelTextAdapter {
        final String[] citiesStrs = new String[61];

        /**
         * Constructor
         */
        protected CityAdapter(Context context) {
            super(context, R.layout.city_holo_layout, NO_RESOURCE);
            // Index i here is offset i - 30; with stamp 1000, index 0 shows the time for minute
            // 970.
            for (int i = 0; i < 30; i++) {
                citiesStrs[i] = TimeStamp2HHmm((localeUnixTime -30 +i)+"") + "";
            }

            // Index 30 carries a fixed label instead of a time, as the zero offset.
            citiesStrs[30] = "起始点";
            for (int i = 1; i < 31; i++) {
                // Index i + 30 is offset +i, so index 60 shows stamp + 30.
                citiesStrs[i+30] = TimeStamp2HHmm((localeUnixTime + i)+"") + "";
            }

            setItemTextResource(R.id.city_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return citiesStrs.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return citiesStrs[index];
        }
    }

    /**
     * Returns the wheel to the unshifted start and stores that choice for this video before moving
     * the wheel.
     */
    public void resetWheel(View v) {
        wheelindex = 30;
        SharedPreferences pref = getSharedPreferences("yxtData", MODE_PRIVATE);
        pref.edit().putInt("115playtime" + vid, wheelindex).commit();
        cities.setCurrentItem(wheelindex);
    }

    // 在后台线程中准备并播放视频
    class PlayMovie implements Runnable {
        int post;

        public PlayMovie() {
            post = 0;
        }

        public void setPost(int post) {
            this.post = post;
        }

        @Override
        public void run() {
            Message message = Message.obtain();
            try {
                Log.i("hck", "runrun  " + url);
                // Index 25, for example, loads the file for 5 minutes before the original stamp.
                String newUrl = parseBasePath(url, wheelindex - 30);
                Log.i("hck", "newUrl  " + newUrl);
                // The old player is discarded and a fresh one is built, so the new data source can
                // be set on an idle instance. The old one is released on the UI thread, after the
                // field points at the new one, so the buttons and the handler never use a released
                // player.
                mediaPlayer.reset();
                final MediaPlayer old = mediaPlayer;
                mediaPlayer = new MediaPlayer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        old.release();
                    }
                });
                setListener();
                mediaPlayer.setDataSource(newUrl);
                mediaPlayer.setDisplay(pView.getHolder());
                // The listener carries the start position, so playback can resume at it once
                // prepared.
                mediaPlayer.setOnPreparedListener(new Ok(post));

                // Blocks this worker thread until the stream is ready; any failure above or here
                // ends in the catch.
                mediaPlayer.prepare();
            } catch (Exception e) {
                message.what = 2;
                Log.e("hck", e.toString());

                // Toasts must be shown on the UI thread, hence the hand-off.
                VPlayerActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(VPlayerActivity.this.getBaseContext(), "抱歉，暂时不能播放...", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    // 用于在已播放/在播放/暂停的基础上改变播放视频
    public class RunOnChanged implements Runnable {
        @Override
        public void run() {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                if (ll_player_middle != null) {
                    ll_player_middle.setVisibility(View.GONE);
                }
                if (ll_player_top != null) {
                    ll_player_top.setVisibility(View.GONE);
                }
                pb.setVisibility(View.VISIBLE);
                // A wheel change always starts the new file at its beginning.
                pm.setPost(0);
                new Thread(pm).start();

                SharedPreferences pref = getSharedPreferences("yxtData", MODE_PRIVATE);
                // The choice is saved only after the reload has started, so the next visit opens
                // at the same offset.
                pref.edit().putInt("115playtime" + vid, wheelindex).commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 视频准备完成后开始播放，并跳转到记录的位置
    class Ok implements OnPreparedListener {
        int postSize;

        public Ok(int postSize) {
            this.postSize = postSize;
        }

        /**
         * Hides the spinner, enables the play button, hides the controls and starts the player in
         * the field, then seeks if a position was carried in.
         */
        public void onPrepared(MediaPlayer mp) {
            Log.i("hck", "play");
            Log.i("hck", "post " + postSize);
            pb.setVisibility(View.GONE);
            bt_player_fix.setText("没看到孩子？");
            bt.setEnabled(true);
            bt.setBackgroundResource(R.drawable.movie_stop_bt);
            display = false;

            if (mediaPlayer != null) {
                mediaPlayer.start();

                if (postSize > 0) {
                    Log.i("hck", "seekTo ");
                    mediaPlayer.seekTo(postSize);
                }
                // Removing first keeps at most one update loop queued.
                mHandler.removeCallbacks(update);
                mHandler.post(update);

            }
        }
    }


    // 用于视频播放器surFaceView的设置
    private class surFaceView implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // A position saved on surfaceDestroyed means the surface was recreated, so the reload
            // resumes there.
            if (postSize > 0 && url != null) {
                pm.setPost(postSize);
                new Thread(pm).start();
                flag = true;
                int sMax = seekbar.getMax();
                int mMax = mediaPlayer.getDuration();
                // Sets the bar from the saved position: 60000 of 120000 ms gives 50.
                seekbar.setProgress(postSize * sMax / mMax);
                postSize = 0;
                pb.setVisibility(View.GONE);
            } else {
                pm.setPost(0);
                new Thread(pm).start();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Playback cannot outlive the surface, so the position is saved and the loop stops
            // until the surface returns.
            if (mediaPlayer != null && (mediaPlayer.isPlaying())) {
                postSize = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                flag = false;
                pb.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * One tick per second: asks mHandler to update the bar, then re-posts itself while flag is
     * true.
     */
    class upDateSeekBar implements Runnable {
        @Override
        public void run() {
            mHandler.sendMessage(Message.obtain());
            if (flag) {
                mHandler.postDelayed(update, 1000);
            }
        }
    }


}
