/*
 * Opens a full-screen WebView on the address stored in UserApplication and adds the user's stored
 * login fields to it as query parameters. The back key walks back through the page history before
 * it leaves the activity.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.always.application.UserApplication;

/**
 * A page of the school's web site (class photo books, the school blog ...): the address and the login
 * fields its opener left in UserApplication, the fields passed as query parameters.
 */
public class SeconActivity extends Activity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView, which the window feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		UserApplication application = (UserApplication) getApplication();
		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// Keeps followed links inside this WebView.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		// buildUpon keeps any query the stored address already has and appends after it.
		Uri.Builder url = Uri.parse(application.getUrl()).buildUpon();
		String[] keys = { "passid", "orgid", "ticket", "username", "orgname", "role" };
		String[] vals = { application.getPassid(), application.getOrgid(), application.getTicket(), application.getUsername(),
				application.getOrgname(), application.getRole() };
		for (int i = 0; i < keys.length; i++) {
			// Missing values are sent as empty parameters, so all six keys are always present, as
			// in role=.
			url.appendQueryParameter(keys[i], vals[i] == null ? "" : vals[i]);
		}
		web.loadUrl(url.build().toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; on the first page it closes the
		// activity as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
