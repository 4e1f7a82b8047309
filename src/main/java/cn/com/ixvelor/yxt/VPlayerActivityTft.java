/*
 * Plays a run of one-minute MP4 clips back to back in full screen, alternating between two
 * MediaPlayer instances so that the next clip is always loaded while the current one plays.
 * onCreate builds the list of clip URLs from the intent extras, one per minute, and init sets up
 * the views. Each time the SurfaceView's surface is created, a PlayMovie runnable loads the head
 * of the pending list into mediaPlayer. Ok and Ok2 then hand playback between the two players and
 * load the following clip. The count field and the urls/Baseurls lists are shared state that lets
 * playback restart from the clip that was playing.
 */
package cn.com.ixvelor.yxt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.com.ixvelor.utils.DateTools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Fields are read and written from the UI thread, the PlayMovie worker thread and MediaPlayer
 * callbacks without synchronization.
 */
public class VPlayerActivityTft extends Activity {

	private SurfaceView pView;
	private MediaPlayer mediaPlayer, nextMediaPlayer;
	private MediaPlayer currentPlayer;
	private Button bt, backButton;
	private SeekBar seekbar;

	/**
	 * Set by the completion listeners, surfaceCreated, surfaceDestroyed, the play button and
	 * mHandler; in this class it is read only by the play button.
	 */
	private boolean flag = true;

	private boolean isStop = false;
	/**
	 * Tracks whether the top bar and controls are showing; pView clicks flip it, and each prepared
	 * callback resets it to false.
	 */
	private boolean display;
	/**
	 * Playback offset in milliseconds saved on pause or when the surface goes away; surfaceCreated
	 * passes it to PlayMovie and then clears it.
	 */
	private int postSize;
	private int postSize2;
	private String vid;
	private View view;
	private LinearLayout rl;
	private LinearLayout ll_player_top;
	private LinearLayout ll_player_middle;
	private Button bt_player_fix;
	private PlayMovie pm;
	int wheelindex;
	String baseurl;
	private int tempIndexLen;

	String datefrom;
	String dateto;
	String localDay;

	long localeUnixTime;

	/**
	 * Needs an "item" string-array extra of exactly four entries: two parts of the base URL, the
	 * start date and the end date.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String[] item=null;
		try {
			Intent intent = getIntent();
			item = intent.getStringArrayExtra("item");

		} catch (Exception e) {

			e.printStackTrace();

		}
		// With a missing or wrong-sized extra, the method returns before init(), so no layout or
		// players are set up.
		if (item==null || item.length!=4) {
			Toast.makeText(this, "\u6570\u636e\u5f02\u5e38", Toast.LENGTH_LONG).show();
			return;
		}
		 baseurl=item[0]+item[1]+"/";
		 datefrom=item[2];
		 dateto=item[3];
		 localeUnixTime = DateTools.getMinsOfDateString(datefrom);
		 localeUnixTime = DateTools.getMinsOfDateString(datefrom);
		// An empty end date becomes the current time in whole minutes since the epoch, written as
		// a decimal string. That string then goes through the same conversion as a date string.
		if ("".equals(dateto)) {
			dateto = System.currentTimeMillis() / 60000 + "";
		}
		 long endtime = DateTools.getMinsOfDateString(dateto);
		 // One clip per minute; if the end does not come after the start, the loop below adds no
		 // URLs.
		 tempIndexLen=(int) (endtime-localeUnixTime);
		// one clip per minute between the start and end time
		for(int i=0;i<tempIndexLen;i++){
    		// For example, minute 60 gives 60*60000 = 3600000 ms, which TimeStamp2Date renders in
    		// GMT+8 as "1970/01/01/09/", so the URL is baseurl + "1970/01/01/09/60.mp4".
    		String itemurl=baseurl+TimeStamp2Date(localeUnixTime+i+"")+(localeUnixTime+i)+".mp4";
    		Baseurls.add(itemurl);
    		urls.add(itemurl);
    	}

		init();
		
	}

	/**
	 * Both players are created here so that PlayMovie and setListener can find them before the
	 * surface exists; playback starts only when surfaceCreated runs.
	 */
	private void init() {
		
		mediaPlayer = new MediaPlayer();
		nextMediaPlayer=new MediaPlayer();
		setContentView(R.layout.vpt);
		backButton = (Button) this.findViewById(R.id.back);
		seekbar = (SeekBar) this.findViewById(R.id.seekbar);
		seekbar.setVisibility(View.GONE);
		bt = (Button) this.findViewById(R.id.play);
		bt.setEnabled(false);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int wid = metric.widthPixels; 
		pView = (SurfaceView) this.findViewById(R.id.mSurfaceView);
		pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		pView.getHolder().setKeepScreenOn(true);
		pView.getHolder().addCallback(new surFaceView());
		LayoutParams lp1 = pView.getLayoutParams();  
		// A 4:3 box across the full screen width, e.g. 1080 px wide gives 810 px high.
		lp1.height = wid*3/4;  
		lp1.width = wid; 
		pView.setLayoutParams(lp1);
		rl = (LinearLayout) this.findViewById(R.id.rl2);
		ll_player_top=(LinearLayout) this.findViewById(R.id.ll_player_top);
		ll_player_middle=(LinearLayout) this.findViewById(R.id.ll_player_middle);
		view=this.findViewById(R.id.pb);
		bt_player_fix=(Button) this.findViewById(R.id.bt_player_fix);
		// Toggles the middle panel and swaps the button text between its two captions.
		bt_player_fix.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ll_player_middle.getVisibility()==View.GONE){
					ll_player_middle.setVisibility(View.VISIBLE);
					bt_player_fix.setText("\u53d6\u6d88");
				}else{
					ll_player_middle.setVisibility(View.GONE);
					bt_player_fix.setText("\u6ca1\u770b\u5230\u5b69\u5b50\uff1f");
				}
			}
		});
		pm = new PlayMovie();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	DisplayMetrics metric = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metric); 
	int wid = metric.widthPixels; 
	int hig = metric.heightPixels; 
	System.out.println("wid"+wid+" hig"+hig); 
	super.onConfigurationChanged(newConfig); 
	// In landscape the surface fills the screen height at 4:3, e.g. 1080 px high gives 1440 px
	// wide. In portrait it returns to the full-width box set up in init.
	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  
		ViewGroup.LayoutParams lp = pView.getLayoutParams();  
		lp.height = hig;  
		lp.width = hig*4/3; 
		pView.setLayoutParams(lp);  
	}	  
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
			ViewGroup.LayoutParams lp = pView.getLayoutParams();  
		lp.height = wid*3/4;  
		lp.width = wid; 
		pView.setLayoutParams(lp);  
		}   

	} 
	/**
	 * Called from Ok and Ok2 after each handover, so it re-registers the listeners on whichever
	 * player objects the fields hold at that moment.
	 */
	private void setListener() {
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {  
		@Override  
        public boolean onError(MediaPlayer mp, int what, int extra) {  
           // Returning false lets the platform go on to call the completion listener after an
           // error.
           return false;  
         }  
        }); 
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// count is the number of clips finished; it must advance before surfaceCreated
				// next rebuilds urls, or playback would restart from an already played clip.
				count++;
				flag = false;
				// Preparing the other player fires its Ok2 listener, which starts it and queues
				// the clip after it.
				if(count<Baseurls.size()){
					try {
						nextMediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
                }
				bt.setBackgroundResource(R.drawable.movie_play_bt);
			}
		});
		// Mirror of the listener above with the roles of the two players swapped; preparing
		// mediaPlayer fires its Ok listener.
		nextMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				count++;
				flag = false;
				if(count<Baseurls.size()){
					try {
						mediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
                }
				
				bt.setBackgroundResource(R.drawable.movie_play_bt);
			}
		});
		
		bt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Resuming starts currentPlayer, the player that was last started.
				if (!(mediaPlayer!=null&&mediaPlayer.isPlaying())&&!(nextMediaPlayer!=null&&nextMediaPlayer.isPlaying())) {
					if (!flag) {
						flag =true;
					}
					if (currentPlayer!=null) {
						currentPlayer.start();
					}
					bt.setBackgroundResource(R.drawable.movie_stop_bt);
				} else {
					bt.setBackgroundResource(R.drawable.movie_play_bt);
					// Reached only when one of the two players is playing, on the assumption that
					// it is currentPlayer.
					currentPlayer.pause();
					// The paused player's position is saved here.
					postSize=currentPlayer.getCurrentPosition();
				}

			}
		});
		// Tapping the video first closes the middle panel if it is open; otherwise it shows or
		// hides the top bar and control row.
		pView.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				if (ll_player_middle.getVisibility()==View.VISIBLE) {
					ll_player_middle.setVisibility(View.GONE);
					bt_player_fix.setText("\u6ca1\u770b\u5230\u5b69\u5b50\uff1f");
				} else {
					if (display) {
						ll_player_top.setVisibility(View.GONE);
						bt_player_fix.setText("\u6ca1\u770b\u5230\u5b69\u5b50\uff1f");
						rl.setVisibility(View.GONE);
						display = false;
					} else {
						rl.setVisibility(View.VISIBLE);
						ll_player_top.setVisibility(View.VISIBLE);
						pView.setVisibility(View.VISIBLE);
						display = true;
					}
				}

			}
		});
		backButton.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {

				// Only mediaPlayer is stopped here; onDestroy, which follows finish, releases
				// nextMediaPlayer.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				mediaPlayer = null;
				VPlayerActivityTft.this.finish();
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(mediaPlayer!=null){
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer=null;
		}
        if(nextMediaPlayer!=null){
        nextMediaPlayer.stop();
        nextMediaPlayer.release();
        nextMediaPlayer=null;
        }
		System.gc();
	}
	/**
	 * Reads duration and position from mediaPlayer only, never nextMediaPlayer, and sets flag from
	 * whether it is playing.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                if (mediaPlayer == null) {
                        System.out.println("mHandler: null");
                        flag = false;
                } else {
                        int current = 0;
                        int total = mediaPlayer.getDuration();
                        if (mediaPlayer.isPlaying()) {
                                System.out.println("mediaPlayer.isPlaying()");
                                flag = true;
                                current = mediaPlayer.getCurrentPosition();
                        }
                        if (mediaPlayer.getCurrentPosition() == mediaPlayer.getDuration()) {
                                System.out.println("mHandler.removeCallbacks(update)");
                        }
                }
        }
};

private class surFaceView implements Callback {

	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	
	public void surfaceCreated(SurfaceHolder holder) {
		// urls is rebuilt from the clip that was playing, so playback restarts from that clip.
		// With a saved position it resumes at that offset. Without one it starts at 0.
		urls.clear();
		// Clips already finished (the first count entries) are dropped from the rebuilt list.
		urls.addAll(Baseurls.subList(count, Baseurls.size()));
		// The saved offset is applied only when a clip remains; otherwise PlayMovie runs with 0
		// and shows its end-of-playback toast.
		if (postSize > 0 && urls.size() != 0) {
			pm.setPost(postSize);
            new Thread(pm).start();
			flag = true;
			postSize=0;
			
			view.setVisibility(View.GONE);
		} 
		else {
			pm.setPost(0);
            new Thread(pm).start();
		}

	}

	
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// The position is taken from mediaPlayer even when nextMediaPlayer is the one playing,
			// and nothing is saved if mediaPlayer is not playing.
			postSize = mediaPlayer.getCurrentPosition();
			if (nextMediaPlayer != null) {
				postSize2 = nextMediaPlayer.getCurrentPosition();
			}
			mediaPlayer.stop();
			if (nextMediaPlayer != null) {
				nextMediaPlayer.stop();
			}
			flag = false;
			view.setVisibility(View.VISIBLE);
		}
	}
}

/**
 * Runs on a worker thread started from surfaceCreated, so any UI feedback has to go through
 * runOnUiThread.
 */
class PlayMovie implements Runnable {
	int post = 0;
	PlayMovie() {
	}
	public void setPost(int post) {
		this.post = post;
	}
	public void run() {
		Message message = Message.obtain();
		// This Toast, like the error toast below, is posted with runOnUiThread.
		if (urls.size() == 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "\u64ad\u653e\u5b8c\u6bd5...",
							Toast.LENGTH_LONG).show();
				}
			});
        }else{
        	try {
        		Log.i("hck","runrun  "+urls.get(0));
        		// A player must be reset to idle before setDataSource can be called again.
        		if(mediaPlayer.isPlaying()){
        			mediaPlayer.stop();
        		}
        		mediaPlayer.reset();
        		// Removing the head of urls is what moves the playlist forward. Each clip is
        		// removed when it is loaded into a player.
        		String url0=urls.remove(0);
				mediaPlayer.setDataSource(url0);
				mediaPlayer.setDisplay(pView.getHolder());
				mediaPlayer.setOnPreparedListener(new Ok(post));
				// nextMediaPlayer is reset only when another clip follows, so the Ok handler can
				// then release it.
				if(urls.size()!=0){
					if(nextMediaPlayer.isPlaying()){
						nextMediaPlayer.stop();
	        		}
	        		nextMediaPlayer.reset();
				}
				// Preparation finishes asynchronously; the Ok listener set above does the start
				// and seek.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				message.what = 2;
				Log.e("hck", e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getBaseContext(), "\u62b1\u6b49\uff0c\u6682\u65f6\u4e0d\u80fd\u64ad\u653e...", Toast.LENGTH_LONG).show();		
					}
				});
			}
        }
	}
}
/**
 * Index into Baseurls of the clip currently playing; it only ever increases.
 */
int count = 0;
// starts mediaPlayer and loads the following clip into a fresh nextMediaPlayer
class Ok implements OnPreparedListener {
	int postsize = 0;
	public Ok(int postsize) {
		this.postsize = postsize;
	}
	
	/**
	 * Playback starts only if nextMediaPlayer is non-null at this point; the old next player is
	 * released and replaced so each handover uses a fresh instance.
	 */
	public void onPrepared(MediaPlayer mp) {
		Log.i("hck", "play");
		Log.i("hck", "post " + this.postsize);
			view.setVisibility(View.GONE);
			bt_player_fix.setText("\u6ca1\u770b\u5230\u5b69\u5b50\uff1f");
			bt.setEnabled(true);
			bt.setBackgroundResource(R.drawable.movie_stop_bt);
			display = false;

				if(nextMediaPlayer!=null){
				nextMediaPlayer.stop();
				nextMediaPlayer.setDisplay(null);
				nextMediaPlayer.release();
				nextMediaPlayer=null;
				
				mediaPlayer.setDisplay(pView.getHolder());
	        	mediaPlayer.start();
	        	currentPlayer = mediaPlayer;
					try {
						if(urls.size()!=0){
							nextMediaPlayer = new MediaPlayer();
		        			String url1=urls.remove(0);
		                	nextMediaPlayer.setDataSource(url1);
		                	nextMediaPlayer.setOnPreparedListener(new Ok2(0));
		                	// Listeners are attached after the new player exists, because
		                	// setListener reads the nextMediaPlayer field.
		                	setListener();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				    // The seek happens after start(), so a resumed clip briefly plays from 0
				    // before jumping to the saved offset.
				    if (this.postsize > 0) {
				    	Log.i("hck", "seekTo ");
				    	mediaPlayer.seekTo(this.postsize);
				     }
				}
		}    
	}
	// starts nextMediaPlayer and loads the following clip into a fresh mediaPlayer
	class Ok2 implements OnPreparedListener {
		int postsize = 0;
		public Ok2(int postsize) {
			this.postsize = postsize;
		}
		
		/**
		 * Runs when nextMediaPlayer is prepared; it releases mediaPlayer and creates a new one for
		 * the clip after this one.
		 */
		public void onPrepared(MediaPlayer mp) {
			Log.i("hck", "play");
			Log.i("hck", "post " + this.postsize);
				view.setVisibility(View.GONE);
				bt_player_fix.setText("\u6ca1\u770b\u5230\u5b69\u5b50\uff1f");
				bt.setEnabled(true);
				bt.setBackgroundResource(R.drawable.movie_stop_bt);
				display = false;

					if(nextMediaPlayer!=null){
					mediaPlayer.stop();
					mediaPlayer.setDisplay(null);
					mediaPlayer.release();
					mediaPlayer=null;
					
			    nextMediaPlayer.setDisplay(pView.getHolder());
		        nextMediaPlayer.start();
		        currentPlayer = nextMediaPlayer;
						try {
							if(urls.size()!=0){
								mediaPlayer = new MediaPlayer();
			        			String url1=urls.remove(0);
			                	mediaPlayer.setDataSource(url1);
			                	mediaPlayer.setOnPreparedListener(new Ok(0));
			                	setListener();
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					    if (this.postsize > 0) {
					    	Log.i("hck", "seekTo ");
					    	nextMediaPlayer.seekTo(this.postsize);
					    }
					}
			}    
		}		

	/**
	 * Full list of clip URLs in time order, built once in onCreate.
	 */
	private ArrayList<String> Baseurls = new ArrayList<String>();
	/**
	 * Clips not yet loaded into a player; PlayMovie, Ok and Ok2 consume it from the front.
	 */
	private ArrayList<String> urls = new ArrayList<String>();



@SuppressLint("SimpleDateFormat")
public String TimeStamp2Date(String timestampString) {

	// The argument is a minute count since the epoch; multiplying by 60*1000 gives milliseconds
	// for Date.
	Long timestamp = Long.parseLong(timestampString) *60*1000;

	// The trailing slash lets the result be followed directly by the minute and file name when
	// building a clip URL.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/");

	sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

	String date = sdf.format(new java.util.Date(timestamp));

	return date;

}
@SuppressLint("SimpleDateFormat")
public String TimeStamp2HHmm(String timestampString) {

	// Unlike TimeStamp2Date, this uses the device's default time zone.
	Long timestamp = Long.parseLong(timestampString) *60*1000;

	String date = new SimpleDateFormat("HH:mm").format(new java.util.Date(timestamp));

	return date;

}
/**
 * Shifts a clip URL by min minutes. It reads the number just before the last "." and adds min. It
 * then rebuilds the URL from the first five "/"-separated pieces, a fresh date folder and the new
 * number, keeping the original extension.
 */
String parseBasePath(String basePath,int min){
	int end1 = basePath.lastIndexOf(".");
	// Without a "." there is no clip number, so an empty string is returned.
	if(end1==-1)return "";
	String str0 = basePath.substring(0,end1);
	int end2 = str0.lastIndexOf("/");
	long unixTime = Long.parseLong(str0.substring(end2+1));
	long unixTime1 = unixTime+min;
	String[] strs1 = basePath.split("/");
	// Needs at least eight "/"-separated pieces or this index is out of bounds.
	strs1[7] = ""+unixTime1;
	return strs1[0]+"//"+strs1[1]+strs1[2]+"/"+strs1[3]+"/"+strs1[4]+"/"+TimeStamp2Date(strs1[7])+strs1[7]+basePath.substring(end1);
}
/**
 * Returns the number between the last "/" and the last "." (for example 60 for ".../60.mp4"), or
 * -1 if the path has no ".".
 */
long getUnixTime(String basePath){
	int end1 = basePath.lastIndexOf(".");
	if(end1==-1)return -1;
	String str0 = basePath.substring(0,end1);
	int end2 = str0.lastIndexOf("/");
	return Long.parseLong(str0.substring(end2+1));
}
}
