/*
 * Exercises the message screens end to end against a StandInServer, switching between teacher and
 * parent sessions so a message one sends is read and answered by the other. W111Sms keeps received
 * and sent lists as pages of a ViewPager; openSms builds a screen and waits until both lists hold
 * the expected counts. Composing goes from W114Edit through a choice dialog to a picker started
 * for result, whose result intent is handed back with receiveResult because separately built
 * activities are not wired together. Tests also read server.seed's "sms" messages directly to see
 * what the server stored and for whom.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvelor.service.DBService;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W111SmsTest {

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

	/** Lays the view out tall enough for every row, as a screen showing the list end would. */
	static void layout(View v) {
		// Exact 480 by 8000 px specs; ViewPager adds its page views during measure, so this must
		// run before getChildAt, and the height leaves every list row, and so the list end, on
		// screen.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 8000);
	}

	/** The received (0) or sent (1) list of the pager. */
	private static ListView page(W111Sms sms, int which) {
		ViewPager pager = (ViewPager) sms.findViewById(R.id.vPager);
		layout(pager);
		// The child index equals the page index here, since both pages of this two-page pager are
		// kept.
		return (ListView) pager.getChildAt(which);
	}

	@SuppressWarnings("unchecked")
	private static String cell(ListView list, int row, String key) {
		// String.valueOf turns a missing key into "null" instead of throwing, so a wrong key fails
		// as a mismatch.
		return String.valueOf(((HashMap<String, Object>) list.getAdapter().getItem(row)).get(key));
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Intent next(Activity from) {
		// Each call takes the next started intent off the queue, so it must be called once per
		// started screen.
		return shadowOf(from).getNextStartedActivity();
	}

	private W111Sms openSms(final int received, final int sent) throws InterruptedException {
		final W111Sms sms = start(W111Sms.class, new Intent(ctx, W111Sms.class));
		// Both counts are checked together so neither list is read half loaded.
		waitFor(() -> page(sms, 0).getCount() == received && page(sms, 1).getCount() == sent);
		return sms;
	}

	@Test
	public void aMessageToAClassReachesItsParentWhoRepliesAndTheTeacherSeesTheReply() throws Exception {
		Session.asTeacher(ctx, server);
		W111Sms sms = openSms(0, 1);
		sms.findViewById(R.id.btn_topbar_submit).performClick();
		// The compose screen is built from the intent the submit button started.
		W114Edit edit = start(W114Edit.class, next(sms));

		// receivers: the class picker, as the compose screen opens it
		edit.findViewById(R.id.et_sms_class).performClick();
		// Item 0 of the choice dialog opens the class picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		final SelectClassActivity classes = start(SelectClassActivity.class, pick.intent);
		final ListView lv = (ListView) classes.findViewById(R.id.class_listView);
		// Three rows are expected, and row 1 is the class wanted.
		waitFor(() -> lv.getCount() == 3);
		assertEquals("一年级(1)班", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_title)).getText().toString());
		// A freshly built row view is clicked, so the selection this test relies on outlives that
		// view.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_selector).performClick();
		classes.findViewById(R.id.btn_topbar_ok).performClick();
		// Hands the picker's result back to the compose screen, as the system would on return.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(classes).getResultIntent());
		// The field shows a summary of the choice, not the class name.
		assertEquals("班级1", ((EditText) edit.findViewById(R.id.et_sms_class)).getText().toString());

		((EditText) edit.findViewById(R.id.et_sms_content)).setText("下周一升旗仪式，请穿校服。");
		((EditText) edit.findViewById(R.id.et_sms_sign)).setText("王老师");
		edit.findViewById(R.id.bt_smssend).performClick();
		// The screen finishes only after the send went through, which is the signal to check the
		// toast.
		waitFor(edit::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// 张伟, a parent of 一年级(1)班, has it first among his received messages
		Session.asParent(ctx, server);
		// The parent now has two received messages: the new one and the seeded one.
		sms = openSms(2, 0);
		ListView received = page(sms, 0);
		// The signature is appended to the content inside 【】 brackets.
		assertEquals("下周一升旗仪式，请穿校服。【王老师】", cell(received, 0, "content"));
		assertEquals("王芳", cell(received, 0, "sender"));
		received.performItemClick(null, 0, 0);
		final W112RecDetail detail = start(W112RecDetail.class, next(sms));
		((EditText) detail.findViewById(R.id.et_word_content)).setText("收到 谢谢");
		detail.findViewById(R.id.btn_send).performClick();
		final ListView talk = (ListView) detail.findViewById(R.id.lv_w112);
		// Two rows: the message itself and the reply just sent.
		waitFor(() -> talk.getCount() == 2);

		// the teacher's sent detail: 张伟 replied, she herself (send2MySelf) did not
		Session.asTeacher(ctx, server);
		// The teacher now has one received message, her own copy, and two sent.
		sms = openSms(1, 2);
		// One of the two receivers has replied.
		assertEquals("回复 1/2", cell(page(sms, 1), 0, "state"));
		page(sms, 1).performItemClick(null, 0, 0);
		final W113SendDetail sent = start(W113SendDetail.class, next(sms));
		final TextView receivers = (TextView) sent.findViewById(R.id.tv_message_receiverlist);
		waitFor(() -> receivers.getText().length() > 0);
		// One line per receiver: name and colon, then any reply with its time stamp.
		String[] lines = receivers.getText().toString().split("\n");
		// Typed as "收到 谢谢" but listed without the space; the pattern allows any time stamp.
		assertTrue(lines[0], lines[0].matches("张伟:\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\]收到谢谢"));
		// A receiver without a reply shows only the name and colon.
		assertEquals("王芳:", lines[1]);
		assertEquals("下周一升旗仪式，请穿校服。【王老师】", ((TextView) sent.findViewById(R.id.tv_message_smscontent)).getText().toString());
	}

	@Test
	public void deleteRemovesAMessageFromEitherBox() throws Exception {
		Session.asParent(ctx, server);
		W111Sms sms = openSms(1, 0);
		ListView received = page(sms, 0);
		// The long-click listener is called directly with a null view, since only position 0
		// matters.
		received.getOnItemLongClickListener().onItemLongClick(received, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> page(sms, 0).getCount() == 0);
		// A fresh screen reloads from the server, so an empty list proves the delete was stored,
		// not just dropped from the adapter.
		openSms(0, 0);

		Session.asTeacher(ctx, server);
		final W111Sms mine = openSms(0, 1);
		ListView sent = page(mine, 1);
		sent.getOnItemLongClickListener().onItemLongClick(sent, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> page(mine, 1).getCount() == 0);
		openSms(0, 0);
	}

	@Test
	public void theNextPageComesWhenTheListEndShows() throws Exception {
		// twelve more messages to 张伟: ten come first, the rest when the end of the list shows
		JSONArray messages = server.seed.getJSONObject("sms").getJSONArray("messages");
		// Adds messages 11 to 22, sent at 08:11 to 08:22, each with one receipt (201 to 212) for
		// user 6001 and no replies.
		for (int i = 1; i <= 12; i++) {
			messages.put(new JSONObject().put("id", 10 + i).put("sender", "5001").put("content", "通知" + i)
					.put("sendTime", "2025-03-05 08:" + (10 + i))
					.put("receipts", new JSONArray().put(new JSONObject().put("id", 200 + i).put("user", "6001").put("replies", new JSONArray()))));
		}
		Session.asParent(ctx, server);
		final W111Sms sms = start(W111Sms.class, new Intent(ctx, W111Sms.class));
		// 13 is the twelve new messages plus the seeded one; with ten per load, the count only
		// reaches 13 once the layout inside page() shows the list end and the next load runs.
		waitFor(() -> page(sms, 0).getCount() == 13);
		// Newest first: the 08:22 message is on top, the seeded one is last.
		assertEquals("通知12", cell(page(sms, 0), 0, "content"));
		assertEquals("明天春游，请给孩子带好水和午餐。", cell(page(sms, 0), 12, "content"));
	}

	@Test
	public void aPushedMessageOpensForReply() throws Exception {
		Session.asParent(ctx, server);
		Intent push = new Intent(ctx, W111Sms.class).putExtra("id", 102).putExtra("content", "明天春游").putExtra("time", "2025-03-04 16:30");
		// A screen started with a pushed message's extras forwards at once to the reply screen.
		Intent opened = next(start(W111Sms.class, push));
		assertEquals(W112RecDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(102, opened.getIntExtra("id", -1));
		assertEquals("明天春游", opened.getStringExtra("content"));
	}

	@Test
	public void anEmptyReplyOrComposeIsRefused() throws Exception {
		Session.asParent(ctx, server);
		W112RecDetail detail = start(W112RecDetail.class, new Intent(ctx, W112RecDetail.class).putExtra("id", 102)
				.putExtra("content", "明天春游").putExtra("time", "2025-03-04 16:30"));
		((EditText) detail.findViewById(R.id.et_word_content)).setText("   ");
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		W114Edit edit = start(W114Edit.class, new Intent(ctx, W114Edit.class));
		((EditText) edit.findViewById(R.id.et_sms_content)).setText("通知");
		edit.findViewById(R.id.bt_smssend).performClick();
		// "通知" with no receivers gives the receivers message, while " " with no receivers gives
		// the content message, so blank content is refused before receivers are checked.
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_sms_content)).setText(" ");
		edit.findViewById(R.id.bt_smssend).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// nothing reached the stand-in: no new message, the seeded reply alone
		JSONArray messages = server.seed.getJSONObject("sms").getJSONArray("messages");
		// Still the two seeded messages, and the second one's first receipt still has only its one
		// reply.
		assertEquals(2, messages.length());
		assertEquals(1, messages.getJSONObject(1).getJSONArray("receipts").getJSONObject(0).getJSONArray("replies").length());
	}

	@Test
	public void theChatListOpensAReceivedMessageAndRepliesToIt() throws Exception {
		Session.asParent(ctx, server);
		YXT_Chat_ALL all = start(YXT_Chat_ALL.class, new Intent(ctx, YXT_Chat_ALL.class));
		final ListView rows = (ListView) all.findViewById(R.id.lv_chat);
		waitFor(() -> rows.getCount() == 1);
		rows.performItemClick(null, 0, 0);
		YXT_Chat chat = start(YXT_Chat.class, next(all));
		final ListView talk = (ListView) chat.findViewById(R.id.lv_chat);
		// the message and the reply already given
		assertEquals(2, talk.getCount());
		((EditText) chat.findViewById(R.id.et_word_content)).setText("好的");
		chat.findViewById(R.id.btn_send).performClick();
		// The reply appears as a third row once the server accepted it.
		waitFor(() -> talk.getCount() == 3);
		JSONArray replies = server.seed.getJSONObject("sms").getJSONArray("messages").getJSONObject(1).getJSONArray("receipts")
				.getJSONObject(0).getJSONArray("replies");
		// Index 1 is the new reply; index 0 is the seeded one.
		assertEquals("好的", replies.getJSONObject(1).getString("text"));
	}

	@Test
	public void aStoredMessageShowsWithTheChosenIdentity() throws Exception {
		// DBService is given a plain activity before getInstance is used.
		DBService.setnActivity(start(Activity.class, new Intent(ctx, Activity.class)));
		// A stored identity with CHOOSED set to "1"; the detail screen shows its USERTYPE and
		// NAME.
		DBService.getInstance().CreatRow("t_unit", new String[] { "TICKET", "USERID", "NAME", "USERTYPE", "SCHOOLID", "SCHOOLNAME", "CHOOSED", "SCHOOLTYPE" },
				new String[] { "t", "5001", "王芳", "教师", "1001", "实验小学", "1", "小学" });
		SMDetail detail = start(SMDetail.class, new Intent(ctx, SMDetail.class).putExtra("CONTENT", "<b>家长会</b>改到周六").putExtra("TIME", "2025-03-03 09:00"));
		assertEquals("教师", ((TextView) detail.findViewById(R.id.juese)).getText().toString());
		assertEquals("王芳", ((TextView) detail.findViewById(R.id.lldown)).getText().toString());
		// The HTML bold tags in CONTENT are dropped from the shown text.
		assertEquals("家长会改到周六", ((TextView) detail.findViewById(R.id.sm_content)).getText().toString());
	}

	/** Picks the row titled title on the compose screen's picker of kind (its index in the choice dialog). */
	private static void pick(W114Edit edit, int kind, Class<? extends Activity> picker, int list, final String title) throws Exception {
		edit.findViewById(R.id.et_sms_class).performClick();
		// kind is the item's index in the choice dialog; 3 and 4 open the teacher and group
		// pickers.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		Activity screen = start(picker, started.intent);
		final ListView lv = (ListView) screen.findViewById(list);
		// More than one row, not an exact count, since each picker's list has its own length.
		waitFor(() -> lv.getCount() > 1);
		// Every row whose title matches is selected, not only the first.
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (title.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
				row.findViewById(R.id.item_selector).performClick();
			}
		}
		screen.findViewById(R.id.btn_topbar_ok).performClick();
		// Hands the picker's result back to the compose screen, as the system would on return.
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	/** Sends text from a new compose screen to what choose picks; the users the stand-in delivered it to. */
	private Set<String> send(String text, ThrowingConsumer<W114Edit> choose) throws Exception {
		final W114Edit edit = start(W114Edit.class, new Intent(ctx, W114Edit.class));
		// choose runs before the content is typed, matching the order a user would follow.
		choose.accept(edit);
		((EditText) edit.findViewById(R.id.et_sms_content)).setText(text);
		edit.findViewById(R.id.bt_smssend).performClick();
		// Finishing is the sign the send succeeded; the new message is then the last one in the
		// seed.
		waitFor(edit::isFinishing);
		JSONArray messages = server.seed.getJSONObject("sms").getJSONArray("messages");
		JSONArray receipts = messages.getJSONObject(messages.length() - 1).getJSONArray("receipts");
		// A sorted set, so receipt order does not matter and a user who appears twice is counted
		// once.
		Set<String> to = new TreeSet<String>();
		for (int i = 0; i < receipts.length(); i++) {
			to.add(receipts.getJSONObject(i).getString("user"));
		}
		return to;
	}

	/**
	 * Lets the lambdas passed to send call pick, which throws checked exceptions.
	 */
	interface ThrowingConsumer<T> {
		void accept(T t) throws Exception;
	}

	@Test
	public void teachersAndGroupsChosenOnTheirPickersReceive() throws Exception {
		Session.asTeacher(ctx, server);
		// 李强 by the teacher picker, then the group 语数教研组 (王芳, 李强); she also gets her own copy
		assertEquals(new TreeSet<String>(Arrays.asList("5001", "5002")),
				send("教研活动改到周三", e -> pick(e, 3, SelectTeacherActivity.class, R.id.teacher_listView, "李强")));
		// The group holds the sender and one other teacher; with her own copy as well, the set
		// still holds each id once.
		assertEquals(new TreeSet<String>(Arrays.asList("5001", "5002")),
				send("周三下午教研组开会", e -> pick(e, 4, SelectGroupActivity.class, R.id.group_listView, "语数教研组")));
	}
}
