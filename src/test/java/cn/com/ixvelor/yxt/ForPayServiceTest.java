/*
 * Runs the dues-payment flow end to end under Robolectric against a StandInServer. ForPayService
 * checks a parent's open dues, ForPay lists them and places an order, and ForPay_End hands the
 * order to the YiZhiFuWeb page and shows how it ended. The Browser shadow turns the page's loads
 * into real HTTP posts, so the result the page reports comes from the server. The helpers are
 * meant to be chained in this order: duesCheck yields ForPay's intent, open builds it, order
 * yields ForPay_End's intent, and pay runs the page and feeds its result back. Every test gets a
 * fresh server in setUp, which tearDown stops.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.guide.GuideActivity;
import stand.BillingStandIn;
import stand.Session;
import stand.StandInServer;

/**
 * Registering Browser here makes every WebView built in these tests use it instead of
 * Robolectric's plain shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForPayServiceTest.Browser.class)
public class ForPayServiceTest {

	/**
	 * The test host's browser for the payment page (Robolectric's WebView loads nothing): it posts
	 * over HTTP, follows a page's self-submitting form, tells the page's WebViewClient, and answers
	 * the page's alert(document.body.innerHTML) with the body it got.
	 */
	@Implements(WebView.class)
	public static class Browser extends ShadowWebView {
		/**
		 * The activity's own WebView, passed to the client callbacks so they see the same view the
		 * screen holds.
		 */
		@RealObject
		private WebView view;
		/**
		 * Both are set by the posted callback in postUrl and read in loadUrl. html stays null
		 * until a post has finished, so loading the alert script before then throws a
		 * NullPointerException in replaceAll.
		 */
		private volatile String url, html;

		@Implementation
		protected void postUrl(final String to, final byte[] data) {
			// The HTTP work runs on its own thread so the main looper is not blocked. Its result
			// goes back through a main-looper Handler, so the client callbacks run on the main
			// thread and only when that looper runs.
			new Thread(() -> {
				String at = to, page = fetch(to, data);
				// Only a form whose first input comes straight after the opening tag matches, and
				// only that one input's name and value are sent on. For example, action "x" with
				// name "a" and value "b c" posts "a=b+c" to x.
				Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"><input[^>]*name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
				// Without such a form, the first response is what the client sees, and url keeps
				// the address that was posted to.
				if (form.find()) {
					at = form.group(1);
					page = fetch(at, (form.group(2) + "=" + URLEncoder.encode(form.group(3), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
				}
				final String loaded = at, got = page;
				new Handler(Looper.getMainLooper()).post(() -> {
					// If the WebView was destroyed while the fetch ran, the callbacks are skipped,
					// so a closed screen never gets a late page.
					if (!wasDestroyCalled()) {
						url = loaded;
						html = got;
						// Started and then finished, in the order a browser reports them. The
						// favicon is null.
						getWebViewClient().onPageStarted(view, loaded, null);
						getWebViewClient().onPageFinished(view, loaded);
					}
				});
			}).start();
		}

		@Implementation
		protected void loadUrl(String to) {
			// super records the URL, so getLastLoadedUrl still reports the script load.
			super.loadUrl(to);
			if ("javascript:alert(document.body.innerHTML)".equals(to)) {
				// the page's script runs after the caller returns, as in a browser
				String body = html.replaceAll("(?s).*<body[^>]*>(.*)</body>.*", "$1");
				// The JsResult's receiver ignores the page's answer, because nothing waits on the
				// alert being confirmed.
				new Handler(Looper.getMainLooper()).post(() -> getWebChromeClient().onJsAlert(view, url, body, new JsResult(r -> { })));
			}
		}

		/**
		 * Always a POST with a form-encoded body, read back as UTF-8. Any IOException, including
		 * one from getInputStream on an error status, becomes a RuntimeException that ends the
		 * worker thread, so no page callbacks follow.
		 */
		private static String fetch(String to, byte[] form) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(to).openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form);
				}
				try (InputStream in = c.getInputStream()) {
					ByteArrayOutputStream page = new ByteArrayOutputStream();
					in.transferTo(page);
					return page.toString(StandardCharsets.UTF_8);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The per-user preference file is named from the relateUserId saved in "yxtData", so it must
	 * be read after Session has signed a user in.
	 */
	private SharedPreferences userPrefs() {
		return app.getSharedPreferences("yxtLogin" + app.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("relateUserId", ""),
				Context.MODE_PRIVATE);
	}

	/** The dues check as the main screen starts it for a parent; returns the screen it opened, or null. */
	private Intent duesCheck(UserLoginInfo user) throws InterruptedException {
		// Clearing "serend" first means the wait below can only be ended by this run's write, not
		// by one left from an earlier check.
		userPrefs().edit().remove("serend").commit();
		shadowOf(app).clearNextStartedActivities();
		Intent intent = new Intent(app, ForPayService.class);
		intent.putExtra("name", user.getUsername());
		// Flags 0 and start id 1, as a first start of the service.
		Robolectric.buildService(ForPayService.class, intent).create().startCommand(0, 1);
		// The check writes "serend" when it is done. Polling it works because the service answers
		// on another thread.
		waitFor(() -> userPrefs().contains("serend"));
		// Runs the work the service posted to the main looper, so any screen it starts is recorded
		// before being read.
		shadowOf(Looper.getMainLooper()).idle();
		// null when the check opened nothing, as when no dues are open.
		return shadowOf(app).getNextStartedActivity();
	}

	private ForPay open(Intent forPay) {
		assertEquals(ForPay.class.getName(), forPay.getComponent().getClassName());
		return Robolectric.buildActivity(ForPay.class, forPay).setup().get();
	}

	/** Taps the order button; returns the payment screen's intent once the order is taken. */
	private static Intent order(ForPay pay) throws InterruptedException {
		// The order runs in the background, so the wait polls with peek, which leaves the started
		// intent queued for the return below.
		pay.findViewById(R.id.bt_forpay_next).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertTrue(pay.isFinishing());
		return shadowOf(pay).getNextStartedActivity();
	}

	/** The payment screen: its page in the browser, and the page's result handed back to it. */
	private static ForPay_End pay(Intent end, boolean back) throws InterruptedException {
		// ForPay_End starts YiZhiFuWeb for a result during setup, and that request supplies the
		// page's intent.
		ForPay_End screen = Robolectric.buildActivity(ForPay_End.class, end).setup().get();
		ShadowActivity.IntentForResult web = shadowOf(screen).getNextStartedActivityForResult();
		YiZhiFuWeb page = Robolectric.buildActivity(YiZhiFuWeb.class, web.intent).setup().get();
		if (back) {
			// A back key while the page is open stands for the user leaving before the gateway
			// answers.
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		waitFor(page::isFinishing);
		// The page's result code and intent are handed back to the screen as the system would when
		// the page closes.
		shadowOf(screen).receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		return screen;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// A ListView creates its child rows only in layout, so the list is measured and laid out
		// at 480 by 4000 pixels. The child index is relative to the first visible position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void parentWithOpenDuesOrdersAndEndsUnpaid() throws Exception {
		UserLoginInfo user = Session.asParent(app, server);
		ForPay pay = open(duesCheck(user));
		assertEquals("张伟家长,您好！", text(pay, R.id.tv_pname));
		ListView list = (ListView) pay.findViewById(R.id.lv_forpay);
		// Two open dues are seeded for this parent.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("业务名称: 家校短信服务", ((TextView) first.findViewById(R.id.tv_forpay_name)).getText().toString());
		assertEquals("套餐: 包年", ((TextView) first.findViewById(R.id.tv_forpay_time)).getText().toString());
		assertEquals("120.00元", ((TextView) first.findViewById(R.id.tv_forpay_timeper)).getText().toString());
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_forpay_all)).isChecked());

		// TAGNO is the first due's tag number, the amount the sum of both, the area the school's first four characters
		Intent end = order(pay);
		// With both dues chosen, the amount is 120.00 + 45.50 = 165.50. The second due's 45.50 is
		// the one ordered alone in a later test.
		assertArrayEquals(new String[] { "T20250901001", "Q20250901001", "165.50", "1001" }, end.getStringArrayExtra("vals"));
		ForPay_End screen = pay(end, false);
		// The gateway was not switched, so the page's result is a failure and the re-order button
		// is shown.
		assertEquals("支付失败,需重新下单后支付", text(screen, R.id.tv_forpay_theend));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_forpay_theend).getVisibility());

		// re-ordering checks the dues again: still open
		screen.findViewById(R.id.bt_forpay_theend).performClick();
		// The re-order button restarts the dues check with the same user name, rather than
		// reopening ForPay directly.
		Intent again = shadowOf(screen).getNextStartedService();
		assertEquals(ForPayService.class.getName(), again.getComponent().getClassName());
		assertEquals("张伟", again.getStringExtra("name"));
		assertEquals(2, ((ListView) open(duesCheck(user)).findViewById(R.id.lv_forpay)).getAdapter().getCount());
	}

	@Test
	public void theSamePathEndsPaidOnceTheTestSwitchesTheGatewayAndTheDuesAreSettled() throws Exception {
		UserLoginInfo user = Session.asParent(app, server);
		// Switched before ordering, so the page reports success and the server counts the dues as
		// paid.
		BillingStandIn.reportPaid(server);
		ForPay_End screen = pay(order(open(duesCheck(user))), false);
		assertEquals("支付成功了，请按\"退出\"按钮回到上一版块", text(screen, R.id.tv_forpay_theend));
		assertEquals(View.GONE, screen.findViewById(R.id.bt_forpay_theend).getVisibility());
		// After paying, nothing is open, so the check starts no screen.
		assertNull(duesCheck(user));
	}

	@Test
	public void parentWithNoDuesSeesNothing() throws Exception {
		UserLoginInfo user = Session.login(app, server, Session.TEACHER, "家长");
		assertNull(duesCheck(user));
	}

	@Test
	public void onlyTheChosenDuesAreOrderedAndNoneChosenIsRefusedOnTheScreen() throws Exception {
		ForPay pay = open(duesCheck(Session.asParent(app, server)));
		// The all-box starts checked (see the first test), so one click leaves nothing chosen.
		pay.findViewById(R.id.cb_forpay_all).performClick();
		pay.findViewById(R.id.bt_forpay_next).performClick();
		assertEquals("请选择一个套餐", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.findViewById(R.id.bt_forpay_next).isEnabled());

		ListView list = (ListView) pay.findViewById(R.id.lv_forpay);
		// Only the second due is chosen, so the amount sent is that due's alone.
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals("45.50", order(pay).getStringArrayExtra("vals")[2]);
	}

	@Test
	public void skipWritesTheTimeOfTheNextCheckAndTheGuideOpens() throws Exception {
		ForPay pay = open(duesCheck(Session.asParent(app, server)));
		pay.findViewById(R.id.tv_forpay_next).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		long before = System.currentTimeMillis();
		pay.findViewById(R.id.tv_table_foot).performClick();
		// The skip writes the current time, so the stored value can't be earlier than the time
		// read just before the click.
		assertTrue(userPrefs().getLong("ForPayTime", 0) >= before);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void leavingThePaymentPageLeavesTheResultUnknown() throws Exception {
		ForPay_End screen = pay(order(open(duesCheck(Session.asParent(app, server)))), true);
		assertEquals("支付情况未知，请按\"退出\"按钮回到上一版块", text(screen, R.id.tv_forpay_theend));
	}

	@Test
	public void unreachableServerToastsOnTheCheckAndLetsTheOrderBeRetried() throws Exception {
		UserLoginInfo user = Session.asParent(app, server);
		ForPay pay = open(duesCheck(user));
		// The server is stopped after ForPay is on screen, so both the next check and the order
		// below fail to reach it.
		server.stop();
		assertNull(duesCheck(user));
		waitFor(() -> "...ZFFW".equals(ShadowToast.getTextOfLatestToast()));

		pay.findViewById(R.id.bt_forpay_next).performClick();
		// A failed order enables the button again and starts no payment screen.
		waitFor(() -> pay.findViewById(R.id.bt_forpay_next).isEnabled());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void trafficPackageOrderIsTakenOnceThenReportedAsBeingHandled() throws Exception {
		Session.asParent(app, server);
		C_NET net = Robolectric.buildActivity(C_NET.class).setup().get();
		View next = net.findViewById(R.id.bt_c_net_next);
		next.performClick();
		// The wait needs both the toast and the re-enabled button, because the second click only
		// counts once the first order has returned.
		waitFor(() -> "订购提交成功！".equals(ShadowToast.getTextOfLatestToast()) && next.isEnabled());
		next.performClick();
		waitFor(() -> "订购正在处理中,请勿重复提交！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
