/*
 * Shows one image, downloaded from the URL carried as the launching intent's action, in a
 * DragImageView while a text view shows download percent. onCreate sizes the title bar and builds
 * a main-thread handler, then init wires the back button, gives the view its usable size (screen
 * height minus status bar top) and starts DownImageTask. showTitle sends message 1 to show the
 * title bar and, 3.5 seconds later from a background HandlerThread, message 0 to animate and hide
 * it; the handler and the isShow flag are what they share.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.ui.DragImageView;
import cn.com.ixvelor.utils.CustomerHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 图片阅览，可拖曳
 *
 */
public class DragActivity extends Activity
{
	private DragImageView dragImageView;
	
	/**屏幕高度*/
	private int screen_H;
	
	/**屏幕宽度*/
	private int screen_W;
	
	/**标题条*/
	private RelativeLayout gallery_title;
	
	private Handler handler;
	
	/**进度条文字*/
	private TextView txtPro;
	private ViewTreeObserver viewTreeObserver; 
	
	/**获取状态栏的高度*/
	private int state_height;
	
	private showTitle sTitle = new showTitle();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dragimage);
		
		//取屏幕宽度和高度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screen_W = metric.widthPixels;
		screen_H = metric.heightPixels;
		
		//设置标题条高度宽度
		gallery_title = (RelativeLayout) findViewById(R.id.drag_title);
		// Bar spans full width and one twelfth of the height by integer division, e.g. a 1080x1920
		// screen gives 1080x160 px.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screen_W,screen_H/12);
		gallery_title.setLayoutParams(param);
		// Keeps the bar drawn above the image view in the RelativeLayout.
		gallery_title.bringToFront();
		
		// Built on the main thread without a Looper argument, so it runs on the main looper and
		// showTitle's background thread can change views only through it; what 0 animates and
		// hides the bar, 1 shows it, other values are ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
			        switch (msg.what) {
			        case 0:
			            Animation ani3 = AnimationUtils.loadAnimation(DragActivity.this.getApplicationContext(), 
			                    R.anim.anim3);
			            gallery_title.startAnimation(ani3);
			            gallery_title.setVisibility(View.INVISIBLE);
			            break;
			        case 1:
			        	gallery_title.setVisibility(View.VISIBLE);
			            break;
			        }
				}
			super.handleMessage(msg);
			}
		};
		
		init();
	}
	
	private void init(){
		String url = getIntent().getAction();
		ImageView imagev = (ImageView) findViewById(R.id.drag_imgback);
		imagev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DragActivity.this.finish();
			}
		});
		dragImageView = (DragImageView)findViewById(R.id.drag_imgmain);
		dragImageView.setmActivity(this);
		
		viewTreeObserver = dragImageView.getViewTreeObserver(); 
		// The listener stays registered and fires on every layout pass; the zero check means the
		// view is resized only while the status bar height is still unknown, so it keeps retrying
		// while frame.top reads 0.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  		
		    @Override  					
		    public void onGlobalLayout() { 
		        if(state_height == 0){  					
		            //获取状况栏高度 
		        	Rect frame = new Rect();   
		            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
		            state_height=frame.top;
		            dragImageView.setScreen_H(screen_H-state_height);
					dragImageView.setScreen_W(screen_W);
		        }
		    }   
		});
		/**
		 * 获取状态栏高度
		 * */
		
		Rect frame = new Rect();   
        // During onCreate the window may not be laid out yet, so frame.top can still be 0; the
        // layout listener above supplies the real value later.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
        state_height = frame.top;
		
		dragImageView.setScreen_H(screen_H-state_height);
		dragImageView.setScreen_W(screen_W);
		
		txtPro = (TextView) findViewById(R.id.drag_pro);
		// The URL goes in through the constructor, so execute() passes no params and
		// doInBackground ignores them.
		DownImageTask downImageTask = new DownImageTask(url);
		downImageTask.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // After finish the event still reaches the default handler.
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
	        finish();
	    }
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 异步加载图片
	 */
	class DownImageTask extends AsyncTask<String, Integer, Bitmap>{
		/**
		 * 接受传递的参数
		 * */
		private String url;
		
		public DownImageTask(String url) {
			this.url = url;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			long total = 0L;
			try {
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();	
				// Content-Length is -1 when unknown, so no progress is published and the text
				// stays at 0%.
				long length = entity.getContentLength();
				is = entity.getContent();
				if (is != null) {
					baos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
			        int ch = -1;
					while ((ch = is.read(buf)) != -1) {
			            baos.write(buf, 0, ch);
			            total += ch;
			            if (length > 0) {
			            	// Divides as float before scaling, then truncates, e.g. 4096 of 10000
			            	// bytes gives 40.96, shown as 40%.
			            	publishProgress((int)((total / (float)length) * 100));
			            }
			            //每读一块延迟5毫秒
			            Thread.sleep(5L);
			        }
					byte[] data = baos.toByteArray();
					// Returns null when the bytes are not a decodable image; any exception above
					// also leaves bitmap null.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			
			// On failure the view keeps its current content, but the progress text is hidden
			// either way.
			if (result != null) {
				dragImageView.setImageBitmap(result);
			}
			txtPro.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPreExecute() {
			txtPro.setVisibility(View.VISIBLE);
			txtPro.setText("0%");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			System.out.println("" + values[0]);
			txtPro.setText(values[0] + "%");
		}
	}
	
	/**
	 * 控制标题条显示，隐藏
	 * 显示标题条，3.5秒后隐藏
	 */
	class showTitle{
		
		/**是否显示标题条*/
		private boolean isShow = false;
		
		/**
		 * Runs on the HandlerThread, so it only messages the main handler instead of touching
		 * views, and writes isShow from that thread.
		 */
		private Runnable task = new Runnable() {
	        @Override
	        public void run() {
	            Message msg = new Message();
	            msg.what = 0;
	            handler.sendEmptyMessage(msg.what);
	            isShow = false;
	        }
	    };
	    
		/**
		 * 显示标题条，并在3.5秒后隐藏
		 * 
		 * */
	    public void doExitInOneSecond() {
	    	// Message is built only for its what value; sendEmptyMessage sends just that int.
	    	Message message = new Message();
	    	message.what = 1;
	    	handler.sendEmptyMessage(message.what);
	    	isShow = true;
	        // Every call starts its own thread and handler, so repeated calls each schedule a
	        // separate hide 3.5 seconds after that call.
	        HandlerThread handlerThread = new HandlerThread("doTask");
	        handlerThread.start();
	        Handler mHandler = new Handler(handlerThread.getLooper());
	        mHandler.postDelayed(task, 3500);
	    }
	    
	    public boolean isShow() {
			return isShow;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}
	}
}
