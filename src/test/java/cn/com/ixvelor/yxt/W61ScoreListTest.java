/*
 * Robolectric tests of the score list screen (W61ScoreList) and the detail screen it opens
 * (W62ScoreDetail), run against a StandInServer that is created for each test and stopped after
 * it. Each test logs in with Session.asTeacher and builds the list activity. It then polls with
 * await until the adapter holds the expected rows, instead of asserting straight after setup. Rows
 * are read back as the HashMaps the adapters hold. openDetail taps a row, checks which screen the
 * resulting intent names, and builds that detail activity from the same intent.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W61ScoreListTest {
	/**
	 * A new server for each test, so seed changes such as the extra test appended below stay
	 * within the test that made them.
	 */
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
	 * Checks up to 500 times, running the main looper's queued tasks and sleeping 20 ms between
	 * checks, so a wait lasts about 10 s at most. The condition is checked once more after the
	 * loop, and if it still fails the test fails with "timed out". The method is public static
	 * because W91ScheduleTest imports it.
	 */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			// Results posted to the UI thread are applied only when the test thread idles the main
			// looper, so without this the condition could never become true.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> row(ListView lv, int i) {
		// Assumes the list adapter's items are HashMap<String, Object>; any other item type fails
		// here with a ClassCastException.
		return (HashMap<String, Object>) lv.getAdapter().getItem(i);
	}

	/** The detail screen that a tap on row i of the list starts, with its students loaded. */
	private static ListView openDetail(Activity list, ListView lv, int i) throws Exception {
		// getChildAt(i) returns a view only after the list has been measured and laid out, which
		// is why the tests call measure and layout before openDetail.
		lv.performItemClick(lv.getChildAt(i), i, i);
		// Robolectric records the started intent without running the activity, so the detail
		// activity is built by hand from that intent.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(W62ScoreDetail.class.getName(), next.getComponent().getClassName());
		final ListView students = (ListView) Robolectric.buildActivity(W62ScoreDetail.class, next).setup().get()
				.findViewById(R.id.lv_list);
		// The detail's students arrive after setup, so the method waits for at least one row
		// before handing back the list.
		await(() -> students.getAdapter().getCount() > 0);
		return students;
	}

	@Test
	public void teacherSeesTheTestsOfHerFirstClassAndAClassDetail() throws Exception {
		Session.asTeacher(ctx, server);
		Activity a = Robolectric.buildActivity(W61ScoreList.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_list);
		// The seed gives this teacher's first class and course two tests.
		await(() -> lv.getAdapter().getCount() == 2);
		// Lays the list out at 480 by 2000 pixels, so that rows 0 and 1 exist as child views for
		// openDetail.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		assertEquals("一年级(1)班", ((TextView) a.findViewById(R.id.btn_topbar_submit)).getText().toString());
		assertEquals("语文", ((TextView) a.findViewById(R.id.btn_grade)).getText().toString());
		// Newest first; the absent student of the second test is left out of the class average.
		assertEquals("第二单元测验", row(lv, 0).get("fldTypeName"));
		// avgScore and minScore are held as strings, so these assertions compare text, not
		// numbers.
		assertEquals("88", row(lv, 0).get("avgScore"));
		assertEquals("85.5", row(lv, 1).get("minScore"));
		// The course list came once: no failure was reported after it.
		assertEquals(0, ShadowToast.shownToastCount());

		// Row 1 is the older of the two tests, because the list is newest first.
		ListView students = openDetail(a, lv, 1);
		assertEquals(3, students.getAdapter().getCount());
		HashMap<?, ?> first = (HashMap<?, ?>) students.getAdapter().getItem(0);
		assertEquals("张小明", first.get("studentName"));
		// scoreIn100 holds the whole label, with the score and the class rank together, not a bare
		// number.
		assertEquals("成绩：92；班级名次：1", first.get("scoreIn100"));
	}

	@Test
	public void aTestWithNoScoresYetIsListedWithoutFigures() throws Exception {
		// Appends a test with an empty scores object before login, so the list has three rows; the
		// assertions on row 0 depend on it being listed first.
		server.seed.getJSONArray("scoreTests").put(new JSONObject().put("id", "8005").put("title", "第三单元测验")
				.put("course", "语文").put("grade", "2001").put("date", "2024-11-15").put("scores", new JSONObject()));
		Session.asTeacher(ctx, server);
		Activity a = Robolectric.buildActivity(W61ScoreList.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_list);
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals("第三单元测验", row(lv, 0).get("fldTypeName"));
		// A test with no scores yet gets an empty string as its average, not "0".
		assertEquals("", row(lv, 0).get("avgScore"));
	}

	@Test
	public void teacherChoosesTheCombinedExamAndSeesEachStudentsCourses() throws Exception {
		Session.asTeacher(ctx, server);
		Activity a = Robolectric.buildActivity(W61ScoreList.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_list);
		await(() -> lv.getAdapter().getCount() == 2);
		a.findViewById(R.id.btn_grade).performClick();
		// The course menu is a popup, so its list is reached through the latest popup window's
		// content view.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		assertEquals("统考成绩", menu.getAdapter().getItem(2));
		// Item 2 is the combined exam entry; choosing it reloads the score list.
		menu.performItemClick(null, 2, 2);
		// Checking the title as well as the count makes sure the single row is the combined exam
		// and not some other list.
		await(() -> lv.getAdapter().getCount() == 1 && "期中考试".equals(row(lv, 0).get("fldTypeName")));
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		// Class average of the totals over the grade's.
		assertEquals("168/166", row(lv, 0).get("avgScore"));

		ListView students = openDetail(a, lv, 0);
		assertEquals(2, students.getAdapter().getCount());
		HashMap<?, ?> first = (HashMap<?, ?>) students.getAdapter().getItem(0);
		assertEquals("成绩：184；班级名次：1", first.get("scoreIn100"));
		// courseDetail has one "course：score" line for each course, and each line ends with a
		// newline, the last one included.
		assertEquals("数学：94\n语文：90\n", first.get("courseDetail"));
		assertEquals(View.GONE, a.findViewById(R.id.tv_more).getVisibility());
	}
}
