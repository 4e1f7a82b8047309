/*
 * Robolectric tests of leave requests between parents and teachers, run against a StandInServer
 * whose seed data they read to check what was stored. On the parent side, ReceiptList lists
 * requests and Receipt_PActivity shows or fills one. On the teacher side, ReceiptExList groups
 * requests by class under tabs. Helpers log in a parent or teacher and open each list, waiting
 * until loading ends. They turn rows into comparable strings, expand and answer requests, and turn
 * the date picker's wheels by touch. They also fill and submit forms and pass results back to the
 * list by hand. The fields started and opened carry the intent of the last form opened, so its
 * result can be returned under the same intent. Tests cover login through withdrawal, approval,
 * withdrawal before an answer, refusal, form validation, the head teacher's actions, other
 * teachers' limits and paging.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.datePicker.WheelView;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivityTest;
import stand.AddressSetting;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LeaveRequestTest {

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

	/** 王芳 logged in as the parent of 王小雨, the role saved as W02Login's role choice saves it. */
	private String asParent() throws Exception {
		// Logs the teacher account in with the parent role and saves the chosen role as school
		// name, child and 家长. The returned organisation id is used as the schoolid extra of the
		// lists.
		UserLoginInfo u = Session.login(ctx, server, Session.TEACHER, "家长");
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit()
				.putString("choosedrole", u.getSchoolName() + " 王小雨 家长").commit();
		return u.getLoginOrgId();
	}

	/** The parent's list as the label 请假信息 opens it, once its rows have arrived. */
	private ReceiptList parentList(String schoolid) throws Exception {
		ReceiptList list = Robolectric.buildActivity(ReceiptList.class, new Intent(ctx, ReceiptList.class).putExtra("schoolid", schoolid))
				.setup().get();
		// The footer reads either 获取更多 or 暂无数据, each padded with a space on both sides, once a
		// load has ended; an empty list ends with the second.
		waitFor(() -> footer(list).matches(" (获取更多|暂无数据) "));
		return list;
	}

	private static String footer(ReceiptList list) {
		ListView lv = (ListView) list.findViewById(R.id.qj_list);
		View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		return ((TextView) foot.findViewById(R.id.tv_more)).getText().toString();
	}

	/** Each row of the parent's list as "type and date | from-to | answer". */
	private static List<String> rows(ReceiptList list) {
		ListView lv = (ListView) list.findViewById(R.id.qj_list);
		// The wrapped adapter leaves out the header and footer, so only request rows are counted.
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			out.add(text(v, R.id.tv_qj_cktype1) + "|" + text(v, R.id.tv_qj_date) + "|" + text(v, R.id.tv_qj_cktype2));
		}
		return out;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The teacher's list as the label 请假信息 opens it, once the first class's requests have arrived. */
	private ReceiptExList teacherList(String schoolid, int groups) throws Exception {
		ReceiptExList t = Robolectric.buildActivity(ReceiptExList.class, new Intent(ctx, ReceiptExList.class).putExtra("schoolid", schoolid))
				.setup().get();
		ExpandableListView lv = (ExpandableListView) t.findViewById(R.id.qj_exlist);
		// Waits until the lldown label ends with ▼ and the expected number of groups is listed.
		waitFor(() -> text(t.getWindow().getDecorView(), R.id.lldown).endsWith("▼") && lv.getExpandableListAdapter().getGroupCount() == groups);
		return t;
	}

	/** Each request in the teacher's current tab as "[type]name | answer". */
	private static List<String> groups(ReceiptExList t) {
		ExpandableListView lv = (ExpandableListView) t.findViewById(R.id.qj_exlist);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getGroupCount(); i++) {
			View v = a.getGroupView(i, false, null, lv);
			out.add(text(v, R.id.tv_title) + "|" + text(v, R.id.tv_qj_tips));
		}
		return out;
	}

	private static View row(AbsListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// position minus the first visible position is the child's index among laid-out views. At
		// 4000 pixels tall every row the tests use is laid out, so the index is found.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the request at group, then its action button; returns the dialog that opens. */
	private static Dialog openActions(ReceiptExList t, int group) {
		ExpandableListView lv = (ExpandableListView) t.findViewById(R.id.qj_exlist);
		if (!lv.isGroupExpanded(group)) {
			// A click on a collapsed group header expands it. Its first child then sits at flat
			// position group + 1, which holds only while no earlier group is expanded; that child
			// row holds the action button.
			lv.performItemClick(row(lv, group), group, 0);
		}
		row(lv, group + 1).findViewById(R.id.bt_phone).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Answers the request at group: agree (or not) with a comment. */
	private void answer(ReceiptExList t, int group, boolean agree, String comment) throws Exception {
		Dialog d = openActions(t, group);
		// dc3_cb0 agrees and dc3_cb1 refuses; the comment is typed before confirming.
		d.findViewById(agree ? R.id.dc3_cb0 : R.id.dc3_cb1).performClick();
		((TextView) d.findViewById(R.id.dc3_et_content)).setText(comment);
		d.findViewById(R.id.btn_yes).performClick();
	}

	private static void tab(ReceiptExList t, int id) {
		t.findViewById(id).performClick();
	}

	/** Taps a date field and turns the picker's hour and minute wheels to hh:mm before confirming. */
	private static void pickTime(Activity form, int field, int hh, int mm) {
		form.findViewById(field).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		turn((WheelView) picker.findViewById(R.id.hour), hh);
		turn((WheelView) picker.findViewById(R.id.mins), mm);
		picker.findViewById(R.id.date_btn_yes).performClick();
	}

	/** Drags the wheel upward a few pixels at a time until it shows item, then lets go. */
	private static void turn(WheelView wheel, int item) {
		// One gesture is built with increasing event times, because the wheel reads speed and
		// distance from them.
		long t = SystemClock.uptimeMillis();
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The pointer goes down at y 1000 and then moves up 3 pixels every 10 ms until the wheel
		// shows the item, for at most 5000 steps (15000 pixels). The assert after the release
		// catches a wheel that never reached it.
		for (int i = 0; i < 5000 && wheel.getCurrentItem() != item; i++) {
			y -= 3;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// The release comes 1000 ms after the last move, so it carries no fling speed and the
		// wheel stays on the item shown.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(item, wheel.getCurrentItem());
	}

	/**
	 * Set by fill, so send can return the form's result to the list under the intent the list
	 * started it with.
	 */
	private ShadowActivity.IntentForResult started;

	/** Opens a new request from the parent's list and fills in today, all day, and the type. */
	private Receipt_PActivity fill(ReceiptList list, int typeBox) {
		list.findViewById(R.id.suggestion_send).performClick();
		started = shadowOf(list).getNextStartedActivityForResult();
		Receipt_PActivity form = Robolectric.buildActivity(Receipt_PActivity.class, started.intent).setup().get();
		// Only the hour and minute wheels are turned; the date stays as the picker opens it. The
		// approval test expects that date to be today, giving a request from 00:00 to 23:59.
		pickTime(form, R.id.et_qj_datefrom, 0, 0);
		pickTime(form, R.id.et_qj_dateto, 23, 59);
		// Next moves to the page with the type boxes and reason, where typeBox is checked.
		form.findViewById(R.id.btn_qj_next).performClick();
		form.findViewById(typeBox).performClick();
		return form;
	}

	/** Fills and submits a new request from the parent's list; returns the form once it has closed. */
	private Receipt_PActivity submit(ReceiptList list, int typeBox, String reason) throws Exception {
		return send(list, fill(list, typeBox), reason);
	}

	private Receipt_PActivity send(ReceiptList list, Receipt_PActivity form, String reason) throws Exception {
		((TextView) form.findViewById(R.id.et_qj_content)).setText(reason);
		form.findViewById(R.id.btn_qj_submit).performClick();
		// The form finishes only after the server accepts the request, and the result code must be
		// RESULT_OK.
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Returning the result to the list is what makes it reload and show the new request.
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
		return form;
	}

	private Intent opened;

	/** Opens the parent's request at position, as a tap on its row does. */
	private Receipt_PActivity open(ReceiptList list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.qj_list);
		lv.performItemClick(row(lv, position), position, 0);
		// Kept so a withdrawal test can return the form's result under the same intent.
		opened = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(Receipt_PActivity.class, opened).setup().get();
	}

	/** Taps the refresh button and waits for the reload to end. */
	private static void refresh(ReceiptExList t) throws Exception {
		t.findViewById(R.id.btn_receipt_refresh).performClick();
		// The dialog is taken right after the click, while it is the latest, so the wait ends when
		// the reload it covers ends.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
	}

	private int stored() throws Exception {
		// Counts the requests the server has stored, so a refused form can be shown to have stored
		// nothing.
		return server.seed.getJSONObject("leave").getJSONArray("requests").length();
	}

	@Test
	public void parentLogsInListsSubmitsAndWithdrawsARequest() throws Exception {
		// Points the app's server address at this server before the login screen opens.
		AddressSetting.point(ctx, server.base());
		W02Login login = Robolectric.buildActivity(W02Login.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_uid)).setText(Session.PARENT);
		((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
		((CheckBox) login.findViewById(R.id.cb_login_autologin)).setChecked(true);
		login.findViewById(R.id.btn_login_login).performClick();
		// With auto-login checked, the login ends in a role dialog holding login_role; confirming
		// it opens the main screen.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_role) != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).getBoolean("AutoLogin", false));
		FragmentPagerActivity main = Robolectric.buildActivity(FragmentPagerActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.addicon).performClick();
		AddIconActivity add = Robolectric.buildActivity(AddIconActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// The 请假信息 label is tapped in the add-icon grid and its confirm dialog accepted; the
		// activity that starts is the parent's list.
		FragmentPagerActivityTest.tap((GridView) add.findViewById(R.id.aio_gv), "请假信息");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		ReceiptList list = Robolectric.buildActivity(ReceiptList.class, shadowOf(add).getNextStartedActivity()).setup().get();
		waitFor(() -> rows(list).size() == 1);
		// The one request already stored for this parent: a sick leave that was agreed.
		assertEquals("[病假]2026-11-02 07:30申请|从2026-11-02 08:00到2026-11-02 17:00|同意", rows(list).get(0));

		// Both an existing request and a new form show the child's name filled in.
		assertEquals("张小明", text(open(list, 0).getWindow().getDecorView(), R.id.et_qj_name));
		Receipt_PActivity form = fill(list, R.id.cb_qj_type0);
		assertEquals("张小明", text(form.getWindow().getDecorView(), R.id.et_qj_name));
		// Submitting with no reason shows an alert, and the form stays open so send can fill the
		// reason and submit again.
		form.findViewById(R.id.btn_qj_submit).performClick();
		assertEquals(" 请按要求填写'请假理由'，内容不能为空", alert());
		send(list, form, "发烧");
		waitFor(() -> rows(list).size() == 2);
		// The new request is listed first and has no answer yet.
		assertTrue(rows(list).get(0).endsWith("|未批复"));

		Receipt_PActivity pending = open(list, 0);
		// Withdrawing a pending request closes the form; after its result returns, the list falls
		// back to the one earlier request.
		pending.findViewById(R.id.btn_qj_cancel).performClick();
		waitFor(pending::isFinishing);
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
		waitFor(() -> rows(list).size() == 1);
	}

	@Test
	public void parentSubmitsTeacherApprovesParentSeesItApproved() throws Exception {
		String school = asParent();
		ReceiptList list = parentList(school);
		// The parent starts with no requests here.
		assertEquals(List.of(), rows(list));

		submit(list, R.id.cb_qj_type0, "牙疼，去看牙医");
		waitFor(() -> rows(list).size() == 1);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// The request was created today at any time and runs from 00:00 to 23:59 today, as fill
		// picked it.
		assertTrue(rows(list).get(0), rows(list).get(0).matches("\\[病假\\]" + today + " \\d\\d:\\d\\d申请\\|从" + today + " 00:00到" + today + " 23:59\\|未批复"));

		// 李强 is the head teacher of 王小雨's class: the request waits in his first tab, marked new
		ReceiptExList t = teacherList(Session.login(ctx, server, Session.TEACHER2, "教师").getLoginOrgId(), 1);
		// The new request waits unanswered in the head teacher's first tab.
		assertEquals(List.of("[病假]王小雨|未批复"), groups(t));
		answer(t, 0, true, "同意，早日康复");
		// An agreed request moves to the second tab and shows 同意.
		tab(t, R.id.rb_receipt_2);
		waitFor(() -> groups(t).equals(List.of("[病假]王小雨|同意")));

		// The parent logs in again, because the teacher's login replaced the session.
		ReceiptList again = parentList(asParent());
		assertTrue(rows(again).get(0).endsWith("|同意"));
		Receipt_PActivity detail = open(again, 0);
		assertEquals("请假信息查看", text(detail.getWindow().getDecorView(), R.id.suggestion_title));
		// On a request that has been answered, next and then submit move the pager to page 2. That
		// page shows the teacher's answer: the agree box checked and the comment.
		detail.findViewById(R.id.btn_qj_next).performClick();
		detail.findViewById(R.id.btn_qj_submit).performClick();
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vPager_qj)).getCurrentItem());
		assertTrue(((CheckBox) detail.findViewById(R.id.cb_qj_ttype0)).isChecked());
		assertEquals("同意，早日康复", text(detail.getWindow().getDecorView(), R.id.et_qj_tcontent));
	}

	@Test
	public void withdrawnRequestLeavesBothListsAndCanNoLongerBeAnswered() throws Exception {
		String school = asParent();
		submit(parentList(school), R.id.cb_qj_type1, "家里有事");
		// The teacher's list is loaded now, while the request is still pending.
		ReceiptExList t = teacherList(Session.login(ctx, server, Session.TEACHER2, "教师").getLoginOrgId(), 1);

		ReceiptList list = parentList(asParent());
		Receipt_PActivity pending = open(list, 0);
		// The withdraw button is visible only while the request is unanswered.
		assertEquals(View.VISIBLE, pending.findViewById(R.id.btn_qj_cancel).getVisibility());
		pending.findViewById(R.id.btn_qj_cancel).performClick();
		waitFor(pending::isFinishing);

		// the teacher's list was open before the withdrawal: his answer is refused
		answer(t, 0, true, "同意");
		waitFor(() -> "请假已被撤销...".equals(ShadowToast.getTextOfLatestToast()));
		// After reloading, the withdrawn request is gone from the teacher's list as well.
		refresh(t);
		assertEquals(List.of(), groups(t));
	}

	@Test
	public void refusedRequestShowsRefusedAndCanNoLongerBeWithdrawn() throws Exception {
		String school = asParent();
		ReceiptList list = parentList(school);
		submit(list, R.id.cb_qj_type2, "参加亲戚婚礼");
		waitFor(() -> rows(list).size() == 1);
		Receipt_PActivity pending = open(list, 0);

		ReceiptExList t = teacherList(Session.login(ctx, server, Session.TEACHER2, "教师").getLoginOrgId(), 1);
		// A refused request appears in the third tab with 不同意.
		answer(t, 0, false, "临近考试，不同意");
		tab(t, R.id.rb_receipt_3);
		waitFor(() -> groups(t).equals(List.of("[其他]王小雨|不同意")));

		// the parent's form was opened while the request was still unanswered
		asParent();
		// The form opened before the answer still offers withdrawal; the server refuses it with a
		// toast, and the form stays open.
		pending.findViewById(R.id.btn_qj_cancel).performClick();
		waitFor(() -> "老师已批复,不可撤销..".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pending.isFinishing());
		// The parent's reloaded list shows the refusal.
		ReceiptList again = parentList(school);
		assertTrue(rows(again).get(0).endsWith("|不同意"));
	}

	@Test
	public void formRefusesMissingOrReversedDatesMissingTypeAndReason() throws Exception {
		String school = asParent();
		ReceiptList list = parentList(school);
		// The stored count taken here must be unchanged at the end, since every submission in this
		// test is refused.
		int before = stored();
		list.findViewById(R.id.suggestion_send).performClick();
		Receipt_PActivity form = Robolectric.buildActivity(Receipt_PActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) form.findViewById(R.id.vPager_qj);

		form.findViewById(R.id.btn_qj_next).performClick();
		// Next with no dates alerts and keeps the pager on page 0.
		assertEquals("请参考'申请时间'填写'开始时间'和'结束时间'", alert());
		assertEquals(0, pager.getCurrentItem());

		pickTime(form, R.id.et_qj_datefrom, 18, 0);
		// An end of 08:30 before a start of 18:00 is refused, and the pager stays on page 0.
		pickTime(form, R.id.et_qj_dateto, 8, 30);
		form.findViewById(R.id.btn_qj_next).performClick();
		assertEquals("结束时间必须大于起始时间 ", alert());
		assertEquals(0, pager.getCurrentItem());

		// Moving the end to 20:00, after the start, lets next reach page 1.
		pickTime(form, R.id.et_qj_dateto, 20, 0);
		form.findViewById(R.id.btn_qj_next).performClick();
		assertEquals(1, pager.getCurrentItem());
		form.findViewById(R.id.btn_qj_submit).performClick();
		// With neither a type nor a reason, one alert names both missing parts.
		assertEquals(" 请选中'病假','事假','其他'其中一项，请按要求填写'请假理由'，内容不能为空", alert());

		form.findViewById(R.id.cb_qj_type0).performClick();
		// Checking the second type unchecks the first, so at most one type is chosen.
		form.findViewById(R.id.cb_qj_type1).performClick();
		assertFalse(((CheckBox) form.findViewById(R.id.cb_qj_type0)).isChecked());
		((TextView) form.findViewById(R.id.et_qj_content)).setText(new String(new char[57]).replace('\0', '病'));
		form.findViewById(R.id.btn_qj_submit).performClick();
		assertEquals(" 您的请假理由已经超出了56个数字的限制", alert());
		assertFalse(form.isFinishing());
		assertEquals(before, stored());
	}

	private static String alert() {
		// The latest dialog must be an AlertDialog. It is dismissed after its message is read, so
		// a later alert becomes the latest one cleanly.
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		String msg = shadowOf(d).getMessage().toString();
		d.dismiss();
		return msg;
	}

	@Test
	public void headTeacherSeesNewRequestsCallsParentAndTextsGatekeeper() throws Exception {
		// 王芳 heads 一年级(1)班, her first class: one request answered, one new
		ReceiptExList t = teacherList(Session.asTeacher(ctx, server).getLoginOrgId(), 1);
		// The head teacher's first tab holds one new request, and its row ends with NEW.
		assertEquals(List.of("[事假]刘小红|未批复"), groups(t));
		ExpandableListView lv = (ExpandableListView) t.findViewById(R.id.qj_exlist);
		View first = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
		assertTrue(text(first, R.id.tv_to).endsWith("NEW"));

		Dialog actions = openActions(t, 0);
		// The middle action starts an ACTION_CALL intent to the parent's phone number.
		actions.findViewById(R.id.btn_middle).performClick();
		Intent call = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000005", call.getDataString());

		tab(t, R.id.rb_receipt_2);
		assertEquals(List.of("[病假]张小明|同意"), groups(t));
		Dialog approved = openActions(t, 0);
		// An agreed request can no longer be answered, so the agree button is gone. The other
		// button texts the gatekeeper, and the server records the text starting with the child's
		// name and leave times.
		assertEquals(View.GONE, approved.findViewById(R.id.btn_yes).getVisibility());
		approved.findViewById(R.id.btn_no).performClick();
		waitFor(() -> "短信已发送成功...".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray texts = server.seed.getJSONObject("leave").getJSONArray("gatekeeperTexts");
		assertTrue(texts.getString(0), texts.getString(0).startsWith("张小明 2026-11-02 08:00至2026-11-02 17:00"));

		// read once listed: no longer new on the next load
		tab(t, R.id.rb_receipt_1);
		// After the first tab lists the request once, a reload no longer marks it NEW.
		refresh(t);
		assertFalse(text(lv.getExpandableListAdapter().getGroupView(0, false, null, lv), R.id.tv_to).endsWith("NEW"));
	}

	@Test
	public void otherTeachersSeeTheClassListButNoDetails() throws Exception {
		ReceiptExList t = teacherList(Session.asTeacher(ctx, server).getLoginOrgId(), 1);
		// lldown opens a popup listing the teacher's classes; item 1 is the second class, which
		// the teacher does not head.
		t.findViewById(R.id.lldown).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		assertEquals("一年级(2)班", menu.getAdapter().getItem(1));
		menu.performItemClick(null, 1, 1);
		waitFor(() -> groups(t).equals(List.of("[其他]陈小刚|未批复")));
		// Choosing that class lists its request but shows a toast, and tapping the group does not
		// expand it, so no details show.
		assertEquals("非班主任或相关权限老师无法查看学生详细信息", ShadowToast.getTextOfLatestToast());
		ExpandableListView lv = (ExpandableListView) t.findViewById(R.id.qj_exlist);
		lv.performItemClick(row(lv, 0), 0, 0);
		assertFalse(lv.isGroupExpanded(0));
	}

	@Test
	public void moreLoadsTheNextFifteen() throws Exception {
		JSONArray stored = server.seed.getJSONObject("leave").getJSONArray("requests");
		// Adds 17 answered requests for the same child, one per day across a month, each created
		// at 07:00.
		for (int i = 1; i <= 17; i++) {
			stored.put(new JSONObject().put("id", String.valueOf(9100 + i)).put("phone", Session.TEACHER).put("childname", "王小雨")
					.put("schoolid", "1001").put("classid", "3003").put("createtime", String.format("2026-10-%02d 07:00", i))
					.put("datefrom", String.format("2026-10-%02d 08:00", i)).put("dateto", String.format("2026-10-%02d 17:00", i))
					.put("type", "事假").put("content", "第" + i + "次").put("isread", "1").put("check", "").put("content_t", ""));
		}
		ReceiptList list = parentList(asParent());
		// The first page holds 15 requests, newest first.
		assertEquals(15, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("[事假]2026-10-17"));
		ListView lv = (ListView) list.findViewById(R.id.qj_list);
		// The last adapter position is the footer; tapping it loads the remaining 2 while the
		// newest stays on top.
		lv.performItemClick(null, lv.getAdapter().getCount() - 1, 0);
		waitFor(() -> rows(list).size() == 17);
		assertTrue(rows(list).get(0).startsWith("[事假]2026-10-17"));
	}
}
