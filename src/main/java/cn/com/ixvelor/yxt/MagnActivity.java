/*
 * Shows one image downloaded over HTTP full screen, with multi-touch handling on the image and a
 * title bar along the top. onCreate sizes the title bar and creates a main-thread Handler that
 * hides it on message 0 and shows it on message 1. init then reads the image URL from the intent
 * action and starts DownImageTask. The task downloads the bytes in the background and reports
 * percent progress to the progress bar. On the UI thread it decodes the image and shrinks it to
 * fit the screen if needed. showTitle shows the bar at once and posts its hide 3.5 seconds later
 * from a separate thread.
 */
package cn.com.ixvelor.yxt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.always.gallerysync.MulitPointTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载并放大查看图片
 *
 */
public class MagnActivity extends Activity {

	private ImageView imageView;
	/**
	 * Screen size in pixels, set in onCreate; onPostExecute compares the bitmap against it to
	 * decide whether to shrink.
	 */
	private int width;
	private int height;
	private RelativeLayout gallery_title;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs on the UI thread even when
	 * showTitle's background runnable sends the message.
	 */
	private Handler handler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.magn);

		imageView = (ImageView) findViewById(R.id.magn_imageview);
		imageView.setOnTouchListener(new MulitPointTouchListener());

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）

		gallery_title = (RelativeLayout) findViewById(R.id.magn_title);
		// The bar fills the full width and one twelfth of the height, e.g. 160 pixels on a
		// 1920-pixel-high screen.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height / 12);
		gallery_title.setLayoutParams(param);
		gallery_title.bringToFront();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						// Message 0 plays the anim3 animation and then leaves the bar invisible.
						Animation ani3 = AnimationUtils.loadAnimation(getApplicationContext(),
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

	private void init() {
		Intent intent = getIntent();
		String url = null;
		try {
			// The action string is parsed as a JSON array, and the URL is the "id" field of its
			// first object. If parsing fails, url stays null; new HttpGet(null) then throws inside
			// doInBackground's catch, and the progress bar is simply hidden.
			JSONArray array = new JSONArray(intent.getAction());
			JSONObject obj_json = null;
			obj_json = array.getJSONObject(0);
			url = obj_json.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ImageView imagev = (ImageView) findViewById(R.id.magn_imgback);
		imagev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MagnActivity.this.finish();
			}
		});

		// The URL goes in through the constructor, so execute() is called with no parameters and
		// doInBackground ignores params.
		DownImageTask downImageTask = new DownImageTask(url);
		downImageTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果点击的返回按钮
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class DownImageTask extends AsyncTask<String, Integer, Bitmap> {

		/**
		 * Looked up when the task is constructed, so the task can only be created after
		 * setContentView.
		 */
		private ProgressBar probar1 = (ProgressBar) findViewById(R.id.magn_prog);
		private String url;

		public DownImageTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// The length is negative when the server does not send it; in that case no
				// progress is published and the bar does not move.
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						baos.write(buf, 0, ch);
						count += ch;
						if (length > 0) {
							// 如果知道响应的长度，调用publishProgress()更新进度
							Integer[] numArray = { (int) ((float) count / length * 100) };
							publishProgress(numArray);
						}
						// Pauses 5 ms after each chunk of up to 4096 bytes, so progress updates
						// are spread out.
						Thread.sleep(5);
					}
					byte[] data = baos.toByteArray();
					// decodeByteArray returns null for data it cannot decode, which sends
					// onPostExecute down its failure branch.
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// 下载或解码失败
			if (result == null) {
				probar1.setVisibility(ProgressBar.GONE);
				return;
			}
			int w = result.getWidth();
			int h = result.getHeight();

			// Only images larger than the screen on some side are scaled down; smaller ones are
			// shown at their own size.
			if (w > width || h > height) {
				Matrix matrix;
				float scale;

				// The larger ratio picks the side to fit. For example, 2000x1500 on 1000x1000
				// gives 2 against 1.5, so the scale is 1000/2000 = 0.5.
				if (((float) w / width) > ((float) h / height)) {
					matrix = new Matrix();
					scale = width / (float) w;
					matrix.postScale(scale, scale);
				} else {
					matrix = new Matrix();
					scale = height / (float) h;
					matrix.postScale(scale, scale);
				}

				// Builds a new scaled bitmap with filtering on, using the uniform scale chosen
				// above.
				Bitmap bitmap = Bitmap.createBitmap(result, 0, 0, w, h, matrix, true);
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(result);
			}
			probar1.setVisibility(ProgressBar.GONE);
		}

		@Override
		protected void onPreExecute() {
			// Adding -100 drops the bar to 0 from any start value up to 100, because ProgressBar
			// clamps progress at zero.
			probar1.incrementProgressBy(-100);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			System.out.println("" + values[0]);
			int p = Integer.parseInt(values[0].toString());
			// The bar is only moved by increments, so the new percent becomes a delta, e.g. from
			// 40 to 65 gives an increment of 25.
			int q = p - probar1.getProgress();
			probar1.incrementProgressBy(q);
		}
	}

	class showTitle {
		/**
		 * True from the moment the bar is shown until the delayed hide runs.
		 */
		private boolean isShow = false;
		private Runnable task = new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
				isShow = false;
			}
		};

		public void doExitInOneSecond() {
			handler.sendEmptyMessage(1);
			isShow = true;
			// Each call starts its own HandlerThread, whose looper runs the hide task 3500 ms
			// later; the task sends message 0 back to the main handler.
			HandlerThread thread = new HandlerThread("doTask");
			thread.start();
			Handler handlerThread = new Handler(thread.getLooper());
			handlerThread.postDelayed(task, 3500);
		}

		public boolean isShow() {
			return isShow;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}
	}

	private showTitle sTitle = new showTitle();
}
