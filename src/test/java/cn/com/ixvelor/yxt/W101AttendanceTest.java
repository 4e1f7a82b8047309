/*
 * Tests the W101Attendance list, started as the home grid starts it with a stored count of 0 and a
 * user id, against a StandInServer after Session logs in a parent or a teacher. Rows are HashMaps
 * read from the ListView's adapter, and await polls until the background load fills it. A parent
 * sees the child's records, and pausing the screen stores the newest record id under the per-user
 * "yxtData"+userid preferences. A teacher sees her first class, can pick another day in a
 * DatePickerDialog, and can open W102KqStatistics, whose counts come from that day's records.
 */
package cn.com.ixvelor.yxt;

import static cn.com.ixvelor.yxt.W61ScoreListTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W101AttendanceTest {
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

	/** The screen as the home grid starts it: the stored count of new records and the user's id. */
	private ActivityController<W101Attendance> start(String userid) {
		Intent it = new Intent(ctx, W101Attendance.class).putExtra("attendanceRecord", 0).putExtra("userid", userid);
		return Robolectric.buildActivity(W101Attendance.class, it).setup();
	}

	private static HashMap<?, ?> row(ListView lv, int i) {
		// Adapter items are HashMaps keyed by "name", "time" and "inout".
		return (HashMap<?, ?>) lv.getAdapter().getItem(i);
	}

	@Test
	public void parentSeesTheChildsCheckinsOfTodayAndTheNewestIsStoredOnLeaving() throws Exception {
		Session.asParent(ctx, server);
		ActivityController<W101Attendance> c = start("6001");
		final ListView lv = (ListView) c.get().findViewById(R.id.lv_w101);
		await(() -> lv.getAdapter().getCount() == 1);
		assertEquals("张小明", row(lv, 0).get("name"));
		// Check-in times are joined by commas, earliest first.
		assertEquals("7:42,16:35", row(lv, 0).get("time"));
		assertEquals("10", row(lv, 0).get("inout"));

		// Leaving the screen is what writes the newest record id.
		c.pause();
		final SharedPreferences sp = ctx.getSharedPreferences("yxtData6001", Context.MODE_PRIVATE);
		// Polled rather than read once; 9008 is the id the seed gives the newest record.
		await(() -> sp.getInt("attendanceRecord", 0) == 9008);
	}

	@Test
	public void teacherSeesHerFirstClassAndPicksAnotherDay() throws Exception {
		Session.asTeacher(ctx, server);
		Activity a = start("5001").get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_w101);
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("一年级(1)班\u25BC", ((TextView) a.findViewById(R.id.tv_topbar_pathName)).getText().toString());
		assertEquals("刘小红", row(lv, 1).get("name"));

		// The top bar's more button opens the date picker.
		a.findViewById(R.id.iv_topbar_more).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate yesterday = LocalDate.now().minusDays(1);
		// DatePicker months count from 0, hence the minus one.
		d.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date reloads the list for that day.
		await(() -> lv.getAdapter().getCount() == 1);
		assertEquals("7:58,16:40", row(lv, 0).get("time"));
	}

	@Test
	public void teacherOpensTheClassStatisticsOfTheDay() throws Exception {
		Session.asTeacher(ctx, server);
		Activity a = start("5001").get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_w101);
		await(() -> lv.getAdapter().getCount() == 2);
		// Only tapped once the rows are loaded, so the statistics screen gets the day's data.
		a.findViewById(R.id.tv_stat).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(W102KqStatistics.class.getName(), next.getComponent().getClassName());
		// Builds the statistics screen from the exact intent the list started.
		final Activity stat = Robolectric.buildActivity(W102KqStatistics.class, next).setup().get();
		final TextView duty = (TextView) stat.findViewById(R.id.tv_kq_duty);
		// Its counts load on their own, so this waits for the first text.
		await(() -> duty.getText().length() > 0);
		// 刘小红 came at 8:12 and left at 15:20.
		assertEquals("出勤：2", duty.getText().toString());
		assertEquals("迟到：1", ((TextView) stat.findViewById(R.id.tv_kq_late)).getText().toString());
		assertEquals("早退：1", ((TextView) stat.findViewById(R.id.tv_kq_early)).getText().toString());
	}
}
