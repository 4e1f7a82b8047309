/*
 * Opens a school office web portal inside a WebView and logs in with credentials passed in the
 * launching Intent. onCreate decrypts the user id from the "keyword" extra and builds a lookup URL
 * from a stored mobile URL plus the school id. A background thread then fetches the school's
 * server address with posturl2, chooses the login URL and returns to the UI thread to POST the
 * login form into the WebView. The fields Ipurl, loginurl, schoolid2 and url are shared between
 * onCreate and that thread. The back key steps back through WebView history before the activity
 * closes.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.entity.SimpleCrypto;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

/**
 * 专用办公版登陆客户端
 */
public class phoneClient extends Activity {
 
	private String Ipurl = ""; // 请求得到学校对应的IP地址。
	private String loginurl = "" ; //  登陆专用办公版的网址。
	private String schoolid2;
	private String  url ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置自定义的标题栏显示内容
		setContentView(R.layout.phoneclient);
		initLayout();

		String keyword = null ;
		String usertype = null ;
		String userid = null ;
		String userpwd = "PLACEHOLDER_PASSWORD" ;
		int  schoolid = 0 ; 
		Intent intent2 = getIntent();
		try {
			keyword = intent2.getStringExtra("keyword");
			usertype = intent2.getStringExtra("usertype");
			userid = SimpleCrypto.decrypt("YOUR_CRYPTO_KEY", keyword) ;
			schoolid2 = intent2.getStringExtra("schoolid");
			schoolid = Integer.parseInt(schoolid2);
			Log.i("schoolid2---", schoolid2);
			url = MobileurlsBiz.getMobileurl(this, 26) +"schoolid=" +schoolid2 ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the keyword was absent or decryption failed, all login fields are blanked, so the
		// POST still goes out with an empty loginName, password and usertype and schoolid 0.
		if(userid == null ){
			usertype = "" ;
			userid = "" ;
			userpwd = "" ;
			schoolid = 0 ;
		}

		final WebView myWebView = (WebView) findViewById(R.id.Mytestview);
		myWebView.requestFocus();

		// Returning true after loading keeps followed links inside this WebView instead of handing
		// them to another app.
		myWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}
		});

		myWebView.getSettings().setJavaScriptEnabled(true);
	
		// Built on the UI thread before the worker starts; being final, it is captured unchanged
		// by the Runnable that posts it.
		final String  postData = "loginName=" + userid + "&" + "password=" + userpwd
				+ "&" + "schoolid=" + schoolid + "&" + "usertype="	+ usertype ;
		
		// 网络操作在子线程中完成，得到地址后回到UI线程登陆
		new Thread() {
			public void run() {
				Ipurl = posturl2(url) ;
				Log.i("Ipurl-----", Ipurl);
				// This compares the string extra, not the parsed int, so leading zeros matter. For
				// this one school the address comes from stored mobile URL 62, falling back to a
				// fixed host when that value has length 0 or 1.
				if("05710332".equals(schoolid2))
				{
					String office = MobileurlsBiz.getMobileurl(phoneClient.this, 62);
					loginurl =(office.length() > 1 ? office : "http://203.0.113.10:8080") + "/webapp/webhome/applogin";
				}
				else
				{
					loginurl = "http://" + Ipurl.trim() + "/webapp/webhome/applogin";
				}

				Log.i("loginurl---", loginurl);
		
				// WebView may only be used from the UI thread, hence the hop back before posting.
				runOnUiThread(new Runnable() {
					public void run() {
						myWebView.postUrl(loginurl, EncodingUtils.getBytes(postData,"BASE64"));
					}
				});
			}
		}.start();
	

	}

	// 自定义标题
	private void initLayout() {

		RelativeLayout menu_title = (RelativeLayout) findViewById(R.id.phoneClient_title);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）

		// The title bar takes the full screen width and one twelfth of the height, so a 1920 px
		// tall screen gives 160 px.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				height / 12);
		menu_title.setLayoutParams(param);

		// 页面名称
		TextView webinfo = (TextView) findViewById(R.id.phoneClient_webinfo);
		webinfo.setText("数字化校园管理系统");

		// 返回按钮
		Button but_back = (Button) findViewById(R.id.phoneClient_but_back);
		but_back.setBackgroundResource(R.drawable.btn_back_out);

		// 返回事件
		but_back.setOnClickListener(back_listener);

	}

	/**
	 * 处理返回事件
	 */
	private View.OnClickListener back_listener = new View.OnClickListener() {
		public void onClick(View v) {
			phoneClient.this.finish();
		}
	};


	/**
	 * Uses the connection's default GET and returns the body with line breaks dropped, or "" on
	 * any connect or read failure; timeouts of 3 s to connect and 10 s to read bound the wait.
	 */
	public static String posturl2(String url) {
		String result = "";
		InputStream is = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			conn.connect();
			is = conn.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (is != null) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				is.close();
				result = buffer.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	// 使返回键的功能为WebView的后退功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

			WebView myWebView = (WebView) findViewById(R.id.Mytestview);
			// With history present, the key moves the page back and is consumed; otherwise default
			// handling runs, which for back finishes the activity.
			if (myWebView.canGoBack()) {
				// 如果是按了后退键，则后退WebView到上一页，并不关闭该Activity
				myWebView.goBack();
				myWebView.requestFocus();
				myWebView.getSettings().setJavaScriptEnabled(true);
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	

}
