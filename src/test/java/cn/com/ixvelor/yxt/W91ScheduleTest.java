/*
 * Robolectric tests of the schedule screen W91Schedule, for a teacher and for a parent, each run
 * against a new StandInServer. The screen holds fragments tagged Tab1 and Tab2. monday waits until
 * Tab1 has a view and its list has rows. cell reads one TextView from Tab2's week grid, picked by
 * day and section. The ActivityController is kept in a field so tearDown can destroy that same
 * screen, and so the parent test can recreate it. The polling helper await is reused from
 * W61ScoreListTest.
 */
package cn.com.ixvelor.yxt;

import static cn.com.ixvelor.yxt.W61ScoreListTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W91ScheduleTest {
	private StandInServer server;
	private Context ctx;
	private ActivityController<W91Schedule> screen;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Its static state is reset when the screen is destroyed, as leaving it does.
		screen.destroy();
		server.stop();
	}

	/** Monday's list of the day tab, once it shows rows. */
	private static ListView monday(final FragmentActivity a) throws Exception {
		// Right after setup the fragment may not be added yet, or may have no view yet, so both
		// are waited on before any lookup.
		await(() -> a.getSupportFragmentManager().findFragmentByTag("Tab1") != null
				&& a.getSupportFragmentManager().findFragmentByTag("Tab1").getView() != null);
		// The list is nested: fragment view, then vPager, then lv; the lookup takes the first lv
		// found under the pager.
		final ListView lv = (ListView) a.getSupportFragmentManager().findFragmentByTag("Tab1").getView()
				.findViewById(R.id.vPager).findViewById(R.id.lv);
		await(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static HashMap<?, ?> row(ListView lv, int i) {
		return (HashMap<?, ?>) lv.getAdapter().getItem(i);
	}

	/** The text of a cell of the week tab: section (from 1) of a day (1 = Monday). */
	private static String cell(FragmentActivity a, int day, int section) {
		View week = a.getSupportFragmentManager().findFragmentByTag("Tab2").getView();
		int[] days = { R.id.daily1, R.id.daily2, R.id.daily3, R.id.daily4, R.id.daily5, R.id.daily6, R.id.daily7 };
		return ((TextView) ((ViewGroup) week.findViewById(days[day - 1])).getChildAt(section - 1)).getText().toString();
	}

	@Test
	public void teacherSeesHerOwnTableThenAClassTable() throws Exception {
		Session.asTeacher(ctx, server);
		screen = Robolectric.buildActivity(W91Schedule.class).setup();
		final FragmentActivity a = screen.get();
		final ListView lv = monday(a);
		assertEquals("语文", row(lv, 0).get("course"));
		assertEquals("班级：一年级(1)班", row(lv, 0).get("name"));
		// Row 3 is kept as a row with an empty course rather than being dropped from the list.
		assertEquals("", row(lv, 3).get("course"));

		// The class menu lists her classes; the second one's table replaces hers.
		a.findViewById(R.id.btn_topbar_submit).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		// The menu entries are filled from the server, so the test waits until both classes are
		// listed before clicking.
		await(() -> menu.getAdapter().getCount() == 2);
		// Choosing entry 1 loads that class's table into the same list view, so lv is still the
		// one to watch.
		menu.performItemClick(null, 1, 1);
		await(() -> "数学".equals(row(lv, 0).get("course")));
		assertEquals("一年级(2)班", ((TextView) a.findViewById(R.id.btn_topbar_submit)).getText().toString());
		assertEquals("", row(lv, 0).get("name"));
		assertEquals("老师：王芳", row(lv, 1).get("name"));

		((RadioButton) a.findViewById(R.id.rb_w91_1)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A week cell holds the course and the teacher on two lines; the next cell holds only the
		// course.
		assertEquals("语文\n王芳", cell(a, 1, 2));
		assertEquals("数学", cell(a, 1, 1));
	}

	@Test
	public void parentSeesTheChildsClassTable() throws Exception {
		Session.asParent(ctx, server);
		screen = Robolectric.buildActivity(W91Schedule.class).setup();
		final FragmentActivity a = screen.get();
		final ListView lv = monday(a);
		assertEquals(View.GONE, a.findViewById(R.id.btn_topbar_submit).getVisibility());
		assertEquals("语文", row(lv, 0).get("course"));
		assertEquals("老师：王芳", row(lv, 0).get("name"));
		((RadioButton) a.findViewById(R.id.rb_w91_1)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("班会", cell(a, 5, 4));

		// the screen turned: it is built again and shows the week once more
		screen.recreate();
		final FragmentActivity b = screen.get();
		// Waits until the rebuilt screen's Monday list has rows before switching to the week tab.
		monday(b);
		((RadioButton) b.findViewById(R.id.rb_w91_1)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The week grid must be filled again after the screen is rebuilt, not only the first time.
		assertEquals("班会", cell(b, 5, 4));
	}
}
