/*
 * Walks the shared album screens against the album data in the StandInServer's seed: W121AlbumMain
 * shows topics, W122AlbumMain the photos of a topic, and W123AlbumMain one photo with its likes,
 * reads and comments. Each next screen is built from the intent the previous one started. A change
 * made by one account is checked by switching Session to the other account and opening the screens
 * again. Dialogs are driven through Robolectric's latest-dialog shadows, so each click must follow
 * the dialog it belongs to.
 */
package cn.com.ixvelor.yxt;

import static stand.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SharedAlbumTest {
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

	private static String item(ListView list, int i) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so no
		// layout pass is needed.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString();
	}

	/** Fills the open form dialog's two fields (name, remark) and presses 确定. */
	private static void fillForm(String title, String remark) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The form is expected to be a LinearLayout with the name field at child 0 and the remark
		// field at child 1.
		LinearLayout form = (LinearLayout) shadowOf(d).getView();
		((EditText) form.getChildAt(0)).setText(title);
		((EditText) form.getChildAt(1)).setText(remark);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets whatever the positive button posted to the main looper run before the caller
		// checks toasts or lists.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean longPress(ListView lv, int i) {
		// Calls the listener directly and returns its result. True means the press was taken and a
		// menu shown; false means the screen refused it, as it does for the parent.
		return lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(i, null, lv), i, i);
	}

	private W121AlbumMain albums() throws Exception {
		W121AlbumMain screen = Robolectric.buildActivity(W121AlbumMain.class, new Intent(app, W121AlbumMain.class)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.album_listView);
		// The topic adapter keeps one row beyond the server's topics: the second test ends with a
		// count of 1 and an empty topics array. A count of at least 2 therefore means at least one
		// topic has loaded.
		waitFor(() -> list.getAdapter().getCount() >= 2);
		return screen;
	}

	@Test
	public void anAlbumGetsATopicAPhotoAndAComment() throws Exception {
		Session.asTeacher(app, server);
		W121AlbumMain albums = albums();
		final ListView topics = (ListView) albums.findViewById(R.id.album_listView);
		assertEquals("六一儿童节（1张）  节目照片", item(topics, 0));
		albums.findViewById(R.id.iv_topbar_write).performClick();
		// Empty fields are refused with a toast and nothing is created.
		fillForm("", "");
		assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
		albums.findViewById(R.id.iv_topbar_write).performClick();
		fillForm("秋游", "十月秋游");
		// The new topic is listed first, with a photo count of 0.
		waitFor(() -> item(topics, 0).equals("秋游（0张）  十月秋游"));

		shadowOf(topics).performItemClick(0);
		Intent open = shadowOf(albums).getNextStartedActivity();
		W122AlbumMain photos = Robolectric.buildActivity(W122AlbumMain.class, open).setup().get();
		final ListView photoList = (ListView) photos.findViewById(R.id.lv_w122);
		assertEquals("秋游", ((TextView) photos.findViewById(R.id.tv_topbar_pathName)).getText().toString());

		// a photo from the phone's album, with its remark
		((EditText) photos.findViewById(R.id.et_w122_remark)).setText("落叶");
		photos.findViewById(R.id.iv_topbar_write).performClick();
		// Item 1 of the write menu picks from the phone's gallery through ACTION_GET_CONTENT; the
		// remark typed above goes with that upload.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(app.getCacheDir(), "leaf.png");
		// The bytes come from the seeded album file album0002, so a real image is uploaded; its
		// file Uri is then returned as the gallery's result.
		Files.write(picture.toPath(), Base64.getDecoder().decode(server.seed.getJSONObject("albums").getJSONObject("files").getString("album0002")));
		shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The photo adapter also keeps one extra row, so a count of 2 means the single new photo.
		waitFor(() -> photoList.getAdapter().getCount() == 2);
		TextView row = (TextView) photoList.getAdapter().getView(0, null, photoList).findViewById(R.id.tv_w122_text);
		assertEquals("[王芳] 落叶\n赞 0  评论 0", row.getText().toString());

		// the photo: read when opened, one like, a comment
		shadowOf(photoList).performItemClick(0);
		W123AlbumMain photo = Robolectric.buildActivity(W123AlbumMain.class, shadowOf(photos).getNextStartedActivity()).setup().get();
		final TextView counts = (TextView) photo.findViewById(R.id.w123_counts);
		// Opening the photo counts as its first read.
		waitFor(() -> counts.getText().toString().equals("赞 0  阅读 1"));
		photo.findViewById(R.id.btn_w123_good).performClick();
		waitFor(() -> counts.getText().toString().equals("赞 1  阅读 1"));
		((EditText) photo.findViewById(R.id.et_w123_comment)).setText("真美");
		photo.findViewById(R.id.btn_w123_comment).performClick();
		final LinearLayout comments = (LinearLayout) photo.findViewById(R.id.w123_comments);
		waitFor(() -> comments.getChildCount() == 1);
		assertTrue(((TextView) comments.getChildAt(0)).getText().toString().endsWith("：真美"));

		// the parent of the class sees it all, likes once only, and may not change the teacher's album
		Session.asParent(app, server);
		W121AlbumMain parentAlbums = albums();
		ListView parentTopics = (ListView) parentAlbums.findViewById(R.id.album_listView);
		assertEquals("秋游（1张）  十月秋游", item(parentTopics, 0));
		assertFalse(longPress(parentTopics, 0));
		shadowOf(parentTopics).performItemClick(0);
		W122AlbumMain parentPhotos = Robolectric.buildActivity(W122AlbumMain.class, shadowOf(parentAlbums).getNextStartedActivity()).setup().get();
		final ListView parentList = (ListView) parentPhotos.findViewById(R.id.lv_w122);
		waitFor(() -> parentList.getAdapter().getCount() == 2);
		shadowOf(parentList).performItemClick(0);
		final W123AlbumMain again = Robolectric.buildActivity(W123AlbumMain.class, shadowOf(parentPhotos).getNextStartedActivity()).setup().get();
		final LinearLayout comments2 = (LinearLayout) again.findViewById(R.id.w123_comments);
		// The parent's open raises the reads to 2 and shows the teacher's comment.
		waitFor(() -> comments2.getChildCount() == 1 && ((TextView) again.findViewById(R.id.w123_counts)).getText().toString().equals("赞 1  阅读 2"));
		again.findViewById(R.id.btn_w123_good).performClick();
		waitFor(() -> ((TextView) again.findViewById(R.id.w123_counts)).getText().toString().startsWith("赞 2"));
		// A fresh screen built from the teacher's first intent now runs as the parent, who has
		// already liked this photo, so the like is refused with a toast.
		Robolectric.buildActivity(W123AlbumMain.class, photo.getIntent()).setup().get().findViewById(R.id.btn_w123_good).performClick();
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void onlyTheirCreatorsChangeOrRemoveTopicsPhotosAndComments() throws Exception {
		Session.asParent(app, server);
		// A seeded photo in topic 8401 is opened directly. Its one comment is expected to be the
		// parent's own, so the parent may delete it.
		Intent seeded = new Intent(app, W123AlbumMain.class).putExtra("topicId", "8401").putExtra("photoId", "8501").putExtra("fileId", "album0001");
		W123AlbumMain photo = Robolectric.buildActivity(W123AlbumMain.class, seeded).setup().get();
		final LinearLayout comments = (LinearLayout) photo.findViewById(R.id.w123_comments);
		waitFor(() -> comments.getChildCount() == 1);
		comments.getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> comments.getChildCount() == 0);

		Session.asTeacher(app, server);
		W121AlbumMain albums = albums();
		final ListView topics = (ListView) albums.findViewById(R.id.album_listView);
		W122AlbumMain photos = Robolectric.buildActivity(W122AlbumMain.class, new Intent(app, W122AlbumMain.class).putExtra("topicId", "8401")).setup().get();
		final ListView photoList = (ListView) photos.findViewById(R.id.lv_w122);
		waitFor(() -> photoList.getAdapter().getCount() == 2);
		assertTrue(longPress(photoList, 0));
		// Item 0 of the photo menu edits the remark in a dialog whose whole view is one EditText;
		// item 1 deletes the photo with no confirm dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("合唱比赛");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((TextView) photoList.getAdapter().getView(0, null, photoList).findViewById(R.id.tv_w122_text)).getText().toString().startsWith("[王芳] 合唱比赛"));
		assertTrue(longPress(photoList, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> photoList.getAdapter().getCount() == 1);

		assertTrue(longPress(topics, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		fillForm("六一", "节目");
		waitFor(() -> item(topics, 0).equals("六一（0张）  节目"));
		assertTrue(longPress(topics, 0));
		// Deleting a topic asks again through a dialog with btn_yes, unlike deleting a photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> topics.getAdapter().getCount() == 1);
		// The topic removed here is the last one, so the server's topics array ends empty while
		// the adapter keeps its extra row.
		assertEquals(0, server.seed.getJSONObject("albums").getJSONArray("topics").length());
	}
}
