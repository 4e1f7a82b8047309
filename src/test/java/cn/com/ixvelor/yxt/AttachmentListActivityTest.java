/*
 * Tests the knowledge-attachment screens against a local StandInServer: the paged list, the
 * condition chooser and its search results, download and open, the my-attachments view and keyword
 * search. The helpers measure and lay out a ListView by hand so that its rows exist as children,
 * then click or read them. open waits until the first load has settled at the expected row count.
 * counter reads the hit and download counts that the server keeps in its seed data, which confirms
 * that the app reported each action. setUp clears GlobalVariables.knowledgeAttach, which later
 * holds downloaded file names.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.ixvelor.utils.FileHelper;
import cn.com.ixvelor.utils.GlobalVariables;
import stand.AddressSetting;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AttachmentListActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		Context ctx = RuntimeEnvironment.getApplication();
		AddressSetting.point(ctx, server.base());
		GlobalVariables.knowledgeAttach = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opened as the second-classroom tab opens it; returns once every page for its condition has arrived. */
	private AttachmentListActivity open(final int rows) throws InterruptedException {
		Context ctx = RuntimeEnvironment.getApplication();
		AttachmentListActivity list = Robolectric.buildActivity(AttachmentListActivity.class, new Intent(ctx, AttachmentListActivity.class)).setup().get();
		final ListView view = (ListView) list.findViewById(R.id.attach_search_list);
		// The wait requires the adapter, a laid-out first row, the expected total and a hidden
		// progress bar, so a page request still in flight is not taken as the final list.
		waitFor(() -> view.getAdapter() != null && row(view, 0) != null && view.getAdapter().getCount() == rows
				&& list.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		return list;
	}

	/** The stand-in's count of opens or downloads of the seeded attachment at index. */
	private int counter(int index, String name) {
		try {
			// A missing array, index or field fails the test as an AssertionError.
			return server.seed.getJSONArray("knowledgeAttachments").getJSONObject(index).getInt(name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Builds a fresh view for each position from the adapter instead of reading laid-out
			// children, so rows outside the laid-out area are included.
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.attachment_title_tv);
			out.add(title.getText().toString());
		}
		return out;
	}

	private static View row(ListView list, int position) {
		// Without a window the list has no size, so it is measured and laid out at 480 by 4000
		// pixels to make its rows into children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Children are indexed from the first visible position; a position that was not laid out
		// gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int position) {
		// The position is passed as the row id as well.
		list.performItemClick(row(list, position), position, position);
	}

	/** Taps the course cell that the laid-out grid shows whole with this text. */
	private static void tapCourse(AdapterView<?> grid, String text) {
		// Idling first lets pending work on the main looper run before the cells are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Only a cell whose bottom fits within the grid's height is tapped, so a cell cut off
			// at the edge does not count.
			if (text.equals(((TextView) cell.findViewById(R.id.item_textview)).getText().toString()) && cell.getBottom() <= grid.getHeight()) {
				int position = grid.getFirstVisiblePosition() + i;
				grid.performItemClick(cell, position, position);
				return;
			}
		}
		throw new AssertionError(text + " is not shown whole on the grid");
	}

	@Test
	public void conditionChosenOnItsScreenFiltersTheList() throws Exception {
		// ten at a time: the second page is asked for once the end of the first shows
		AttachmentListActivity list = open(12);

		// The settings button starts the condition screen, which is then built from the started
		// intent.
		list.findViewById(R.id.top_btn_setting).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		KnowledgeAttachConditionActivity condition = Robolectric.buildActivity(KnowledgeAttachConditionActivity.class, started).setup().get();
		// Row 3 of the grade list is chosen; the search intent below carries gradeId "3", and the
		// grade text reads 三年级.
		click((ListView) condition.findViewById(R.id.grade_condition_listView), 3);
		AdapterView<?> courses = (AdapterView<?>) condition.findViewById(R.id.course_condition_gridView);
		TextView course = (TextView) condition.findViewById(R.id.course_condition_textView);
		// the grid keeps every course laid out, and tappable, once one is chosen
		tapCourse(courses, "数学");
		// Tapping another course replaces the choice; tapping 数学 again makes it the course that
		// the search sends as courseId "2".
		tapCourse(courses, "化学");
		assertEquals("化学", course.getText().toString());
		tapCourse(courses, "数学");
		assertEquals("三年级", ((TextView) condition.findViewById(R.id.grade_condition_textView)).getText().toString());
		// Confirming starts AttachSearchListActivity with the chosen ids and finishes the
		// condition screen.
		condition.findViewById(R.id.confirm_ok).performClick();

		Intent search = shadowOf(condition).getNextStartedActivity();
		assertEquals("cn.com.ixvelor.yxt.AttachSearchListActivity", search.getComponent().getClassName());
		assertEquals("3", search.getStringExtra("gradeId"));
		assertEquals("2", search.getStringExtra("courseId"));
		assertTrue(condition.isFinishing());
		AttachSearchListActivity found = Robolectric.buildActivity(AttachSearchListActivity.class, search).setup().get();
		ListView foundRows = (ListView) found.findViewById(R.id.attach_search_list);
		waitFor(() -> foundRows.getAdapter() != null && foundRows.getAdapter().getCount() == 2);
		assertEquals(List.of("三年级数学：两位数乘法练习", "三年级数学：面积单位"), titles(foundRows));

		// the stored condition is what the list asks for the next time it opens
		AttachmentListActivity again = open(2);
		ListView filtered = (ListView) again.findViewById(R.id.attach_search_list);
		assertEquals(List.of("三年级数学：两位数乘法练习", "三年级数学：面积单位"), titles(filtered));
	}

	@Test
	public void downloadOpenThenMyAttachmentsListsAndDeletes() throws Exception {
		AttachmentListActivity list = open(12);
		final ListView rows = (ListView) list.findViewById(R.id.attach_search_list);
		// The row is found by title; counter reads the seed at this same index, so the list order
		// must match the seed order.
		int pdf = titles(rows).indexOf("三年级数学：面积单位");
		final View row = row(rows, pdf);

		row.findViewById(R.id.download_btn).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		// The choice dialog has its own download_btn, and clicking that one starts the download.
		choice.findViewById(R.id.download_btn).performClick();
		// Where the file lands depends on external storage: the shared attachments folder when
		// storage is mounted, otherwise a folder under the app's files directory.
		File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? FileHelper.getAttachmentFilesDir()
				: FileHelper.getAttachmentFilesDir(list.getFilesDir());
		final File file = new File(dir, "面积单位.pdf");
		waitFor(() -> file.exists() && row.findViewById(R.id.open_btn).getVisibility() == View.VISIBLE);
		assertEquals("三年级数学：面积单位（知识点大全附件）", new String(java.nio.file.Files.readAllBytes(file.toPath()), "utf-8"));
		// The server also counts the download, so the test polls until the count reaches 3.
		waitFor(() -> counter(pdf, "DownCount") == 3);

		row.findViewById(R.id.open_btn).performClick();
		// peek leaves the intent queued, so the following get returns it.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(file.getPath(), view.getData().getPath());
		waitFor(() -> counter(pdf, "HitCount") == 3);

		list.findViewById(R.id.my_attach).performClick();
		// The switch to my attachments shows as the adapter class changing, because the same
		// ListView is reused.
		waitFor(() -> rows.getAdapter().getClass().getSimpleName().equals("AttachmentMyAttachAdapter"));
		assertEquals(1, rows.getAdapter().getCount());
		View mine = row(rows, 0);
		assertEquals("面积单位", ((TextView) mine.findViewById(R.id.attachment_title_tv)).getText().toString());
		// The type label is the upper-case extension padded with spaces.
		assertEquals(" PDF ", ((TextView) mine.findViewById(R.id.attachment_type)).getText().toString());
		mine.findViewById(R.id.delete_btn).performClick();
		// Deleting goes through a confirm dialog; once yes is clicked, the file and the row are
		// gone with no wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		assertFalse(file.exists());
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void openFromTheChoiceDownloadsThroughTheDownloaderAndNamesTheType() throws Exception {
		AttachmentListActivity list = open(12);
		final ListView rows = (ListView) list.findViewById(R.id.attach_search_list);
		View row = row(rows, titles(rows).indexOf("三年级语文：古诗两首"));

		row.findViewById(R.id.download_btn).performClick();
		// This time the dialog's open_btn is chosen, which downloads the file and then starts a
		// viewer with the MIME type for .doc.
		ShadowDialog.getLatestDialog().findViewById(R.id.open_btn).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals("application/msword", view.getType());
		assertTrue(new File(view.getData().getPath()).exists());
		// The downloaded name is recorded in GlobalVariables.knowledgeAttach followed by a comma.
		assertTrue(GlobalVariables.knowledgeAttach.contains("古诗两首.doc,"));
	}

	@Test
	public void keywordSearchListsMatchesAndReportsNone() throws Exception {
		AttachmentListActivity list = open(12);
		final ListView rows = (ListView) list.findViewById(R.id.attach_search_list);

		((EditText) list.findViewById(R.id.search_edit)).setText("方程");
		list.findViewById(R.id.btnsearch).performClick();
		// The three matches are read in the order in which the server returned them.
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(List.of("五年级数学：简易方程", "七年级数学：一元一次方程", "九年级数学：一元二次方程"), titles(rows));

		((EditText) list.findViewById(R.id.search_edit)).setText("不存在的资源");
		list.findViewById(R.id.btnsearch).performClick();
		// A search with no matches leaves the adapter null and reports through a toast instead.
		waitFor(() -> "亲~已加载所有知识点大全附件资源！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, rows.getAdapter());
	}

	@Test
	public void unreachableServiceShowsTheLoadError() throws Exception {
		// Stopping the server before the activity is built makes the first load fail.
		server.stop();
		AttachmentListActivity list = Robolectric.buildActivity(AttachmentListActivity.class).setup().get();
		waitFor(() -> "亲~知识点大全数据加载异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		// The progress bar must be hidden after a failed load as well as after a successful one.
		assertEquals(View.GONE, list.findViewById(R.id.pbLoading).getVisibility());
	}
}
