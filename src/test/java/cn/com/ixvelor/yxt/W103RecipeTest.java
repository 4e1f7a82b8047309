/*
 * Checks W103Recipe as a teacher against a StandInServer: the screen shows breakfast and lunch for
 * a grade on one date. The test waits for today's text, then picks other days on the date dialog's
 * three WheelViews and waits for the text to change. A day with no seeded recipe shows a
 * placeholder.
 */
package cn.com.ixvelor.yxt;

import static cn.com.ixvelor.yxt.W61ScoreListTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.ixvelor.yxt.datePicker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W103RecipeTest {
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

	/** Picks a day on the date wheels that a tap on the date opens. */
	private static void pick(Activity a, LocalDate d) {
		a.findViewById(R.id.tv_date).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The year wheel starts 100 years before the current year, so a year's index is its
		// distance from that start; the current year sits at index 100, and month and day wheels
		// count from 0.
		int startYear = LocalDate.now().getYear() - 100;
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(d.getYear() - startYear);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(d.getMonthValue() - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(d.getDayOfMonth() - 1);
		// Confirming applies the date to the label and reloads the recipe.
		dialog.findViewById(R.id.date_btn_yes).performClick();
	}

	@Test
	public void todaysRecipeOfTheGradeThenOtherDays() throws Exception {
		Session.asTeacher(ctx, server);
		Activity a = Robolectric.buildActivity(W103Recipe.class).setup().get();
		final TextView breakfast = (TextView) a.findViewById(R.id.tv_breakfast);
		final TextView lunch = (TextView) a.findViewById(R.id.tv_lunch);
		await(() -> breakfast.getText().length() > 0);
		// The top bar's submit button shows the grade name.
		assertEquals("一年级", ((TextView) a.findViewById(R.id.btn_topbar_submit)).getText().toString());
		assertEquals("牛奶、鸡蛋、小馒头", breakfast.getText().toString());

		LocalDate yesterday = LocalDate.now().minusDays(1);
		pick(a, yesterday);
		// The label uses the yyyy-MM-dd form that LocalDate.toString gives.
		assertEquals(yesterday.toString(), ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
		// The reload is asynchronous, so this waits for the new text, not just any text.
		await(() -> "豆浆、菜包".equals(breakfast.getText().toString()));
		assertEquals("米饭、红烧鸡腿、炒西兰花", lunch.getText().toString());

		// Two days back has no seeded recipe.
		pick(a, LocalDate.now().minusDays(2));
		await(() -> "暂无食谱".equals(breakfast.getText().toString()));
	}
}
