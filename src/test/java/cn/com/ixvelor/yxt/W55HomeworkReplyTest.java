/*
 * Tests the homework reply screen as a parent reaches it, through the homework list and detail,
 * against a StandInServer whose seed holds the replies under "homework.replies" and the uploads
 * under "files". parentOpensReplies drives those screens in order and returns once the two seeded
 * replies are listed. Each test then adds or deletes replies through the screen and checks both
 * the list rows and the seed.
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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import nb.ui.AudioRecordButton;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W55HomeworkReplyTest {
	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		// External storage is set mounted for every test; the recording test writes its file
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The server's reply list, read after each send or delete to check what reached it.
	 */
	private JSONArray replies() throws Exception {
		return server.seed.getJSONObject("homework").getJSONArray("replies");
	}

	/** A parent opens the homework from the list, then its replies, as the screens start each other. */
	private W55HomeworkReply parentOpensReplies() throws Exception {
		Session.asParent(ctx, server);
		W51HomeworkList list = start(W51HomeworkList.class, new Intent(ctx, W51HomeworkList.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		ListView lv = (ListView) list.findViewById(R.id.w51_listview);
		// Two homework rows are seeded; the first one's ll_work opens its detail.
		waitFor("homework", () -> count(lv) == 2);
		row(lv, 0).findViewById(R.id.ll_work).performClick();
		W53HomeworkDetail detail = start(W53HomeworkDetail.class, next(list));
		waitFor("the homework", () -> text(detail.getWindow().getDecorView(), R.id.tv_w53_content).startsWith("朗读古诗"));
		// For the parent the detail's button reads "回复", and the intent it starts carries homework
		// id 8002.
		assertEquals("回复", text(detail.getWindow().getDecorView(), R.id.btn_w53_submit));
		detail.findViewById(R.id.btn_w53_submit).performClick();
		Intent open = next(detail);
		assertEquals(8002, open.getIntExtra("id", -1));
		W55HomeworkReply reply = start(W55HomeworkReply.class, open);
		ListView replys = (ListView) reply.findViewById(R.id.lv_w55_replys);
		// Returns only once the two seeded replies are shown, so tests can index rows 0 and 1.
		waitFor("the replies", () -> count(replys) == 2);
		return reply;
	}

	@Test
	public void parentRepliesAndSeesTheReply() throws Exception {
		W55HomeworkReply reply = parentOpensReplies();
		ListView replys = (ListView) reply.findViewById(R.id.lv_w55_replys);
		// the teacher's words on the left, the parent's own on the right
		assertEquals(View.VISIBLE, row(replys, 1).findViewById(R.id.ll_left).getVisibility());
		assertEquals("读得很好，继续加油", text(row(replys, 1), R.id.tv_left_content));

		reply.findViewById(R.id.btn_addreply).performClick();
		((EditText) reply.findViewById(R.id.et_w55_content)).setText("今天 背完了");
		reply.findViewById(R.id.btn_w55_sure).performClick();
		// 取消 in the photo source dialog closes only the dialog; the text waits to be sent
		reply.findViewById(R.id.btn_w55_add_picture).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		assertFalse(reply.isFinishing());
		reply.findViewById(R.id.btn_w55_submit).performClick();
		waitFor("the new reply", () -> count(replys) == 3);
		assertEquals("今天背完了", text(row(replys, 2), R.id.tv_right_content));
		assertEquals(View.VISIBLE, row(replys, 2).findViewById(R.id.ll_right).getVisibility());
		// The stored reply carries the parent session's student 7001 and sender 6001.
		assertEquals("7001", replies().getJSONObject(2).getString("studentId"));
		assertEquals("6001", replies().getJSONObject(2).getString("senderId"));

		// the sent text is gone from the reply being written: a second one goes out as itself
		((EditText) reply.findViewById(R.id.et_w55_content)).setText("明天默写");
		reply.findViewById(R.id.btn_w55_sure).performClick();
		reply.findViewById(R.id.btn_w55_submit).performClick();
		waitFor("the second reply", () -> count(replys) == 4);
		assertEquals("明天默写", text(row(replys, 3), R.id.tv_right_content));
	}

	@Test
	public void onlyOwnRepliesAreDeleted() throws Exception {
		W55HomeworkReply reply = parentOpensReplies();
		ListView replys = (ListView) reply.findViewById(R.id.lv_w55_replys);
		// Row 1 is the teacher's reply: confirming its deletion brings a refusal toast, and the
		// server still has 2 replies.
		replys.getOnItemLongClickListener().onItemLongClick(replys, row(replys, 1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("refused", () -> "只能删除自己的回复".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, replies().length());

		// Row 0 is the parent's own: it leaves both the list and the server, so the teacher's
		// reply moves to row 0.
		replys.getOnItemLongClickListener().onItemLongClick(replys, row(replys, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("the reply gone", () -> count(replys) == 1);
		assertEquals("读得很好，继续加油", text(row(replys, 0), R.id.tv_left_content));
		assertEquals(1, replies().length());
	}

	private static void touch(View v, int action) {
		// Down and up share one time and hit (5, 5) inside the view; any hold time comes from
		// moving the looper's clock between them.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	@Test
	public void aHeldRecordingGoesWithTheReplyAndATapDoesNot() throws Exception {
		W55HomeworkReply reply = parentOpensReplies();
		ListView replys = (ListView) reply.findViewById(R.id.lv_w55_replys);
		reply.findViewById(R.id.btn_addreply).performClick();
		// Switching to recording shows the press-to-record button.
		reply.findViewById(R.id.btn_w55_record).performClick();
		AudioRecordButton record = (AudioRecordButton) reply.findViewById(R.id.btn_w55_press_record);
		assertEquals(View.VISIBLE, record.getVisibility());
		// The recorder's output file, which the test writes itself.
		File amr = new File(Environment.getExternalStorageDirectory(), "mmmm.amr");

		// a tap is too short to keep
		touch(record, MotionEvent.ACTION_DOWN);
		// Written while the button is held so the file exists, yet the up follows with no time
		// passed.
		Files.write(amr.toPath(), new byte[] { 1, 2, 3 });
		touch(record, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// lv_w55_reply lists the attachments waiting to be sent; the short tap added none.
		assertEquals(0, count((ListView) reply.findViewById(R.id.lv_w55_reply)));

		// held two seconds: the recorder's file (its bytes given here, the recorder being shadowed)
		touch(record, MotionEvent.ACTION_DOWN);
		// While held, the button reads "松开结束".
		assertEquals("松开结束", record.getText().toString());
		byte[] voice = new byte[3000];
		for (int i = 0; i < voice.length; i++) {
			// i * 31 cast to byte gives a varied, repeatable pattern (0, 31, 62, 93, 124, -101,
			// ...) so the upload can be compared byte for byte.
			voice[i] = (byte) (i * 31);
		}
		Files.write(amr.toPath(), voice);
		// Two seconds of app time between down and up make the hold long enough to keep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(record, MotionEvent.ACTION_UP);
		// The kept recording is now one waiting attachment.
		assertEquals(1, count((ListView) reply.findViewById(R.id.lv_w55_reply)));

		reply.findViewById(R.id.btn_w55_delete).performClick();
		((EditText) reply.findViewById(R.id.et_w55_content)).setText("听听我背的");
		reply.findViewById(R.id.btn_w55_sure).performClick();
		reply.findViewById(R.id.btn_w55_submit).performClick();
		waitFor("the new reply", () -> count(replys) == 3);
		assertEquals(View.VISIBLE, row(replys, 2).findViewById(R.id.ll_right_voice).getVisibility());
		assertEquals(View.GONE, row(replys, 2).findViewById(R.id.ll_right_photo).getVisibility());
		// musicFiles lists upload ids joined by commas; the seed's files map keeps each upload as
		// Base64, which must decode to the same 3000 bytes.
		String id = replies().getJSONObject(2).getString("musicFiles").split(",")[0];
		assertArrayEquals(voice, Base64.getDecoder().decode(server.seed.getJSONObject("files").getString(id)));

		// the next reply, text only, goes without the recording sent before
		((EditText) reply.findViewById(R.id.et_w55_content)).setText("再背一遍");
		reply.findViewById(R.id.btn_w55_sure).performClick();
		reply.findViewById(R.id.btn_w55_submit).performClick();
		waitFor("the text reply", () -> count(replys) == 4);
		// The fourth reply has no voice part.
		assertEquals(View.GONE, row(replys, 3).findViewById(R.id.ll_right_voice).getVisibility());
	}
}
