/*
 * Tests the homework progress screen, opened with no extras, whose counts belong to homework 8002.
 * Teachers see class counts and percentages, switch class through SelectOneClassActivity, and
 * drill into W57ProDetail and then W58Sms. Parents see their child's progress and finish a task in
 * W59Setting. Screens started for a result are run by hand: the test launches the target with the
 * recorded intent and passes its result back through receiveResult.
 */
package cn.com.ixvelor.yxt;

import static cn.com.ixvelor.yxt.HomeworkScreens.count;
import static cn.com.ixvelor.yxt.HomeworkScreens.next;
import static cn.com.ixvelor.yxt.HomeworkScreens.row;
import static cn.com.ixvelor.yxt.HomeworkScreens.start;
import static cn.com.ixvelor.yxt.HomeworkScreens.text;
import static cn.com.ixvelor.yxt.HomeworkScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkProDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W56HomeworkProgressTest {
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

	/**
	 * Reads a TextView's text through the window's decor view, because the shared text helper
	 * takes a root view.
	 */
	private static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Opened from the more-functions screen (作业进度), with no extras. */
	private W56HomeworkProgress open(String numall) throws Exception {
		W56HomeworkProgress p = start(W56HomeworkProgress.class, new Intent(ctx, W56HomeworkProgress.class));
		waitFor("the counts", () -> numall.equals(shown(p, R.id.tv_w56_numall)));
		return p;
	}

	@Test
	public void teacherSeesTheSeededProgressOfEachClass() throws Exception {
		Session.asTeacher(ctx, server);
		W56HomeworkProgress p = open("2人");
		// 一年级(1)班 in 8002: 刘小红 has finished, 张小明 has begun
		assertEquals("要求2025-03-14完成的语文作业", shown(p, R.id.tv_w56_title));
		assertEquals("1人", shown(p, R.id.tv_w56_numfinish));
		assertEquals("1人", shown(p, R.id.tv_w56_numdoing));
		assertEquals("0人", shown(p, R.id.tv_w56_numnever));
		// 50% is the finished count over the total, one of two students.
		assertEquals("50%", shown(p, R.id.tv_w56_profinish));
		// The parent-only panel stays hidden for a teacher.
		assertEquals(View.GONE, p.findViewById(R.id.ll_w56_parent).getVisibility());

		p.findViewById(R.id.btn_w56_other).performClick();
		// The class picker is started for a result, and its recorded intent is used to launch
		// SelectOneClassActivity here.
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		SelectOneClassActivity classes = start(SelectOneClassActivity.class, pick.intent);
		ListView cl = (ListView) classes.findViewById(R.id.object_listView);
		waitFor("classes", () -> count(cl) == 2);
		assertEquals("一年级(2)班", text(row(cl, 1), R.id.item_title));
		cl.performItemClick(row(cl, 1), 1, 1);
		// Hands the picker's result code and intent back by hand, after which the progress screen
		// shows class 一年级(2)班.
		shadowOf(p).receiveResult(pick.intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		waitFor("一年级(2)班", () -> "1人".equals(shown(p, R.id.tv_w56_numall)) && "1人".equals(shown(p, R.id.tv_w56_numnever)));
		assertEquals("一年级(2)班", shown(p, R.id.tv_w56_class));
		// The second class's single student has not started, so finished reads 0人.
		assertEquals("0人", shown(p, R.id.tv_w56_numfinish));
	}

	@Test
	public void teacherTextsTheStudentsWhoHaveNotFinished() throws Exception {
		Session.asTeacher(ctx, server);
		W56HomeworkProgress p = open("2人");
		p.findViewById(R.id.rl_w56_finish).performClick();
		Intent started = next(p);
		// Tapping the finished row opens the per-student list for homework 8002 with only finished
		// students, one of them at 100.
		assertEquals(8002, started.getIntExtra("homeworkId", -1));
		W57ProDetail pros = start(W57ProDetail.class, started);
		ListView lv = (ListView) pros.findViewById(R.id.lv_w57);
		waitFor("finished students", () -> count(lv) == 1);
		assertEquals("刘小红", text(row(lv, 0), R.id.tv_item_w57_name));
		assertEquals("100", text(row(lv, 0), R.id.tv_item_w57_pro));

		// The all option lists three students. Row 0 now shows 40 and row 2 carries the
		// never-started marker.
		pros.findViewById(R.id.rb_w57_all).performClick();
		waitFor("all students", () -> count(lv) == 3);
		assertEquals("40", text(row(lv, 0), R.id.tv_item_w57_pro));
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.tv_item_w57_never).getVisibility());

		pros.findViewById(R.id.img_w57_sms).performClick();
		// The dialog's never option passes only the never-started student, 7003, as the userIds
		// string extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_w57_never).performClick();
		Intent sms = next(pros);
		assertEquals("7003", sms.getStringExtra("userIds"));
		W58Sms send = start(W58Sms.class, sms);
		assertEquals("陈小刚", shown(send, R.id.tv_w58_receiver));
		send.findViewById(R.id.btn_w58_send).performClick();
		// Sending with an empty box is refused with a toast. The only stored message checked below
		// is the later one.
		assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.et_w58_content)).setText("请督促孩子背诵《春晓》");
		send.findViewById(R.id.btn_w58_send).performClick();
		waitFor("sent", send::isFinishing);
		// The stored message keeps userIds as a JSON array and appends the sender's name in 【】 to
		// the typed text.
		JSONObject sent = server.seed.getJSONArray("homeworkSms").getJSONObject(0);
		assertEquals("[\"7003\"]", sent.getJSONArray("userIds").toString());
		assertEquals("请督促孩子背诵《春晓》【王芳】", sent.getString("content"));
	}

	@Test
	public void parentFinishesATaskAndTheProgressFollows() throws Exception {
		Session.asParent(ctx, server);
		W56HomeworkProgress p = open("3人");
		// The child's progress gets a wait of its own, apart from the counts. 40% is the starting
		// share.
		waitFor("the child's progress", () -> "40%".equals(shown(p, R.id.tv_w56_pro)));
		assertEquals("张小明", shown(p, R.id.tv_w56_class));
		assertEquals(View.GONE, p.findViewById(R.id.ll_w56_teacher).getVisibility());

		p.findViewById(R.id.btn_w56_settingpro).performClick();
		ShadowActivity.IntentForResult set = shadowOf(p).getNextStartedActivityForResult();
		W59Setting tasks = start(W59Setting.class, set.intent);
		ListView lv = (ListView) tasks.findViewById(R.id.lv_w59);
		waitFor("tasks", () -> count(lv) == 2);
		assertEquals("朗读三遍", text(row(lv, 0), R.id.tv_item_w59_name));
		// Task 1 is worth 60, which is the share still missing from 40%.
		assertEquals("60", text(row(lv, 1), R.id.tv_item_w59_account));

		row(lv, 0).findViewById(R.id.btn_item_w59).performClick();
		// Task 0 is already finished, so its button only shows a toast.
		assertEquals("该任务已完成", ShadowToast.getTextOfLatestToast());
		row(lv, 1).findViewById(R.id.btn_item_w59).performClick();
		// Task 1 counts as done once its bean gets a finish time. The server's finished list then
		// holds four entries and the settings screen's result is RESULT_OK.
		waitFor("the task finished", () -> ((AndroidBeanHomeworkProDetail) lv.getAdapter().getItem(1)).getFinishtime() != null);
		assertEquals(4, finishedTasks());
		assertEquals(Activity.RESULT_OK, shadowOf(tasks).getResultCode());

		shadowOf(p).receiveResult(set.intent, Activity.RESULT_OK, null);
		// Once RESULT_OK comes back the progress reads 100%, which is 40 plus the 60 of task 1.
		// One more student counts as finished: 2人 finished against 1人 not started.
		waitFor("the progress after it", () -> "100%".equals(shown(p, R.id.tv_w56_pro)) && "2人".equals(shown(p, R.id.tv_w56_numfinish)));
		assertEquals("1人", shown(p, R.id.tv_w56_numnever));
	}

	/**
	 * Counts the entries in the finished array of the seeded homework at index 1, the one this
	 * screen shows.
	 */
	private int finishedTasks() throws Exception {
		return server.seed.getJSONObject("homework").getJSONArray("homeworks").getJSONObject(1).getJSONArray("finished").length();
	}
}
