/*
 * Drives the homework detail screen for homework 8002 under Robolectric, against a StandInServer
 * whose seed JSON each test edits before logging in and reads back afterwards. The parent test
 * seeds a voice file and an attachment, waits for the voice to be fetched, and then checks the
 * bytes saved on disk, the read record on the server and the view intent for the attachment. The
 * teacher test opens the student list, checks its rows, and follows a row into the reply screen.
 * Each test sets its session before opening the screen.
 */
package cn.com.ixvelor.yxt;

import static cn.com.ixvelor.yxt.HomeworkScreens.count;
import static cn.com.ixvelor.yxt.HomeworkScreens.next;
import static cn.com.ixvelor.yxt.HomeworkScreens.row;
import static cn.com.ixvelor.yxt.HomeworkScreens.start;
import static cn.com.ixvelor.yxt.HomeworkScreens.text;
import static cn.com.ixvelor.yxt.HomeworkScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.WebFileServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W53HomeworkDetailTest {
	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// A fresh server for each test keeps one test's seed edits from reaching the next one.
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Homework 8002 as HomeworkListAdapter opens it. */
	private W53HomeworkDetail open() {
		return start(W53HomeworkDetail.class, new Intent(ctx, W53HomeworkDetail.class).putExtra("id", 8002));
	}

	@Test
	public void parentGetsTheVoiceAndTheAttachmentAndIsCountedAsReading() throws Exception {
		byte[] voice = { 9, 8, 7, 6, 5, 4 };
		// The voice bytes are seeded Base64-encoded under file id v1, which the musicFiles field
		// below names as its first comma-separated part.
		server.seed.put("files", new JSONObject().put("v1", Base64.getEncoder().encodeToString(voice)));
		// The entry edited here is the one the test later reads back. Emptying reads means that
		// the single entry checked afterwards can only come from this visit.
		server.seed.getJSONObject("homework").getJSONArray("homeworks").getJSONObject(1)
				.put("musicFiles", "v1,voice.mp3,.mp3,39.76,KB").put("attFiles", "a1").put("reads", new JSONObject());
		Session.asParent(ctx, server);
		W53HomeworkDetail detail = open();
		// The play row becoming visible is taken as the sign that the voice was fetched, and the
		// file checks below rely on that wait.
		waitFor("the voice fetched", () -> detail.findViewById(R.id.ll_rec_play).getVisibility() == View.VISIBLE);
		String url = MobileurlsBiz.getMobileurl(ctx, 103);
		// Builds the local path from the base URL plus file id v1 and the .mp3 suffix from the
		// seed. The file there must hold exactly the seeded voice bytes.
		File local = new File(new WebFileServer(ctx).getLocalFileName(url + "v1", ".mp3", null));
		assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_send_play).getVisibility());
		// A single entry in reads means that opening the screen as a parent recorded one read on
		// the server.
		assertEquals(1, server.seed.getJSONObject("homework").getJSONArray("homeworks").getJSONObject(1).getJSONObject("reads").length());

		detail.findViewById(R.id.ll_rec_att).performClick();
		// next(detail) takes the intent that the click started. The attachment opens as
		// ACTION_VIEW on the base URL plus its id a1.
		Intent view = next(detail);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url + "a1", view.getDataString());
	}

	@Test
	public void teacherOpensAStudentsRepliesFromTheStudentList() throws Exception {
		Session.asTeacher(ctx, server);
		W53HomeworkDetail detail = open();
		ListView students = (ListView) detail.findViewById(R.id.w53_students);
		// The adapter already holds three students at this point, but rows exist only after the
		// button opens the list, which is why there is a second wait.
		waitFor("the students", () -> count(students) == 3);
		assertEquals("查看回复", text(detail.getWindow().getDecorView(), R.id.btn_w53_submit));
		detail.findViewById(R.id.btn_w53_submit).performClick();
		waitFor("the list open", () -> row(students, 0) != null);
		assertEquals("张小明", text(row(students, 0), R.id.tv_w53_name));
		assertEquals("一年级(2)班", text(row(students, 2), R.id.tv_w53_class));
		// The third student has no reply, and that row shows 无反馈.
		assertEquals("无反馈", text(row(students, 2), R.id.tv_w53_backtime));

		students.performItemClick(row(students, 0), 0, 0);
		Intent open = next(detail);
		// The row's student id travels as a string extra, 7001, into the reply screen that is
		// opened next.
		assertEquals("7001", open.getStringExtra("studentid"));
		W55HomeworkReply reply = start(W55HomeworkReply.class, open);
		ListView replys = (ListView) reply.findViewById(R.id.lv_w55_replys);
		waitFor("张小明's replies", () -> count(replys) == 2);
		// for the teacher the parent writes on the left and the teacher on the right
		assertEquals("已经朗读三遍了，明天背诵", text(row(replys, 0), R.id.tv_left_content));
		assertEquals(View.VISIBLE, row(replys, 1).findViewById(R.id.ll_right).getVisibility());
	}
}
