/*
 * Checks the teacher's view of spoken-English homework: one expandable group per homework of the
 * chosen class, students' results under an opened group, playing a student's recording and
 * switching class from a popup. open() returns only after the first class's three homework groups
 * have loaded. Robolectric lays out nothing by itself, so students() measures and lays out the
 * outer list and then the inner SubListView to get real child rows. A recording is downloaded on
 * the first play tap and only played on the next, once the media player shadow knows the file.
 */
package cn.com.ixvelor.yxt;

import static stand.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.ixvelor.yxt.adapter.SubListView;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EnglishFluentSaidExListTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		// 王芳 teaches 一年级(1)班 (homework 801..803) and 一年级(2)班 (804)
		Session.asTeacher(RuntimeEnvironment.getApplication(), server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opened as the second-classroom tab opens it for a teacher; returns once the first class's homework shows. */
	private EnglishFluentSaidExList open() throws InterruptedException {
		Context ctx = RuntimeEnvironment.getApplication();
		EnglishFluentSaidExList screen = Robolectric.buildActivity(EnglishFluentSaidExList.class,
				new Intent(ctx, EnglishFluentSaidExList.class)).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.efs_exlist);
		// Three groups is the first class's homework count, so the waiting is over only when that
		// class has loaded.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		return screen;
	}

	private static List<String> groups(ExpandableListView list) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; i < a.getGroupCount(); i++) {
			// Each group view is built fresh; the text of each group joins its two text views with
			// a space.
			View g = a.getGroupView(i, false, null, list);
			out.add(((TextView) g.findViewById(R.id.english_t_text)).getText() + " "
					+ ((TextView) g.findViewById(R.id.english_t_text2)).getText());
		}
		return out;
	}

	/** The students' list shown under the open homework, laid out as shown. */
	private static SubListView students(ExpandableListView list) {
		// An exact 480 by 4000 layout creates the visible children so getChildAt works.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// With group 0 expanded, the second laid-out child is that group's child row, which holds
		// the students' list.
		SubListView slv = (SubListView) list.getChildAt(1).findViewById(R.id.efs_list);
		// The inner list is measured and laid out separately, since the outer pass does not give
		// it rows of its own.
		slv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		slv.layout(0, 0, 480, 2000);
		return slv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void teacherSeesAClassesHomeworkAndPlaysAStudentsResult() throws Exception {
		EnglishFluentSaidExList screen = open();
		assertEquals("一年级(1)班▼", ((TextView) screen.findViewById(R.id.lldown)).getText().toString());
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.efs_exlist);
		assertEquals("[Unit 1 Hello 002/002, Unit 2 My family 000/002, Unit 3 Look at me 001/002]", groups(list).toString());

		list.expandGroup(0);
		// The count includes the inner list's header, so 4 means the students have loaded.
		waitFor(() -> students(list).getAdapter().getCount() == 4);
		SubListView slv = students(list);
		// Child 0 of the inner list is the header holding the homework text; student rows start at
		// child 1.
		assertEquals("Hello, I am Amy. Nice to meet you.", text(slv.getChildAt(0), R.id.content));
		// Unwrapping the header adapter reaches the student rows by their own positions, without
		// the header.
		ListAdapter rows = ((HeaderViewListAdapter) slv.getAdapter()).getWrappedAdapter();
		View first = rows.getView(0, null, slv), second = rows.getView(1, null, slv);
		assertEquals("刘小红 92分 001", text(first, R.id.tv_efs_title) + " " + text(first, R.id.tv_efs_score) + " " + text(first, R.id.tv_efs_rownum));
		assertEquals("张小明 78分 002", text(second, R.id.tv_efs_title) + " " + text(second, R.id.tv_efs_score) + " " + text(second, R.id.tv_efs_rownum));

		// the student's recording is fetched on the first tap and played on the next
		Button play = (Button) slv.getChildAt(2).findViewById(R.id.bt_efs_play);
		play.performClick();
		// Must pick the same directory the screen saves downloads to, external files when storage
		// is mounted and app files otherwise.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? screen.getExternalFilesDir("yxt/efs")
				: new File(screen.getFilesDir(), "yxt/efs");
		File recording = new File(dir, "13900000002_1709625600000.amr");
		// 7800 bytes is the whole seeded recording, so the download has finished.
		waitFor(() -> recording.length() == 7800);
		// Registers a 3000 ms file with no preparation delay; the media player shadow fails on a
		// source it does not know.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getCanonicalPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The row is laid out and looked up again because the screen rebuilds it after the
		// download.
		play = (Button) students(list).getChildAt(2).findViewById(R.id.bt_efs_play);
		assertEquals("试听", play.getText().toString());
		play.performClick();
		// The label switches as soon as playback starts.
		assertEquals("停止", play.getText().toString());
	}

	@Test
	public void choosingAnotherClassShowsOnlyItsHomework() throws Exception {
		EnglishFluentSaidExList screen = open();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.efs_exlist);
		screen.findViewById(R.id.lldown).performClick();
		// The popup is taken from the application shadow, which records the latest popup shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> classes = (AdapterView<?>) menu.getContentView().findViewById(R.id.listView);
		// The teacher has two classes to choose from.
		assertEquals(2, classes.getAdapter().getCount());
		View second = classes.getAdapter().getView(1, null, classes);
		assertEquals("一年级(2)班", text(second, R.id.popmenu_txt));
		// Picking the second class closes the menu, renames the header and reloads the homework.
		classes.performItemClick(second, 1, 1);
		assertFalse(menu.isShowing());
		assertEquals("一年级(2)班▼", ((TextView) screen.findViewById(R.id.lldown)).getText().toString());
		// The second class has one homework, so one group ends the waiting.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("[Unit 1 Hello 000/001]", groups(list).toString());
	}
}
