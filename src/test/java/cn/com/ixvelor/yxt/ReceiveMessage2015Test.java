/*
 * Runs the push service ReceiveMessage2015 against the StandInServer. Notices are queued on the
 * server per account with PushStandIn.push, the service is created, and each notice should become
 * a notification whose PendingIntent opens the screen for its type. The server's seed records the
 * service's logins under pushLogins and the still undelivered notices under pushWaiting, and the
 * tests read both through state. tearDown destroys the service only when start has built it.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;

import stand.PushStandIn;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiveMessage2015Test {

	private StandInServer server;
	private Application app;
	private NotificationManager bar;
	private ServiceController<ReceiveMessage2015> push;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		app = RuntimeEnvironment.getApplication();
		bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		if (push != null) {
			push.destroy();
		}
		server.stop();
	}

	/** Starts the push service with the intent the main screen and the settings use (JOINS 16). */
	private void start() {
		Intent intent = new Intent("cn.com.ixvelor.yxt.ReceiveMessage2015").setPackage(app.getPackageName());
		// Resolving through the package manager proves the manifest maps this action to the
		// service; a missing or renamed entry fails here.
		assertEquals(ReceiveMessage2015.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		// Only create is called, so the service is expected to log in and fetch from onCreate, not
		// from a start command.
		push = Robolectric.buildService(ReceiveMessage2015.class, intent).create();
	}

	private JSONArray state(String key) {
		// An absent key gives an empty array, so length checks can be polled before the server has
		// written anything.
		return server.seed.optJSONArray(key) == null ? new JSONArray() : server.seed.optJSONArray(key);
	}

	/** The screen the notification showing text opens, or null while there is none. */
	private Intent opens(String text) {
		for (Notification n : shadowOf(bar).getAllNotifications()) {
			// Each notification's RemoteViews is inflated to read its text field; the first
			// notification whose text matches wins.
			if (text.equals(((TextView) n.contentView.apply(app, null).findViewById(R.id.text)).getText().toString())) {
				return shadowOf(n.contentIntent).getSavedIntent();
			}
		}
		return null;
	}

	private Intent waitOpens(String text) throws InterruptedException {
		// Waits for the notification, then looks it up again, because the lambda cannot hand its
		// result out.
		waitFor(() -> opens(text) != null);
		return opens(text);
	}

	@Test
	public void noticesWaitingForTheLoginAndOneSentLaterOpenTheirScreens() throws Exception {
		Session.asTeacher(app, server);
		String me = app.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("userId", "");
		PushStandIn.push(server, Session.TEACHER, "tzgg", "明天全校放假一天", "", "");
		PushStandIn.push(server, Session.TEACHER, "jtzy", "语文作业：背诵第三课", "", "");
		// The sender field 12 comes back as the id extra, and me as receiver makes this notice the
		// user's own.
		PushStandIn.push(server, Session.TEACHER, "xydx", "请明天来学校一趟", "12", me);
		PushStandIn.push(server, Session.TEACHER, "xydx", "周五全班春游", "13", "9999");
		PushStandIn.push(server, Session.TEACHER, "", "欢迎使用", "", "");
		// Only the text after the third underscore is expected back as ocontent, with upflag 1.
		PushStandIn.push(server, Session.TEACHER, "updata", "yxt_2.0.0_1.5.0_修复了已知问题", "", "");
		PushStandIn.push(server, Session.TEACHER2, "tzgg", "给别人的通知", "", "");
		start();

		assertEquals(W71NoticeList.class.getName(), waitOpens("明天全校放假一天").getComponent().getClassName());
		assertEquals(W51HomeworkList.class.getName(), waitOpens("语文作业：背诵第三课").getComponent().getClassName());
		Intent mine = waitOpens("请明天来学校一趟");
		assertEquals(W111Sms.class.getName(), mine.getComponent().getClassName());
		assertEquals(12, mine.getIntExtra("id", -1));
		Intent group = waitOpens("周五全班春游");
		assertEquals(W112RecDetail.class.getName(), group.getComponent().getClassName());
		// The default of 0 tells an absent extra apart from one stored as -1; the group notice is
		// expected to carry -1.
		assertEquals(-1, group.getIntExtra("id", 0));
		assertEquals(FragmentPagerActivity.class.getName(), waitOpens("简讯：欢迎使用").getComponent().getClassName());
		Intent update = waitOpens("尊敬的客户你好，翼校通(浙)有新版本需要更新!");
		assertEquals(UpDateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("1", update.getStringExtra("upflag"));
		assertEquals("修复了已知问题", update.getStringExtra("ocontent"));
		// Six notifications, not seven: the TEACHER2 notice is not shown to this account.
		assertEquals(6, shadowOf(bar).getAllNotifications().size());

		// logged in with the MD5 of the password; what it received is acknowledged, the other account's notice waits
		JSONObject login = state("pushLogins").getJSONObject(0);
		assertEquals(Session.TEACHER, login.getString("mobile"));
		assertEquals("success", login.getString("result"));
		// One waiting entry left means everything for TEACHER was taken and only the TEACHER2
		// notice remains.
		waitFor(() -> state("pushWaiting").length() == 1);

		// a notice sent while the service listens
		PushStandIn.push(server, Session.TEACHER, "cjgl", "期中考试成绩已发布", "", "");
		assertEquals(W61ScoreList.class.getName(), waitOpens("期中考试成绩已发布").getComponent().getClassName());
		waitFor(() -> state("pushWaiting").length() == 1);
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingIsDelivered() throws Exception {
		Session.asTeacher(app, server);
		app.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("accountpsw", "654321").commit();
		PushStandIn.push(server, Session.TEACHER, "tzgg", "明天全校放假一天", "", "");
		start();
		waitFor(() -> state("pushLogins").length() == 1);
		assertEquals("usernameOrPasswordIsNull", state("pushLogins").optJSONObject(0).optString("result"));
		// There is nothing to poll for here, so a fixed pause gives time for any delivery to show
		// up before the checks that nothing arrived.
		Thread.sleep(300);
		assertEquals(1, state("pushWaiting").length());
		assertTrue(shadowOf(bar).getAllNotifications().isEmpty());
	}
}
