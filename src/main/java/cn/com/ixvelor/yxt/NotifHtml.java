/*
 * Shows a web page in a ProgressWebView under a header whose "关闭" text closes the screen. The page
 * comes from the "url" extra. The back key steps back through the page history and closes the
 * screen only when no history remains.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通知新闻点击摘要查看界面
 * 
 */
public class NotifHtml extends Activity {

	private RelativeLayout top_view1;
	private Button setButton1;
	private TextView textview_name1;
	private TextView textview_juese1;
	private ProgressDialog pd;
	private ProgressWebView webview;
	private int width = 0;
	private int height = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		setContentView(R.layout.notifhtml);
		
		// When no "url" extra is given, the web view is left empty.
		String url = getIntent().getStringExtra("url");
		
		top_view1 = (RelativeLayout) findViewById(R.id.top_layout);
		setButton1 = (Button) top_view1.findViewById(R.id.setting);
		setButton1.setVisibility(View.GONE);
		textview_name1 = (TextView) top_view1.findViewById(R.id.lldown);
		textview_juese1 = (TextView) top_view1.findViewById(R.id.juese);
		textview_juese1.setText("新闻");
		textview_name1.setText("关闭");
		textview_name1.setClickable(true);
		textview_name1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webview = (ProgressWebView) findViewById(R.id.web_notif);
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	// 返回键：网页可后退则后退，否则关闭界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here while the web view has history, so the activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !webview.canGoBack()) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Creates the dialog only once and makes it non-cancelable, so the user cannot dismiss it with
	 * back.
	 */
	private void initPd() {
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setMessage("加载中，请稍候...");
			pd.setCancelable(false);
		}
	}
}
