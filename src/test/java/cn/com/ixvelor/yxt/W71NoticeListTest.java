/*
 * Tests the notice list and notice detail for a parent session, which is set up for every test.
 * The list loads ten notices a page, with a more button as its last adapter row. It pages once and
 * then refreshes back to the first page, and a row opens the detail with the notice id carried as
 * the intent action. The detail shows the notice, its files and its comments; it refuses a blank
 * comment, adds a real one at the top, and a second opening counts one more read.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;


import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W71NoticeListTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		Session.asParent(ctx, server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a fresh row view through getView with no view to reuse, so any row can be read
	 * without layout.
	 */
	private static String title(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void listsTenNewestFirstThenPagesAndRefreshes() throws Exception {
		W71NoticeList screen = Robolectric.buildActivity(W71NoticeList.class, new Intent(ctx, W71NoticeList.class)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.w71_list);
		// Takes the last row once, before loading ends, and then watches it. The waits depend on
		// the adapter handing back this same Button as its footer.
		final Button more = (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// 11 rows are ten notices plus the button.
		waitFor(() -> list.getAdapter().getCount() == 11 && more.getVisibility() == View.VISIBLE);
		assertEquals("校服征订", title(list, 0));
		assertEquals("春季运动会", title(list, 9));

		more.performClick();
		// 13 rows are twelve notices plus the button, which is now hidden because no more pages
		// remain.
		waitFor(() -> list.getAdapter().getCount() == 13 && more.getVisibility() == View.GONE);
		assertEquals("开学典礼通知", title(list, 11));

		// Refreshing reloads only the first page, so the list is back to 11 rows.
		screen.onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("校服征订", title(list, 0));

		// a row opens the notice's detail with its id as the action
		list.getAdapter().getView(9, null, list).findViewById(R.id.ll_main).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(W73NoticeDetail.class.getName(), next.getComponent().getClassName());
		// The notice id 9003 arrives as the intent action, not as an extra.
		assertEquals("9003", next.getAction());
	}

	@Test
	public void detailShowsTheNoticeItsFilesAndCommentsAndAddsAComment() throws Exception {
		Intent open = new Intent(ctx, W73NoticeDetail.class).setAction("9003");
		final W73NoticeDetail screen = Robolectric.buildActivity(W73NoticeDetail.class, open).setup().get();
		final TextView title = (TextView) screen.findViewById(R.id.notice_detail_title);
		final LinearLayout comments = (LinearLayout) screen.findViewById(R.id.notice_detail_comments);
		waitFor(() -> "春季运动会".equals(title.getText().toString()) && comments.getChildCount() == 1);
		assertEquals("阅读 3  评论 1", text(screen, R.id.notice_detail_click));
		assertEquals("附件：运动会项目表.txt", ((TextView) ((LinearLayout) screen.findViewById(R.id.notice_detail_files)).getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.notice_detail_cover).getVisibility());
		assertTrue(((TextView) comments.getChildAt(0)).getText().toString().endsWith("孩子报名了跳绳"));

		// an empty comment is refused on the screen, and nothing is sent
		EditText edit = (EditText) screen.findViewById(R.id.et_word_content);
		// Two spaces count as an empty comment.
		edit.setText("  ");
		screen.findViewById(R.id.btn_send).performClick();
		// Idling lets the toast post before it is read, and the comment count stays at one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, comments.getChildCount());

		edit.setText("收到，谢谢老师");
		screen.findViewById(R.id.btn_send).performClick();
		waitFor(() -> comments.getChildCount() == 2);
		// The new comment appears at index 0 under the parent's name. It raises the comment count
		// to 2 while reads stay at 3.
		assertTrue(((TextView) comments.getChildAt(0)).getText().toString().startsWith("张伟"));
		assertEquals("阅读 3  评论 2", text(screen, R.id.notice_detail_click));

		// read again, the notice counts the new read and lists the new comment first
		final W73NoticeDetail again = Robolectric.buildActivity(W73NoticeDetail.class, open).setup().get();
		final LinearLayout comments2 = (LinearLayout) again.findViewById(R.id.notice_detail_comments);
		// The wait also needs the counter text, since it is filled apart from the comments.
		waitFor(() -> comments2.getChildCount() == 2 && !text(again, R.id.notice_detail_click).isEmpty());
		assertTrue(((TextView) comments2.getChildAt(0)).getText().toString().endsWith("收到，谢谢老师"));
		// Opening the notice again counts a fourth read.
		assertEquals("阅读 4  评论 2", text(again, R.id.notice_detail_click));
	}

	/**
	 * Reads a TextView by id straight from the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
