/*
 * Runs the growth-record screens against a StandInServer: writing a record with chosen students
 * and photos, listing and paging, deleting, replying, and looking up students by QR code or id.
 * Gallery takes MediaStore's place, so the photo picker lists files the test writes itself.
 * server.seed holds the server's data, which tests read both for input photos and to check what
 * was saved. The helpers drive dialogs and list rows directly, then idle the main looper so posted
 * UI work is done before the asserts run.
 */
package cn.com.ixvelor.yxt;

import static stand.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvelor.service.ShareManage;
import cn.com.zxing.CreateQRImageTest;
import cn.com.zxing.always.MipcaActivityCapture;
import cn.com.zxing.camera.CameraManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GrowthRecordTest {
	private StandInServer server;
	private Application app;

	/** The phone's gallery as MediaStore answers it: the paths in the order given. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test fills it and the provider instance reads the same list. It outlives
		 * a single test, which is why setUp clears it.
		 */
		static final List<String> photos = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's projection, but every row carries one value, the path.
			// MatrixCursor rejects rows of another width, so only a one-column query works.
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : photos) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		app = RuntimeEnvironment.getApplication();
		Gallery.photos.clear();
		// Registered under the "media" authority, the one MediaStore URIs use, so the app's
		// gallery queries reach Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private File photo(String name, String seededFile) throws Exception {
		File f = new File(app.getCacheDir(), name);
		// The photo's bytes are a seeded album file decoded from Base64, written into the app's
		// cache directory.
		Files.write(f.toPath(), Base64.getDecoder().decode(server.seed.getJSONObject("albums").getJSONObject("files").getString(seededFile)));
		return f;
	}

	private static void chooseItem(int which) {
		// Picks an entry of the newest list dialog, then runs the work the choice posted.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm(boolean yes) {
		// The app's dialogs use their own btn_yes and btn_no buttons.
		ShadowDialog.getLatestDialog().findViewById(yes ? R.id.btn_yes : R.id.btn_no).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row from the adapter instead of the on-screen child, so no layout pass is
		// needed. Clicks on it only reach listeners the adapter sets.
		return list.getAdapter().getView(i, null, list);
	}

	private static boolean longPress(ListView lv, int i) {
		// Calls the list's long-click listener directly, with the position also passed as the id.
		// The return value tells whether the press was taken.
		return lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i, i);
	}

	private JSONObject lastRecord() throws Exception {
		JSONArray records = server.seed.getJSONObject("growth").getJSONArray("records");
		return records.getJSONObject(records.length() - 1);
	}

	private W82GrowActivity openList() throws Exception {
		W82GrowActivity list = Robolectric.buildActivity(W82GrowActivity.class, new Intent(app, W82GrowActivity.class)).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.w82_list);
		// Eleven rows are ten records plus the load-more button, which the paging test finds at
		// index 10.
		waitFor(() -> lv.getAdapter().getCount() == 11);
		return list;
	}

	@Test
	public void aTeacherWritesARecordWithTwoPhotosForTwoStudentsAndAParentSeesItAndReplies() throws Exception {
		Session.asTeacher(app, server);
		W82GrowActivity list = openList();
		final ListView lv = (ListView) list.findViewById(R.id.w82_list);
		list.findViewById(R.id.iv_topbar_write).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		final W82GrowAddActivity2 add = Robolectric.buildActivity(W82GrowAddActivity2.class, addIntent).setup().get();

		// students: 从班级选 → the class picker → 全部 of 一年级(1)班
		add.selectStudent(null);
		// Entry 0 of the student choice opens the class-based picker.
		chooseItem(0);
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals("学生", pick.getAction());
		SelectStudentActivity students = Robolectric.buildActivity(SelectStudentActivity.class, pick).setup().get();
		SelectOneClassActivity classes = Robolectric.buildActivity(SelectOneClassActivity.class, shadowOf(students).getNextStartedActivity()).setup().get();
		final ListView classList = (ListView) classes.findViewById(R.id.object_listView);
		waitFor(() -> classList.getAdapter() != null && classList.getAdapter().getCount() == 2);
		shadowOf(classList).performItemClick(0);
		// The request intent names SelectOneClassActivity so that it matches the one the student
		// screen started.
		shadowOf(students).receiveResult(new Intent(students, SelectOneClassActivity.class), Activity.RESULT_OK, shadowOf(classes).getResultIntent());
		final ListView studentList = (ListView) students.findViewById(R.id.student_listView);
		waitFor(() -> studentList.getAdapter().getCount() == 3);
		// Row 0 of the three stands for the whole class, so its two students are chosen, which
		// gives the "2人" below.
		row(studentList, 0).findViewById(R.id.item_selector).performClick();
		students.findViewById(R.id.btn_topbar_ok).performClick();
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(students).getResultIntent());
		assertEquals("2人", text(add.getWindow().getDecorView(), R.id.txt_selected_student));

		// photos: 从相册选 → the gallery picker, two of three
		Gallery.photos.add(photo("a.png", "album0001").getPath());
		Gallery.photos.add(photo("b.png", "album0002").getPath());
		// c.png repeats album0001's bytes, so the picker shows three entries although only two
		// images differ.
		Gallery.photos.add(photo("c.png", "album0001").getPath());
		add.selectImg(null);
		chooseItem(1);
		Intent gallery = shadowOf(add).getNextStartedActivity();
		// The picker is opened with a limit of 7, the denominator in "完成(2/7)".
		assertEquals(7, gallery.getIntExtra("size", 0));
		PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, gallery).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.gv_photoselector);
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		shadowOf(grid).performItemClick(1);
		assertEquals("完成(2/7)", ((Button) selector.findViewById(R.id.btn_photoselector_ok)).getText().toString());
		selector.findViewById(R.id.btn_photoselector_ok).performClick();
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		// The chosen paths reach the grid through posted work, which idling finishes before the
		// count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((GridView) add.findViewById(R.id.gv_w82)).getAdapter().getCount());

		((EditText) add.findViewById(R.id.edt_homework_txt)).setText("春游时照顾同学，很有爱心");
		add.findViewById(R.id.iv_lv_up).performClick();
		// Two taps of the level button give the level of 2 saved with the record.
		add.findViewById(R.id.iv_lv_up).performClick();
		add.findViewById(R.id.btn_send).performClick();
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject saved = lastRecord();
		// The record stores its photos as one string joined by ";".
		assertEquals(2, saved.getString("pics").split(";").length);
		assertEquals(2, saved.getInt("level"));

		// back on the list, which shows the new record first
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
		waitFor(() -> lv.getAdapter().getCount() == 11 && text(row(lv, 0), R.id.item_summary_content).startsWith("春游"));
		assertEquals("王芳 → 张小明、刘小红", text(row(lv, 0), R.id.item_summary_title));

		// the parent of 张小明 opens it from his list
		Session.asParent(app, server);
		W82GrowActivity parentList = Robolectric.buildActivity(W82GrowActivity.class, new Intent(app, W82GrowActivity.class)).setup().get();
		final ListView plv = (ListView) parentList.findViewById(R.id.w82_list);
		waitFor(() -> plv.getAdapter().getCount() > 1);
		// The deletion hint is empty on the parent's view of the teacher's record.
		assertEquals("", text(row(plv, 0), R.id.item_summary_candel));
		shadowOf(plv).performItemClick(0);
		Intent open = shadowOf(parentList).getNextStartedActivity();
		// The row's record id travels in the "czjlid" extra.
		assertEquals(saved.getInt("id"), open.getIntExtra("czjlid", 0));
		W82CzjlDetail detail = Robolectric.buildActivity(W82CzjlDetail.class, open).setup().get();
		final LinearLayout imgs = (LinearLayout) detail.findViewById(R.id.w82_detail_imgs);
		final LinearLayout replies = (LinearLayout) detail.findViewById(R.id.w82_detail_replies);
		// The images load in the background, so the wait also needs the second image's bitmap to
		// have arrived.
		waitFor(() -> imgs.getChildCount() == 2 && ((ImageView) imgs.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		assertEquals("学生：张小明、刘小红", text(detail.getWindow().getDecorView(), R.id.w82_detail_students));
		assertEquals("等级：2", text(detail.getWindow().getDecorView(), R.id.w82_detail_level));
		imgs.getChildAt(0).performClick();
		// Tapping an image opens it at normal size; the address of the image travels as the
		// intent's action.
		assertTrue(shadowOf(detail).getNextStartedActivity().getAction().endsWith("&Size=Normal"));

		((EditText) detail.findViewById(R.id.et_w82_reply)).setText("谢谢老师");
		detail.findViewById(R.id.btn_addreply).performClick();
		waitFor(() -> replies.getChildCount() == 1);
		assertTrue(((TextView) replies.getChildAt(0)).getText().toString().startsWith("张伟"));

		// his own reply can be taken back
		replies.getChildAt(0).performLongClick();
		confirm(true);
		waitFor(() -> replies.getChildCount() == 0);
		assertEquals(0, lastRecord().getJSONArray("replies").length());
	}

	@Test
	public void theListPagesAndOnlyTheWritersOwnRecordsAreDeleted() throws Exception {
		Session.asTeacher(app, server);
		W82GrowActivity list = openList();
		final ListView lv = (ListView) list.findViewById(R.id.w82_list);
		// Index 10 is the load-more button that ends the first page.
		Button more = (Button) row(lv, 10);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// After the second page, the button hides because no more records are left.
		waitFor(() -> lv.getAdapter().getCount() == 14 && more.getVisibility() == View.GONE);

		// row 0 is the parent's record: a long press offers nothing
		assertEquals("张伟 → 张小明", text(row(lv, 0), R.id.item_summary_title));
		// A long press on someone else's record is not taken and shows no dialog.
		assertFalse(longPress(lv, 0));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("长按删除", text(row(lv, 1), R.id.item_summary_candel));
		assertTrue(longPress(lv, 1));
		confirm(true);
		// Deleting the teacher's own record drops the count from 14 to 13, and the rows below move
		// up by one.
		waitFor(() -> lv.getAdapter().getCount() == 13);
		assertEquals("张伟 → 张小明", text(row(lv, 0), R.id.item_summary_title));
		assertEquals("阅读打卡坚持一周", text(row(lv, 1), R.id.item_summary_content));

		// a parent does not see a record of another class
		Session.asParent(app, server);
		// Record 8014 belongs to another class than the parent's child, so the detail screen
		// reports it as missing.
		Robolectric.buildActivity(W82CzjlDetail.class, new Intent(app, W82CzjlDetail.class).putExtra("czjlid", 8014)).setup();
		waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Native graphics make Bitmap.compress write real JPEG data, which the screen has to read back
	 * as a photo.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRecordWithoutStudentsOrTextIsRefusedAndAFailedPhotoUploadCanBeSentAgain() throws Exception {
		Session.asTeacher(app, server);
		W82GrowAddActivity2 add = Robolectric.buildActivity(W82GrowAddActivity2.class, new Intent(app, W82GrowAddActivity2.class)).setup().get();
		((EditText) add.findViewById(R.id.edt_homework_txt)).setText("今天表现很好");
		add.findViewById(R.id.btn_send).performClick();
		// A teacher's record needs chosen students, and this check comes before sending.
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());

		// a parent writes about his own child: no student choice, but text is needed
		Session.asParent(app, server);
		// Counted before sending, so the failed upload below can be shown to save no record.
		int before = server.seed.getJSONObject("growth").getJSONArray("records").length();
		final W82GrowAddActivity2 parent = Robolectric.buildActivity(W82GrowAddActivity2.class, new Intent(app, W82GrowAddActivity2.class)).setup().get();
		assertEquals(View.GONE, parent.findViewById(R.id.txt_selected_student).getVisibility());
		parent.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());

		// a photo from the camera, with the phone's storage there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		parent.selectImg(null);
		chooseItem(0);
		Intent camera = shadowOf(parent).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera intent names the file to write through EXTRA_OUTPUT, and the test writes a
		// JPEG there as a camera would.
		Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream shot = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
		}
		shadowOf(parent).receiveResult(camera, Activity.RESULT_OK, null);
		// The new photo reaches the grid through posted work.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) parent.findViewById(R.id.gv_w82);
		assertEquals(1, grid.getAdapter().getCount());

		// the saved photo can't be read when it is sent (a folder stands in its place, which the grid's
		// redraw can't turn back into an empty file): the upload fails and the button works again
		File saved = new File((String) grid.getAdapter().getItem(0));
		byte[] bytes = Files.readAllBytes(saved.toPath());
		assertTrue(saved.delete() && saved.mkdir());
		((EditText) parent.findViewById(R.id.edt_homework_txt)).setText("在家帮妈妈做饭");
		final Button send = (Button) parent.findViewById(R.id.btn_send);
		send.performClick();
		// The button stops taking clicks while sending, and the failed upload restores it.
		assertFalse(send.isClickable());
		waitFor(() -> send.isClickable());
		assertEquals("照片上传失败", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.seed.getJSONObject("growth").getJSONArray("records").length());

		assertTrue(saved.delete());
		// With the file back in place, the same button sends again without the photo being chosen
		// a second time.
		Files.write(saved.toPath(), bytes);
		send.performClick();
		waitFor(parent::isFinishing);
		JSONObject record = lastRecord();
		assertEquals("6001", record.getString("userid"));
		// The author and the only student come from the parent's session, not from a chooser.
		assertEquals("7001", record.getJSONArray("students").getString(0));
		assertEquals(1, record.getString("pics").split(";").length);
	}

	private static Bitmap qr(String text) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// CreateQRImageTest draws the code into the view, and its bitmap is what the scanner is
		// fed.
		CreateQRImageTest.createQRImage(text, view);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void aScannedStudentCodeIsLookedUpAndTheStudentAddedOnConfirm() throws Exception {
		Session.asTeacher(app, server);
		ShareManage.setnActivity(Robolectric.buildActivity(Activity.class).get());
		final W82GrowAddActivity2 add = Robolectric.buildActivity(W82GrowAddActivity2.class, new Intent(app, W82GrowAddActivity2.class)).setup().get();
		add.selectStudent(null);
		chooseItem(1);
		Intent scan = shadowOf(add).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The code is fed before the capture screen is built, so its decoding finds it at once.
		CameraManager.feed(qr("实验小学\n一年级(1)班\n学号:7002"));
		final MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		waitFor(capture::isFinishing);
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		String info = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg);
		// The server's lookup of the scanned number fills the dialog's name, class and number.
		assertTrue(info, info.contains("学生姓名：刘小红") && info.contains("学生班级：一年级(1)班") && info.contains("学生学号：7002"));
		confirm(true);
		assertEquals("1人", text(add.getWindow().getDecorView(), R.id.txt_selected_student));

		// a code of no student closes the screen
		add.onActivityResult(4316, Activity.RESULT_OK, new Intent().putExtra("result", "实验小学\n一年级(1)班\n学号:7999"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& "无此学生！".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title)));
		// Declining the no-student dialog closes the whole screen.
		confirm(false);
		assertTrue(add.isFinishing());
	}

	@Test
	public void studentInformationShowsTheScannedStudentsRowsOrClosesForNoSuchStudent() throws Exception {
		Session.asTeacher(app, server);
		ShareManage.setnActivity(Robolectric.buildActivity(Activity.class).get());
		final StuInfoActivity info = Robolectric.buildActivity(StuInfoActivity.class, new Intent(app, StuInfoActivity.class).putExtra("studentid", "7003")).setup().get();
		// The student's rows load in the background, and relativeLayout5 shows only once they have
		// arrived.
		waitFor(() -> info.findViewById(R.id.relativeLayout5).getVisibility() == View.VISIBLE);
		View screen = info.getWindow().getDecorView();
		assertEquals("陈小刚", text(screen, R.id.textView2));
		assertEquals("一年级(2)班", text(screen, R.id.textView3));
		assertEquals("7003", text(screen, R.id.textView1));

		final StuInfoActivity none = Robolectric.buildActivity(StuInfoActivity.class, new Intent(app, StuInfoActivity.class).putExtra("studentid", "7999")).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// For an unknown id the information rows stay hidden, and confirming the dialog closes the
		// screen.
		assertEquals(View.GONE, none.findViewById(R.id.relativeLayout2).getVisibility());
		confirm(true);
		assertTrue(none.isFinishing());
	}
}
