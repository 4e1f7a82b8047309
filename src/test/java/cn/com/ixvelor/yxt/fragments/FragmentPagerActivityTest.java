/*
 * Exercises FragmentPagerActivity, the main pager screen, for teacher, parent and kindergarten
 * sessions served by StandInServer. It follows taps on the screen's grids and lists into started
 * intents, dialogs and preference changes. Each test logs in through Session, may edit server.seed
 * or the preferences the screen reads, and then sets up the activity. Anything that loads from the
 * network is awaited with waitFor before it is read. Started activities and services are only
 * observed through Robolectric's shadows. Where a flow continues past the main screen, the next
 * screen, such as UpDateActivity, AddIconActivity or cancelActivity1, is built from the captured
 * intent. Grid cells are found by their visible label through labels and tap, so tests do not
 * depend on cell positions.
 */
package cn.com.ixvelor.yxt.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.always.application.UserApplication;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.AddIconActivity;
import cn.com.ixvelor.yxt.AlarmBroadcastReceiver;
import cn.com.ixvelor.yxt.EnglishFluentSaidList;
import cn.com.ixvelor.yxt.ForPayService;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.ReceiptExList;
import cn.com.ixvelor.yxt.SeconActivity;
import cn.com.ixvelor.yxt.UpDateActivity;
import cn.com.ixvelor.yxt.W13ChangePwd;
import cn.com.ixvelor.yxt.W02Login;
import cn.com.ixvelor.yxt.W56HomeworkProgress;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.cancelActivity1;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentPagerActivityTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test keeps one test's seed edits out of the next one, and tearDown
		// stops it.
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The labels a grid shows, in order. */
	static List<String> labels(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell view is built fresh through getView with no recycled view, so off-screen
			// cells are read from the adapter's data as well.
			out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textItem)).getText().toString());
		}
		return out;
	}

	@Test
	public void teacherSeesFourTabsTheHomeGridAndTheSecondClassroomAndIsOfferedANewVersion() throws Exception {
		Session.asTeacher(ctx, server);
		// Raising the seeded version makes the screen offer an update. The notes travel in the
		// update intent, and the content becomes the bytes of the downloaded file.
		server.seed.getJSONObject("versions").getJSONObject("YXT4ANDROID").put("ver", "1.1").put("notes", "修复问题").put("content", "yxt 1.1");
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The first alarm scheduled is expected to be the repeating one aimed at
		// AlarmBroadcastReceiver, with an interval of 3,600,000 ms (one hour).
		ShadowAlarmManager.ScheduledAlarm hourly = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(hourly.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(60 * 60 * 1000, hourly.interval);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		assertEquals(4, pager.getAdapter().getCount());
		GridView home = (GridView) main.findViewById(R.id.gridview1);
		assertEquals("[通知公告, 阳光校园, 家庭作业, 成长记录, 值日考勤]", labels(home).toString());
		// The second-classroom grid is filled only after a server reply, so the test waits for
		// both the view and its adapter.
		waitFor(() -> main.findViewById(R.id.gridview2) != null && ((GridView) main.findViewById(R.id.gridview2)).getAdapter() != null);
		// the school has an office site (code 26), so the second classroom offers 数字校园
		assertEquals("[知识点大全, 中小学知识点, 绍兴微课堂, 英语口语, 宝宝卫士, 数字校园]", labels((GridView) main.findViewById(R.id.gridview2)).toString());
		main.findViewById(R.id.ll_set).performClick();
		// ll_set moves to the last of the four pages, which is index 3.
		assertEquals(3, pager.getCurrentItem());
		// The update offer starts UpDateActivity only after the version reply arrives, so the test
		// waits for it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(UpDateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("1.1", update.getStringExtra("ver"));
		assertEquals("修复问题", update.getStringExtra("ocontent"));
		// 更新 downloads the new version and asks to install it
		UpDateActivity up = Robolectric.buildActivity(UpDateActivity.class, update).setup().get();
		up.findViewById(R.id.bt_update1).performClick();
		waitFor(() -> shadowOf(up).peekNextStartedActivity() != null);
		Intent install = shadowOf(up).getNextStartedActivity();
		// The install intent should point at yxt.apk in the app's files directory, and that file
		// should hold the seeded content decoded as UTF-8.
		File apk = new File(up.getFilesDir().getCanonicalPath(), "yxt.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("yxt 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	/** Taps the tile with this label, as a user taps it. */
	public static void tap(GridView grid, String label) {
		// indexOf finds the first cell with the label. The assertion message is the label, so a
		// missing tile fails with its name.
		int i = labels(grid).indexOf(label);
		assertTrue(label, i >= 0);
		// Passing a built view, the position, and the position again as the id makes the grid's
		// item click listener run as it would for a real tap.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	@Test
	public void parentSeesTheSameTabsTheDuesCheckAndTheParentsScreens() throws Exception {
		Session.asParent(ctx, server);
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.vPager)).getAdapter().getCount());
		// a parent's dues are checked on opening, at most every eight hours
		Intent dues = shadowOf(main).getNextStartedService();
		// Other services can be started first, so the started-service queue is read in order until
		// the ForPayService intent comes up.
		while (!ForPayService.class.getName().equals(dues.getComponent().getClassName())) {
			dues = shadowOf(main).getNextStartedService();
		}
		// The dues check carries the name of the user from the parent session.
		assertEquals("张伟", dues.getStringExtra("name"));
		waitFor(() -> ((GridView) main.findViewById(R.id.gridview2)).getAdapter() != null);
		tap((GridView) main.findViewById(R.id.gridview2), "英语口语");
		assertEquals(EnglishFluentSaidList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondClassroomLeavesOutTheOfficeSiteForASchoolWithoutOne() throws Exception {
		Session.asTeacher(ctx, server);
		// Removing the first office school leaves the logged-in teacher's school without an office
		// site.
		server.seed.getJSONObject("office").getJSONArray("schools").remove(0);
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		waitFor(() -> ((GridView) main.findViewById(R.id.gridview2)).getAdapter() != null);
		assertFalse(labels((GridView) main.findViewById(R.id.gridview2)).contains("数字校园"));
	}

	@Test
	public void moreFunctionsAddsALabelToTheHomeGrid() throws Exception {
		Session.asTeacher(ctx, server);
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		main.findViewById(R.id.addicon).performClick();
		// The screen waits for a result from AddIconActivity, so the intent is taken from the
		// for-result queue. Its classid is the session's class.
		Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(AddIconActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("3001", more.getStringExtra("classid"));
		AddIconActivity add = Robolectric.buildActivity(AddIconActivity.class, more).setup().get();
		tap((GridView) add.findViewById(R.id.aio_gv), "成绩管理");
		// btn_no in the confirmation dialog still ends AddIconActivity with result code 102, which
		// the main screen treats as a label to add.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertTrue(add.isFinishing());
		assertEquals(102, shadowOf(add).getResultCode());
		// receiveResult delivers the 102 result back to main, after which the home grid lists the
		// added label.
		shadowOf(main).receiveResult(more, 102, null);
		assertTrue(labels((GridView) main.findViewById(R.id.gridview1)).contains("成绩管理"));
	}

	@Test
	public void logoutClearsTheSavedPasswordAndTablesAndReturnsToLogin() throws Exception {
		Session.asTeacher(ctx, server);
		// A saved password and AutoLogin are set first, so that the test can see logout blank
		// them.
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("uid", Session.TEACHER).putString("pwd", "123456").commit();
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putBoolean("AutoLogin", true).commit();
		DbAdapter db = new DbAdapter(ctx).open();
		// One contact row is written so that the test can check logout empties the table.
		db.createRow("t_HGComunicateBook", new String[] { "CONTACTID", "CONTACTNAME" }, new String[] { "6001", "张伟" });
		db.close();
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		// the launcher screen hands ShareManage the app's preferences before anything else runs
		ShareManage.setContext(main);
		ShareManage.setnActivity(main);
		tap((GridView) main.findViewById(R.id.set2015_gv), "注销");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(W02Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The password keys are set to "" rather than removed. Each read uses null as its default,
		// so a removed key would fail these checks.
		assertEquals("", ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("accountpsw", null));
		assertFalse(ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).getBoolean("AutoLogin", true));
		assertEquals("", ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("pwd", null));
		db = new DbAdapter(ctx).open();
		Cursor c = db.getDiary("select * from t_HGComunicateBook");
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void eachHomeGridLabelOpensItsScreen() throws Exception {
		UserLoginInfo u = Session.asTeacher(ctx, server);
		// The key "YXTCI" followed by the user id holds a JSON array of extra labels. Storing all
		// of APKHelper.menuStrs puts every label on the home grid.
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("YXTCI" + "5001", new JSONArray(APKHelper.menuStrs).toString())
				.commit();
		// The per-user file "yxtData5001" holds attendanceRecord, and the attendance intent is
		// expected to carry that value, 7, forward.
		ctx.getSharedPreferences("yxtData5001", Context.MODE_PRIVATE).edit().putInt("attendanceRecord", 7).commit();
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		GridView home = (GridView) main.findViewById(R.id.gridview1);
		// Each pair is a tile label and the simple class name of the activity that tapping the
		// tile should start.
		String[][] opens = { { "通知公告", "W71NoticeList" }, { "阳光校园", "S03Video" }, { "家庭作业", "W51HomeworkList" },
				{ "成长记录", "W82GrowActivity" }, { "校园短信", "W111Sms" }, { "精彩活动", "BootstrapWebView" }, { "班级相册", "SeconActivity" },
				{ "考勤查询", "W101Attendance" }, { "成绩管理", "W61ScoreList" }, { "我的课表", "W91Schedule" }, { "请假信息", "ReceiptExList" },
				{ "值日考勤", "FuncActivity" }, { "作业进度", "W56HomeworkProgress" } };
		for (String[] o : opens) {
			tap(home, o[0]);
			Intent it = shadowOf(main).getNextStartedActivity();
			// The label is the assertion message, so a failure names the tile that opened the
			// wrong screen.
			assertEquals(o[0], "cn.com.ixvelor.yxt." + o[1], it.getComponent().getClassName());
			if ("精彩活动".equals(o[0])) {
				assertTrue(it.getStringExtra("url").endsWith("huodong/index.jsp?schoolid=1001&role=t"));
			} else if ("考勤查询".equals(o[0])) {
				assertEquals(7, it.getIntExtra("attendanceRecord", 0));
				assertEquals("5001", it.getStringExtra("userid"));
			} else if ("值日考勤".equals(o[0])) {
				// The duty URL is built from the server base, the fixed duty path and the
				// session's ticket.
				assertEquals(server.base() + "/203T/actDutycheckPhone.do?method=list&jybTicket=" + u.getTicket(), it.getStringExtra("url"));
			} else if ("班级相册".equals(o[0])) {
				// This tile records its page URL on the application object rather than in the
				// intent.
				assertTrue(((UserApplication) main.getApplication()).getUrl().endsWith("/04czjl/classPhotoBookList.html"));
			}
		}
	}

	@Test
	public void kindergartenHasNoSecondClassroomAndItsOwnLabels() throws Exception {
		// The school type is changed before login, so the session is created with a kindergarten
		// school.
		server.seed.getJSONObject("school").put("type", "幼儿园");
		Session.asParent(ctx, server);
		// YXTCI7001 is the parent's key for extra labels, listing three kindergarten tiles.
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("YXTCI7001", "[\"接送记录\",\"营养配餐\",\"活动安排\"]").commit();
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		// A kindergarten has three pages instead of four, so later ll_set lands on index 2.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vPager)).getAdapter().getCount());
		GridView home = (GridView) main.findViewById(R.id.gridview1);
		// The stored labels appear between the fixed kindergarten tiles and the trailing 家校微博
		// tile.
		assertEquals("[通知公告, 班级相册, 成长记录, 阳光校园, 接送记录, 营养配餐, 活动安排, 家校微博]", labels(home).toString());
		tap(home, "家校微博");
		assertEquals(SeconActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The role recorded for a parent is "p".
		assertEquals("p", ((UserApplication) main.getApplication()).getRole());
		String[][] opens = { { "接送记录", "W101Attendance" }, { "营养配餐", "W103Recipe" }, { "活动安排", "W91Schedule" } };
		for (String[] o : opens) {
			tap(home, o[0]);
			assertEquals(o[0], "cn.com.ixvelor.yxt." + o[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.ll_set).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
	}

	/** An application on the phone, as the package manager lists it. */
	private void install(String pkg, String version) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionName = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		// installPackage registers the package in the shadow package manager, so lookups by
		// package name find it along with its version name.
		shadowOf(ctx.getPackageManager()).installPackage(p);
	}

	@Test
	public void homeGridRuleCheckOpensTheGroupChatAppAndRefusesTheOpenClassroom() throws Exception {
		// 李强 has no video services
		Session.login(ctx, server, Session.TEACHER2, "教师");
		// what W02Login keeps of a typed login, and the group chat offered once before
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("uid", Session.TEACHER2).putBoolean("bjql", true)
				.putString("YXTCI5002", "[\"班级群聊\",\"开放课堂\"]").commit();
		// With the package present, the group-chat tile launches that app's activity instead of
		// prompting to install it.
		install("im.yixin", "4.2");
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		GridView home = (GridView) main.findViewById(R.id.gridview1);
		tap(home, "班级群聊");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("im.yixin.activity.WelcomeActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(home, "开放课堂");
		// The refusal is only a toast, and the check after it proves that no activity was started.
		waitFor(() -> "您尚未开通视频业务".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void secondClassroomOffersToInstallAMissingAppAndOpensAnInstalledOne() throws Exception {
		Session.asTeacher(ctx, server);
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		waitFor(() -> ((GridView) main.findViewById(R.id.gridview2)).getAdapter() != null);
		GridView second = (GridView) main.findViewById(R.id.gridview2);
		tap(second, "中小学知识点");
		// The first tap, with the package absent, only shows the install prompt. After install
		// registers the package, the same tap starts the app's main activity.
		waitFor(() -> "确定要安装相应的模块吗？如不安装，主要功能将无法使用！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		install("com.eduresources", "2.0");
		tap(second, "中小学知识点");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("com.eduresources.MainActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressBookListsTheSchoolsContactsFiltersAndDials() throws Exception {
		Session.asTeacher(ctx, server);
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		ListView lv = (ListView) main.findViewById(R.id.lv_w41);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// Rows are compared as "name|position|mobile" strings built by rows.
		assertTrue(rows(lv).contains("张伟|一年级(1)班|13900000002"));
		assertTrue(rows(lv).contains("李强|教师|13900000003"));
		((EditText) main.findViewById(R.id.et_w41_search)).setText("zhang");
		assertEquals("[张伟|一年级(1)班|13900000002]", rows(lv).toString());
		// Tapping the remaining row starts ACTION_DIAL with that row's mobile number, which opens
		// the dialer without placing a call.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
	}

	/** Each contact row as "name|class or department|mobile". */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row view is built fresh, as in labels, so rows outside the visible area are
			// read too.
			android.view.View v = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) v.findViewById(R.id.tv_w41_name)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_w41_position)).getText() + "|"
					+ ((TextView) v.findViewById(R.id.tv_w41_phoneNum)).getText());
		}
		return out;
	}

	@Test
	public void roleSwitchLogsInAsTheOtherRoleAndRelaunchesTheMainScreen() throws Exception {
		Session.asTeacher(ctx, server);
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("uid", Session.TEACHER).putString("pwd", "123456").commit();
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		ShareManage.setContext(main);
		ShareManage.setnActivity(main);
		tap((GridView) main.findViewById(R.id.set2015_gv), "身份切换");
		// The role dialog gets its content after a request returns, so the test waits for the
		// dialog and for its login_role spinner.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_role) != null);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		Spinner roles = (Spinner) choose.findViewById(R.id.login_role);
		for (int i = 0; i < roles.getCount(); i++) {
			// The loop does not stop at the first match, so the last entry ending in 家长 is the one
			// selected.
			if (roles.getItemAtPosition(i).toString().endsWith("家长")) {
				roles.setSelection(i);
			}
		}
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The switch starts cancelActivity1, and the user saved through CommunicateWithServer now
		// holds the parent role.
		assertEquals(cancelActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class).hasRole("家长"));
		// a parent acts for the child: 王小雨
		assertEquals("7004", ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("relateUserId", null));
		// cancelActivity1 is then built on its own to check that it relaunches the main screen.
		cancelActivity1 relaunch = Robolectric.buildActivity(cancelActivity1.class).setup().get();
		waitFor(() -> shadowOf(relaunch).peekNextStartedActivity() != null);
		assertEquals(FragmentPagerActivity.class.getName(), shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changedPasswordSendsTheUserBackToLogin() throws Exception {
		Session.asTeacher(ctx, server);
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("pwd", "123456").commit();
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class).setup().get();
		ShareManage.setContext(main);
		ShareManage.setnActivity(main);
		tap((GridView) main.findViewById(R.id.set2015_gv), "修改密码");
		Intent change = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(W13ChangePwd.class.getName(), change.getComponent().getClassName());
		// The change-password screen is opened with nogo set to 1, and its result comes back to
		// main.
		assertEquals(1, change.getIntExtra("nogo", 0));
		// RESULT_OK from W13ChangePwd makes main blank both saved passwords and start W02Login.
		shadowOf(main).receiveResult(change, android.app.Activity.RESULT_OK, null);
		assertEquals(W02Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("pwd", null));
		assertEquals("", ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("accountpsw", null));
	}

	@Test
	public void moreFunctionsOpensALabelsScreenWithoutAddingIt() throws Exception {
		Session.asTeacher(ctx, server);
		// AddIconActivity is built directly with a classid, without the main screen behind it.
		AddIconActivity add = Robolectric.buildActivity(AddIconActivity.class, new Intent(ctx, AddIconActivity.class).putExtra("classid", "3001"))
				.setup().get();
		tap((GridView) add.findViewById(R.id.aio_gv), "请假信息");
		// btn_yes opens the label's screen instead of adding the label.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		Intent leave = shadowOf(add).getNextStartedActivity();
		assertEquals(ReceiptExList.class.getName(), leave.getComponent().getClassName());
		assertEquals("1001", leave.getStringExtra("schoolid"));
		tap((GridView) add.findViewById(R.id.aio_gv), "作业进度");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(W56HomeworkProgress.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		// YXTCI5001 is still unset, so opening a screen this way stores no label.
		assertEquals("", ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("YXTCI5001", ""));
	}
}
