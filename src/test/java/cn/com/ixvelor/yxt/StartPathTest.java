/*
 * Runs the app's start screens under Robolectric against a StandInServer that each test starts
 * fresh and stops, with the app pointed at its address in setUp. waitFor moves the main looper's
 * clock in steps while work off the main thread goes on; next and showing build on it to wait for
 * a started activity or a shown alert. Tests shape the server by editing its seed JSON and read
 * the seed back to check what the app sent. SharedPreferences "NotifTag" and "WarnTag" set to "1"
 * are preset wherever a test starts past the first-run dialogs.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import stand.AddressSetting;
import stand.LoginStandIn;
import stand.Session;
import stand.StandInServer;

/** The start path: splash, login and the forgotten password, each screen started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		AddressSetting.point(ctx, server.base());
		CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Lets the app run, its clock moving, until done. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds: each moves the app's clock 50 ms and sleeps 20 ms of real time for
		// other threads, so about 15 s of app time before giving up.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a timeout fails the test here instead of returning
		// quietly.
		assertTrue(done.getAsBoolean());
	}

	private static Intent next(Activity a) throws InterruptedException {
		// A one-slot array because the lambda can only capture effectively final locals; the ||
		// keeps the first intent found, since getNextStartedActivity removes it and a second call
		// would return null.
		Intent[] got = new Intent[1];
		waitFor(() -> got[0] != null || (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	private static boolean showing(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may be a custom Dialog rather than an AlertDialog, hence the
		// instanceof; String.valueOf turns a null message into "null" instead of throwing.
		return d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text);
	}

	private W01Splash launch() {
		// MAIN with the LAUNCHER category, the intent a home-screen tap sends.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, W01Splash.class);
		return Robolectric.buildActivity(W01Splash.class, launch).setup().get();
	}

	@Test
	public void aNewInstallAsksForNotificationsThenChecksTheVersionShowsTheNoticeAndOpensLogin() throws Exception {
		W01Splash splash = launch();
		waitFor(() -> showing("显示通知"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Refusing notifications makes the splash start itself again; that intent is then run as a
		// new splash.
		Intent again = next(splash);
		assertEquals(W01Splash.class.getName(), again.getComponent().getClassName());

		splash = Robolectric.buildActivity(W01Splash.class, again).setup().get();
		// Final copy for the lambdas below, since splash is reassigned.
		final W01Splash s = splash;
		// The notice dialog is told apart from the earlier alert by its btn_yes view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
		// the first run replaced the desktop shortcut
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));
		Dialog notice = ShadowDialog.getLatestDialog();
		((CheckBox) notice.findViewById(R.id.dc3_cb0)).setChecked(true);
		// With dc3_cb0 checked, accepting opens login and WarnTag is stored as "1", the value
		// later tests preset.
		notice.findViewById(R.id.btn_yes).performClick();
		assertEquals(W02Login.class.getName(), next(s).getComponent().getClassName());
		assertEquals("1", ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("WarnTag", ""));
	}

	@Test
	public void aNewerVersionIsOfferedAndABrokenDownloadIsNotInstalled() throws Exception {
		// Both flags are preset so the version check brings the first dialog.
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("NotifTag", "1").putString("WarnTag", "1").commit();
		// Raising the seed's version to 1.1 makes the splash offer an update naming it.
		server.seed.getJSONObject("versions").getJSONObject("YXT4ANDROID").put("ver", "1.1").put("content", "not a signed package");
		W01Splash splash = launch();
		waitFor(() -> showing("最新版本是1.1"));
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(shadowOf(offer).getMessage()).contains("修复已知问题"));

		// 更新: the file arrives and matches its MD5, but it is not signed as this app is, so it is refused
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "文件破损，请重新更新".equals(ShadowToast.getTextOfLatestToast()));
		Intent started = shadowOf(splash).getNextStartedActivity();
		// Null covers no start at all; otherwise whatever started must not be an ACTION_VIEW for
		// the refused file.
		assertTrue(started == null || !Intent.ACTION_VIEW.equals(started.getAction()));

		// 取消 puts the offer off for twelve hours and goes on to login
		long before = System.currentTimeMillis();
		splash = launch();
		final W01Splash s = splash;
		// A new launch shows a new dialog; comparing with offer stops the earlier, still latest,
		// dialog from satisfying the wait.
		waitFor(() -> showing("最新版本是1.1") && ShadowDialog.getLatestDialog() != offer);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs posted work so the put-off time is saved before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		long putOff = ctx.getSharedPreferences("yxtLogin", Context.MODE_PRIVATE).getLong("vitime", 0) - before;
		// vitime must be about now plus twelve hours (43,200,000 ms = 12 × 3,600,000): at least
		// before + 12 h, at most the current time + 12 h, which allows for the time the click
		// took.
		assertTrue(putOff >= 43200000L && putOff <= System.currentTimeMillis() - before + 43200000L);
		assertEquals(W02Login.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void aLinkWithAUrlOpensTheVideoPlayer() throws Exception {
		String url = "http://127.0.0.1/live/room1.m3u8";
		// Uri.encode escapes ':' and '/' so the whole url stays one query value, which the
		// player's url extra must match exactly.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yxt://open?url=" + Uri.encode(url))).setClass(ctx, W01Splash.class);
		W01Splash splash = Robolectric.buildActivity(W01Splash.class, link).setup().get();
		// No waitFor here: the player must already be started once setup returns, and the splash
		// finishing.
		Intent play = shadowOf(splash).getNextStartedActivity();
		assertEquals(S13VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(url, play.getStringExtra("url"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aLaunchWhileTheAppRunsClosesTheSplash() {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo push = new ActivityManager.RunningServiceInfo();
		push.service = new ComponentName(ctx, ReceiveMessage2015.class);
		// A running ReceiveMessage2015 service and a task with FragmentPagerActivity at its base
		// and the splash on top describe an app already in use; with these set, the splash
		// finishes as soon as it is set up.
		shadowOf(am).setServices(List.of(push));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(ctx, FragmentPagerActivity.class);
		task.topActivity = new ComponentName(ctx, W01Splash.class);
		shadowOf(am).setTasks(List.of(task));
		assertTrue(launch().isFinishing());
	}

	/** A returning user (notice accepted): the splash opens login, where the user types and logs in. */
	private W02Login typeAndLogin(String passid, String pwd) throws InterruptedException {
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("NotifTag", "1").putString("WarnTag", "1").commit();
		// Login is built from the intent the splash starts, as the app would open it.
		W02Login login = Robolectric.buildActivity(W02Login.class, next(launch())).setup().get();
		((EditText) login.findViewById(R.id.et_login_uid)).setText(passid);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login_login).performClick();
		return login;
	}

	@Test
	public void loginWithARoleChoiceReachesTheMainScreen() throws Exception {
		// The TEACHER account has two roles, so a role dialog follows the login.
		W02Login login = typeAndLogin(Session.TEACHER, "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_role) != null);
		AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
		Spinner spinner = (Spinner) roles.findViewById(R.id.login_role);
		assertEquals(2, spinner.getAdapter().getCount());
		// Picks the role by its label, so the order the roles come in does not matter.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (String.valueOf(spinner.getAdapter().getItem(i)).contains("教师")) {
				spinner.setSelection(i);
			}
		}
		roles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(FragmentPagerActivity.class.getName(), next(login).getComponent().getClassName());
		// Login saved the current user, whose id 5001 loadCurUser returns, and stored the typed
		// passid under uid.
		UserLoginInfo user = (UserLoginInfo) CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
		assertEquals("5001", user.getLoginUserId());
		assertEquals(Session.TEACHER, ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("uid", ""));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAFirstLoginAsksForANewPassword() throws Exception {
		W02Login login = typeAndLogin(Session.PARENT, "654321");
		// The toast text is the message the server sent for the wrong password, and login starts
		// nothing.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		// Marking the account firstLogin makes the next correct login ask for a new password
		// before going on.
		LoginStandIn.account(server, Session.PARENT).put("firstLogin", true);
		login = typeAndLogin(Session.PARENT, "123456");
		waitFor(() -> showing("第一次登录"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(W13ChangePwd.class.getName(), next(login).getComponent().getClassName());
	}

	/** An SMS as the radio delivers it: a GSM SMS-DELIVER PDU with the text in UCS-2. */
	private static Intent sms(String from, String text) {
		// Field by field per GSM 03.40: no service-centre address (0x00), first octet 0x04 for a
		// deliver, sender length in digits, address type 0x81.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(from.length());
		pdu.write(0x81);
		// An odd digit count is padded with F; each pair is written low digit first, so "10690000"
		// becomes 0x01, 0x96, 0x00, 0x00.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// Protocol id 0, then data coding scheme 0x08 for UCS-2.
		pdu.write(0x00);
		pdu.write(0x08);
		byte[] scts = {0x62, 0x21, 0x41, 0x01, 0x00, 0x00, 0x00};
		pdu.write(scts, 0, scts.length);
		// UCS-2 written as UTF-16BE, two octets per character; the length byte counts octets, and
		// write keeps only its low 8 bits.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(ud.length);
		pdu.write(ud, 0, ud.length);
		// pdus and format are the extras the platform's SMS broadcast carries; "3gpp" selects the
		// GSM parser.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCodeFromTheSms() throws Exception {
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("NotifTag", "1").putString("WarnTag", "1").commit();
		// The splash is run to its next screen before the forgotten-password screen is built
		// directly.
		next(launch());
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, new Intent(ctx, ForgetActivity.class)).setup().get();
		((EditText) forget.findViewById(R.id.login_user)).setText("13900000099");
		forget.findViewById(R.id.next_button).performClick();
		// A number with no account gets this toast.
		waitFor(() -> "请确定手机号输入是否正确".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) forget.findViewById(R.id.login_user)).setText(Session.PARENT);
		forget.findViewById(R.id.next_button).performClick();
		// The parent's number leads to PwdChangeActivity.
		Intent change = next(forget);
		assertEquals(PwdChangeActivity.class.getName(), change.getComponent().getClassName());

		PwdChangeActivity screen = Robolectric.buildActivity(PwdChangeActivity.class, change).setup().get();
		// The code the server seeded for this account; the SMS wraps it in text, and the screen
		// must fill the code field with the code alone.
		String code = server.seed.getJSONObject("smsCodes").getString(Session.PARENT);
		ctx.sendOrderedBroadcast(sms("10690000", "您的校验码是" + code + "，请勿告诉他人。"), null);
		// Delivers the broadcast to the screen's receiver before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(code, ((EditText) screen.findViewById(R.id.code)).getText().toString());

		((EditText) screen.findViewById(R.id.new_pwd)).setText("abc123");
		((EditText) screen.findViewById(R.id.new_pwd2)).setText("abc123");
		screen.findViewById(R.id.next_button).performClick();
		assertEquals(W02Login.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The server's account now holds the new password.
		assertEquals("abc123", LoginStandIn.account(server, Session.PARENT).getString("password"));
	}
}
