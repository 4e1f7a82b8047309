package cn.com.ixvelor.yxt;

import static stand.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClassPhotoBookTest {
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a fresh row from the adapter instead of reading laid-out children, so no measure or
	 * layout pass is needed.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aParentOpensHisClassBookAndSeesItsPhotosWithEditButtonsOnHisOwnOnly() throws Exception {
		Session.asParent(app, server);
		ClsAlbumActivity books = Robolectric.buildActivity(ClsAlbumActivity.class, new Intent(app, ClsAlbumActivity.class)).setup().get();
		final ListView bookList = (ListView) books.findViewById(R.id.lv_classalbum);
		// The album list fills asynchronously; one album is expected for the parent's class.
		waitFor(() -> bookList.getAdapter().getCount() == 1);
		assertEquals("春游(2)", text(row(bookList, 0), R.id.tv_line1));
		assertEquals("一年级(1)班春游", text(row(bookList, 0), R.id.tv_line23));

		// The click's intent carries the album id and whether deletion is allowed, both as
		// strings.
		shadowOf(bookList).performItemClick(0);
		Intent open = shadowOf(books).getNextStartedActivity();
		assertEquals(W21PicList.class.getName(), open.getComponent().getClassName());
		assertEquals("8201", open.getStringExtra("id"));
		assertEquals("false", open.getStringExtra("candelete"));

		W21PicList book = Robolectric.buildActivity(W21PicList.class, open).setup().get();
		final ListView photos = (ListView) book.findViewById(R.id.lv_phone);
		waitFor(() -> photos.getAdapter().getCount() == 2);
		// The album title is looked up from the decor view, anywhere in the window.
		assertEquals("春游", text(book.getWindow().getDecorView(), R.id.tv_model));
		assertEquals(View.GONE, book.findViewById(R.id.bt_del_album).getVisibility());
		// The busy indicator must be hidden again once loading ends.
		assertEquals(View.GONE, book.findViewById(R.id.icon_busy).getVisibility());
		View teachers = row(photos, 0), mine = row(photos, 1);
		assertEquals("[王芳 教师]出发前合影", text(teachers, R.id.tv_w21_title));
		assertEquals(" 赞(3) ", text(teachers, R.id.bt_w21_1));
		// The delete button is hidden on the other user's photo.
		assertEquals(View.GONE, teachers.findViewById(R.id.bt_w21_4).getVisibility());
		// JOINS 6: ismyself arrives as "true"
		assertEquals(View.VISIBLE, mine.findViewById(R.id.bt_w21_4).getVisibility());

		// a photo opens in the drag viewer at its normal size
		teachers.findViewById(R.id.iv_pc).performClick();
		// The start is recorded on the application, which is where the viewer's start is looked
		// for.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(DragActivity.class.getName(), view.getComponent().getClassName());
		// The viewer gets the image download address, built on the server base with the normal
		// size, as its intent action.
		assertEquals(server.base() + "/fileupload/php/filedownload_image.php?FileId=album0001&Size=Normal", view.getAction());
	}

	@Test
	public void theBooksTeacherMayEditItAndAnEmptyBookOrAnotherClassIsRefused() throws Exception {
		Session.asTeacher(app, server);
		// Opened directly as the album list would open it, with candelete "true" so the teacher
		// may delete.
		Intent open = new Intent(app, W21PicList.class).putExtra("id", "8201").putExtra("dir", "春游").putExtra("candelete", "true");
		W21PicList book = Robolectric.buildActivity(W21PicList.class, open).setup().get();
		final ListView photos = (ListView) book.findViewById(R.id.lv_phone);
		waitFor(() -> photos.getAdapter().getCount() == 2);
		// A teacher who may delete sees the delete-album button and the per-photo delete button on
		// every row.
		assertEquals(View.VISIBLE, book.findViewById(R.id.bt_del_album).getVisibility());
		assertEquals(View.VISIBLE, row(photos, 0).findViewById(R.id.bt_w21_4).getVisibility());

		// the other class's book has no photos yet
		Robolectric.buildActivity(W21PicList.class, new Intent(app, W21PicList.class).putExtra("id", "8202")).setup();
		waitFor(() -> "暂无内容".equals(ShadowToast.getTextOfLatestToast()));

		// a parent of another class is refused the books of class 3002
		Session.asParent(app, server);
		// Overriding pclassid after asParent makes the parent ask for a class that is not his, and
		// the server refuses it.
		app.getSharedPreferences("yxtData", 0).edit().putString("pclassid", "3002").commit();
		Robolectric.buildActivity(ClsAlbumActivity.class, new Intent(app, ClsAlbumActivity.class)).setup();
		waitFor(() -> "不是您的班级".equals(ShadowToast.getTextOfLatestToast()));
	}
}
