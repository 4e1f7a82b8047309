/*
 * Tests BootstrapWebView, which loads its url extra and reacts to JavaScript alert messages with
 * fixed prefixes by opening app screens or links. alert calls the activity's WebChromeClient
 * directly, as a page would, with a JsResult whose receiver ignores completion. The test goes
 * through three prefixes and then the go-main button. That button starts the activity named in
 * toActivity and finishes the web screen.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;

import com.always.application.UserApplication;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BootstrapWebViewTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The page calls alert(message), as the activity pages talk to the app. */
	private static void alert(WebView web, String message) {
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", message, new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		}));
	}

	@Test
	public void activityPageOpensTheClassPhotoBooksAndGoesOnToTheMainScreen() throws Exception {
		Session.asTeacher(ctx, server);
		String page = server.base() + "/bbzx/huodong/index.jsp";
		BootstrapWebView web = Robolectric.buildActivity(BootstrapWebView.class, new Intent(ctx, BootstrapWebView.class).putExtra("url", page)
				.putExtra("toActivity", "cn.com.ixvelor.yxt.fragments.FragmentPagerActivity")).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView_func);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		// With a toActivity extra, the panel holding the go-main button is visible.
		assertEquals(View.VISIBLE, web.findViewById(R.id.panel_beforegomain).getVisibility());

		alert(view, "pubinfoandroidoriostosa:bjxc");
		// The pubinfoandroidoriostosa: message starts SeconActivity for a result, after setting
		// the application's url to mobile url 115 and its role to t.
		Intent secon = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(SeconActivity.class.getName(), secon.getComponent().getClassName());
		UserApplication app = (UserApplication) web.getApplication();
		assertEquals(MobileurlsBiz.getMobileurl(ctx, 115), app.getUrl());
		assertEquals("t", app.getRole());
		SeconActivity book = Robolectric.buildActivity(SeconActivity.class, secon).setup().get();
		// SeconActivity's WebView is the first child of the content view, and it loads the url 115
		// address with a passid query and role=t.
		String loaded = shadowOf((WebView) ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(MobileurlsBiz.getMobileurl(ctx, 115) + "?passid=") && loaded.contains("&role=t"));
		// After the pubinfoandroidoriostoa: prefix comes the name of an activity, here Suggestion,
		// which is started directly.
		alert(view, "pubinfoandroidoriostoa:Suggestion");
		assertEquals(Suggestion.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// The pubinfoandroidorioschain: prefix hands the rest of the message, a url, to an
		// ACTION_VIEW intent.
		alert(view, "pubinfoandroidorioschain:" + server.base() + "/x.html");
		Intent chain = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chain.getAction());

		web.findViewById(R.id.btn_gomain).performClick();
		assertEquals(FragmentPagerActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}
}
