/*
 * Runs the homework screens end to end against a StandInServer through the HomeworkScreens
 * helpers. The tests cover a teacher adding homework with text, a class and a photo; refusal of
 * empty homework; a teacher deleting by long press; and a parent paging and filtering by course.
 * The server's seed JSON is both the data served and where tests read back what the app wrote;
 * homework(id) finds one record there. Activities started by another screen are built from the
 * captured intent, and their results are fed back by hand with receiveResult.
 */
package cn.com.ixvelor.yxt;

import static cn.com.ixvelor.yxt.HomeworkScreens.count;
import static cn.com.ixvelor.yxt.HomeworkScreens.next;
import static cn.com.ixvelor.yxt.HomeworkScreens.row;
import static cn.com.ixvelor.yxt.HomeworkScreens.start;
import static cn.com.ixvelor.yxt.HomeworkScreens.text;
import static cn.com.ixvelor.yxt.HomeworkScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.ixvelor.ui.ImageDialog;
import cn.com.ixvelor.ui.OnLineImageDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W51HomeworkListTest {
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
	 * Waits for both the row count and the hidden progress bar, so a list that is still loading
	 * does not count as done.
	 */
	private W51HomeworkList openList(int rows) throws Exception {
		W51HomeworkList list = start(W51HomeworkList.class, new Intent(ctx, W51HomeworkList.class));
		ListView lv = (ListView) list.findViewById(R.id.w51_listview);
		waitFor(rows + " homework", () -> count(lv) == rows && list.findViewById(R.id.w51_pb).getVisibility() == View.GONE);
		return list;
	}

	private static ListView lv(Activity a) {
		return (ListView) a.findViewById(R.id.w51_listview);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void teacherAddsHomeworkWithAPhotoAndSeesItInTheListAndDetail() throws Exception {
		Session.asTeacher(ctx, server);
		// The teacher starts out seeing two homework rows.
		W51HomeworkList list = openList(2);
		list.findViewById(R.id.iv_topbar_write).performClick();
		// The add screen is started for a result. Its intent is kept so the result can be
		// delivered back to the list later.
		ShadowActivity.IntentForResult addIntent = shadowOf(list).getNextStartedActivityForResult();
		W52HomeworkAdd add = start(W52HomeworkAdd.class, addIntent.intent);
		Button course = (Button) add.findViewById(R.id.btn_w52_course);
		// The course button shows the first course only after the course list has loaded from the
		// server.
		waitFor("courses", () -> "语文".equals(course.getText().toString()));

		((EditText) add.findViewById(R.id.et_w52_content)).setText("背诵第五课 第一段");
		// "sure" turns the typed text into a pending entry in lv_w52. The photo added later
		// becomes the second entry.
		add.findViewById(R.id.btn_w52_sure).performClick();

		// classes on the class picker: tick 一年级(1)班
		add.findViewById(R.id.btn_w52_class).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		SelectClassActivity classes = start(SelectClassActivity.class, pick.intent);
		ListView cl = (ListView) classes.findViewById(R.id.class_listView);
		// The picker shows three rows, and the class to tick is in row 1.
		waitFor("classes", () -> count(cl) == 3);
		assertEquals("一年级(1)班", text(row(cl, 1), R.id.item_title));
		row(cl, 1).findViewById(R.id.item_selector).performClick();
		classes.findViewById(R.id.btn_topbar_ok).performClick();
		// The picker's result is delivered by hand. The add screen then shows the class in short
		// form.
		shadowOf(add).receiveResult(pick.intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals("1班", ((android.widget.TextView) add.findViewById(R.id.tv_w52_class)).getText().toString());

		// a photo from the gallery
		add.findViewById(R.id.btn_w52_add_picture).performClick();
		// Item 1 of the picture-source dialog is the gallery, which starts a GET_CONTENT request.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// a real JPEG, decoded by the app's own code (native graphics)
		File jpg = new File(ctx.getCacheDir(), "board.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			// Writes a 40×30 bitmap as a JPEG at quality 90, so the app decodes a real image file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		ListView pending = (ListView) add.findViewById(R.id.lv_w52);
		// Two pending entries: the text and the photo.
		assertEquals(2, count(pending));
		row(pending, 1).findViewById(R.id.iv_image).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);
		// A non-null drawable in the preview dialog shows the local photo was decoded.
		assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog)).getDrawable() != null);
		ShadowDialog.getLatestDialog().dismiss();

		add.findViewById(R.id.btn_w52_submit).performClick();
		waitFor("the homework sent", add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// The seed held three homework records before this one, and the new record is expected to
		// get id 8004.
		JSONObject sent = homework(8004);
		assertEquals("背诵第五课 第一段", sent.getString("remark"));
		assertFalse("抄送自己 unticked", sent.getBoolean("smsSelf"));
		// Ticking one class sends the ids of both its students.
		assertEquals("[\"7001\",\"7002\"]", sent.getJSONArray("students").toString());
		// picFiles is a comma-separated list of uploaded file ids. The first must exist in the
		// seed's "files".
		String photoId = sent.getString("picFiles").split(",")[0];
		assertTrue(server.seed.getJSONObject("files").has(photoId));

		shadowOf(list).receiveResult(addIntent.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// After the result, the list reloads to three rows with the new homework at the top.
		waitFor("the new homework listed", () -> count(lv(list)) == 3 && list.findViewById(R.id.w51_pb).getVisibility() == View.GONE);
		View first = row(lv(list), 0);
		assertEquals("背诵第五课 第一段", text(first, R.id.tv_work_item_remark));
		assertTrue(text(first, R.id.tv_work_item_content).endsWith("完成的语文作业"));

		first.findViewById(R.id.ll_work).performClick();
		Intent open = next(list);
		// The detail screen is told which homework to show through the "id" extra.
		assertEquals(8004, open.getIntExtra("id", -1));
		W53HomeworkDetail detail = start(W53HomeworkDetail.class, open);
		ImageView photo = (ImageView) detail.findViewById(R.id.iv_send_image);
		// The detail photo is fetched from the server, so this waits until it becomes a
		// BitmapDrawable.
		waitFor("the photo shown", () -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals("背诵第五课 第一段", text(detail.getWindow().getDecorView(), R.id.tv_w53_content));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_send_img).getVisibility());
		assertEquals(2, count((ListView) detail.findViewById(R.id.w53_students)));
		photo.performClick();
		ImageView large = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog);
		// The enlarged view of a server photo uses OnLineImageDialog, not the local ImageDialog
		// used before sending.
		assertTrue(ShadowDialog.getLatestDialog() instanceof OnLineImageDialog);
		waitFor("the photo enlarged", () -> large.getDrawable() instanceof BitmapDrawable);
		// The uploaded file is stored as Base64, and it decodes to non-empty bytes.
		assertTrue(Base64.getDecoder().decode(server.seed.getJSONObject("files").getString(photoId)).length > 0);
	}

	/**
	 * Scans the seed's homework array linearly for the id and fails the test with an
	 * AssertionError when it is absent.
	 */
	private JSONObject homework(int id) throws Exception {
		for (int i = 0; i < server.seed.getJSONObject("homework").getJSONArray("homeworks").length(); i++) {
			JSONObject h = server.seed.getJSONObject("homework").getJSONArray("homeworks").getJSONObject(i);
			if (h.getInt("id") == id) {
				return h;
			}
		}
		throw new AssertionError("no homework " + id);
	}

	@Test
	public void homeworkWithoutTextOrRecipientsIsNotSent() throws Exception {
		Session.asTeacher(ctx, server);
		W52HomeworkAdd add = start(W52HomeworkAdd.class, new Intent(ctx, W52HomeworkAdd.class));
		// Submitting with nothing entered is refused with a toast before any request.
		add.findViewById(R.id.btn_w52_submit).performClick();
		assertEquals("没有作业描述！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_w52_content)).setText("   ");
		add.findViewById(R.id.btn_w52_sure).performClick();
		assertEquals(0, count((ListView) add.findViewById(R.id.lv_w52)));

		((EditText) add.findViewById(R.id.et_w52_content)).setText("预习第六课");
		add.findViewById(R.id.btn_w52_sure).performClick();
		// Text without a chosen class is refused too. The seed still holds three records, and the
		// screen stays open.
		add.findViewById(R.id.btn_w52_submit).performClick();
		assertEquals("请选择班级学生！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.seed.getJSONObject("homework").getJSONArray("homeworks").length());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void teacherDeletesOwnHomeworkByLongPress() throws Exception {
		Session.asTeacher(ctx, server);
		W51HomeworkList list = openList(2);
		// tv_candel marks a row the teacher may delete.
		assertEquals(View.VISIBLE, row(lv(list), 1).findViewById(R.id.tv_candel).getVisibility());
		row(lv(list), 1).findViewById(R.id.ll_work).performLongClick();
		// Confirming in the dialog sends the delete; the row leaves the list only after the server
		// answers.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("the row removed", () -> count(lv(list)) == 1);
		assertEquals(2, server.seed.getJSONObject("homework").getJSONArray("homeworks").length());
		// The seed's first record is now 8002, which shows 8001 was the one removed.
		assertEquals(8002, server.seed.getJSONObject("homework").getJSONArray("homeworks").getJSONObject(0).getInt("id"));
	}

	@Test
	public void parentListPagesByTenAndFiltersByCourse() throws Exception {
		// one 英语 and twelve more 语文 homework for 张小明: fifteen in all
		for (int i = 0; i < 13; i++) {
			JSONObject h = new JSONObject(homework(8001).toString()).put("id", 8100 + i);
			// JSONObject.put returns the same object, so h.put both renames the first copy and
			// passes it to the array.
			server.seed.getJSONObject("homework").getJSONArray("homeworks").put(i == 0 ? h.put("courseName", "英语") : h);
		}
		Session.asParent(ctx, server);
		W51HomeworkList list = start(W51HomeworkList.class, new Intent(ctx, W51HomeworkList.class));
		// The parent's first page holds ten rows.
		waitFor("the first page", () -> count(lv(list)) == 10);
		// Parents get no write button and no teacher section on rows.
		assertEquals(View.GONE, list.findViewById(R.id.iv_topbar_write).getVisibility());
		assertEquals(View.GONE, row(lv(list), 0).findViewById(R.id.ll_teacher).getVisibility());
		// the list's end shows: the second page is asked for
		waitFor("the second page", () -> row(lv(list), 0) != null && count(lv(list)) == 15);

		list.findViewById(R.id.btn_topbar_section).performClick();
		// Item 2 of the course dialog is the single renamed course here. Choosing it reloads the
		// list with only that homework.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor("英语 only", () -> count(lv(list)) == 1);
		assertEquals("英语", ((Button) list.findViewById(R.id.btn_topbar_section)).getText().toString());
	}
}
