/*
 * Shows an update prompt for one of two recognised vername values and, on confirmation, downloads
 * the matching APK on a background thread into internal storage, then hands it to the system to
 * install. The download thread posts running byte totals to mHandler, which converts them to
 * kilobytes for the horizontal ProgressDialog made by showWaitDialog. The dialog's back-key
 * listener sets isPdCancel, which the copy loop polls to stop early. showWaitDialog must run
 * before getFile so pd exists when getDataSource sizes it. Declining the first app stores a
 * "vitime" value 12 hours ahead.
 */
package cn.com.ixvelor.yxt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

public class UpDateActivity extends Activity{

	private Button bt1,bt2;
	private TextView tv1,tv2,tv3;
	private String vername;
	/**
	 * Byte length reported by the server, written by the download thread and read by mHandler to
	 * detect completion.
	 */
	private int filelength = 0;
	private ProgressDialog pd;
	/**
	 * Set on the UI thread by the dialog's back-key handler and polled by the download loop;
	 * getDataSource resets it after a cancelled download.
	 */
	protected boolean isPdCancel = false;
	private boolean isUpdataed = false;

	/**
	 * Message 994 carries the cumulative byte count as an Integer; 969 reports a cancelled
	 * download.
	 */
	private Handler mHandler = new Handler(){
		@SuppressLint("HandlerLeak") 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 994:
				if(pd!=null&&pd.isShowing()) {
					int pg = (Integer)msg.obj;
					// Progress and max are both in kilobytes, so 2,560,000 bytes read shows as
					// 2500.
					pg = pg/1024;
					pd.setProgress(pg);
				}
				// Completion compares kilobyte progress with the kilobyte file length, both
				// truncated the same way.
				if(pd.getProgress() == filelength/1024){
					isUpdataed = true;
				}
				break;
			case 969:
				if(pd!=null&&pd.isShowing()) {
					pd.dismiss();
				}
				// Only for the second app is the screen closed after a cancellation.
				if("翼校通播放器".equals(vername)){
					UpDateActivity.this.finish();
				}
				break;
			default:
				break;
			}
		};
	};

	private boolean goToOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_update);
		Intent intent = getIntent();
		String upflag = intent.getStringExtra("upflag");
		vername = intent.getStringExtra("vername");
		String content = intent.getStringExtra("ocontent");
		String ver = intent.getStringExtra("ver");

		RelativeLayout mTopLayout=(RelativeLayout) findViewById(R.id.top_include);
		TextView tv_model = (TextView) mTopLayout.findViewById(R.id.tv_model);
		tv_model.setText("┆ 版本更新");


		tv1 = (TextView) findViewById(R.id.tv_update);
		tv2 = (TextView) findViewById(R.id.tv_update_ver);
		tv3 = (TextView) findViewById(R.id.tv_update_con);
		if(ver!=null){
			tv2.setText("版本号："+ver);
		}
		// Without release notes, the generic message goes into tv1 and tv3 stays empty.
		if(content==null){
			content = vername + "有新版本需要更新";
			tv1.setText("更新内容:"+content);
		}else{
			tv1.setText(vername + "有新版本需要更新");
			tv3.setText("更新内容:\n"+content);
		}
		bt1 = (Button) findViewById(R.id.bt_update1);
		bt2 = (Button) findViewById(R.id.bt_update2);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String host = MobileurlsBiz.getMobileurl(UpDateActivity.this, 66);
				// A result of zero or one characters falls back to the default host.
				host = host.length() > 1 ? host : "http://www.downloads.example";
				// Any other vername makes the button do nothing.
				if("翼校通(浙)".equals(vername)){
					showWaitDialog();
					String strPath = host + "/yxt.apk";
					getFile(strPath);
				}else if("翼校通播放器".equals(vername)){
					showWaitDialog();
					String strPath = host + "/yxtvideo.apk";
					getFile(strPath);
				}
			}
		});

		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if("翼校通(浙)".equals(vername)){
					String sidstr = "yxtLogin";
					SharedPreferences preferences = getSharedPreferences(sidstr, 0);
					long curtime = System.currentTimeMillis();
					if(preferences!=null){
						// 43200000 ms is 12 hours, so the stored value marks a point half a day
						// from now.
						preferences.edit().putLong("vitime", curtime+43200000L).commit();	
					}
				}
				finish();
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// goToOpen is set only in openFile, so returning from the installer closes this screen
		// instead of showing the prompt again.
		if(goToOpen){
			finish();
		}
	}
	public void showWaitDialog(){
		pd = new ProgressDialog(this);
		pd.setMessage("开始更新...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false keeps the dialog's own key handling; the flag only stops the
				// loop after its current chunk.
				if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
					if(pd!=null&&pd.isShowing()) {
						pd.cancel();
						isPdCancel = true;
					}
				}
				return false;
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		pd.show();
	}

	private void getFile(final String strPath) {
		try {
			// Network work runs on a new thread so the click handler returns at once.
			Runnable r = new Runnable() {
				public void run() {
					try {
						getDataSource(strPath);
					} catch (Exception e) {
					}
				}
			};
			new Thread(r).start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// 下载文件
	private void getDataSource(String strPath) {
		try {
			// URLUtil.isNetworkUrl accepts only http and https addresses; anything else produces a
			// toast posted to the UI thread.
			if (!URLUtil.isNetworkUrl(strPath)) {
				runOnUiThread(new Runnable() {
					public void run() {
						showError("不是正常的URL!");
					}
				});
			} else {
				URL myFileUrl = new URL(strPath);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.connect();
				Log.i("+++++++++++", "connect");
				InputStream is = conn.getInputStream();
				filelength = conn.getContentLength();
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				File updateDir = getFilesDir();
				String apks = "yxt.apk";
				if("翼校通播放器".equals(vername)){
					apks = "yxtvideo.apk";
				}
				File file = new File(updateDir.getCanonicalPath(), apks);
				// A file already present with the same byte length as the server's copy is reused
				// without downloading.
				if(file!=null&&file.exists()&&file.length()!=0&&file.length()==filelength){
					if(pd!=null&&pd.isShowing()) {
						pd.cancel();
					}
					isUpdataed = true;
				}else{
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();

					if(pd!=null&&pd.isShowing()) {
						// The maximum is set in kilobytes to match the values mHandler passes to
						// setProgress.
						pd.setMax(filelength/1024);
					}
					String permission = "755";
					String apkComm = "chmod " + permission + " " + file.getAbsolutePath();
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(apkComm); 
					FileOutputStream fos = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					byte[] buf = new byte[8092];
					int readall = 0;
					int numread = 0;

					//开始下载文件
					while ((numread = bis.read(buf)) > 0) {
						readall += numread;
						// The running total, not the chunk size, is sent, so each message carries
						// absolute progress.
						mHandler.obtainMessage(994, readall).sendToTarget();
						// 写到目标文件
						fos.write(buf, 0, numread);
						// The check follows the write, so a cancelled file still contains the last
						// chunk read.
						if(isPdCancel){
							break;
						}
					}

					fos.close();
					bis.close();
				}
				try {
					is.close();
					conn.disconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// 未取消则打开下载的文件
				if(!isPdCancel){
					openFile(file);
				}else{
					isPdCancel = false;
					mHandler.sendEmptyMessage(969);
				}
			}
		} catch (Exception e) {
			// A failure in connecting, creating the file or copying ends here and closes the
			// dialog.
			if(pd.isShowing()) {
				pd.cancel();
			}
			e.printStackTrace();
		}
	}

	private void openFile(File f) {
		Log.i("++++++++++openFile", "openFile");
		if(pd.isShowing()){
			pd.cancel();
		}
		goToOpen = true;
		Intent intent = new Intent();
		// ACTION_VIEW with the file URI and its MIME type asks the system to open the APK with
		// whatever handles that type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		// 设置intent的data和Type属性
		intent.setDataAndType(Uri.fromFile(f), type);
		// 跳转
		startActivity(intent);
	}

	// 获取文件类型
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();

		// Takes the text after the last dot in lower case; a name without a dot yields the whole
		// name.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	public void showError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies the same 12-hour deferral as bt2 before the default back handling finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK&&"翼校通(浙)".equals(vername)){
			String sidstr = "yxtLogin";
			SharedPreferences preferences = getSharedPreferences(sidstr, 0);
			long curtime = System.currentTimeMillis();
			if(preferences!=null){
				preferences.edit().putLong("vitime", curtime+43200000L).commit();	
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
