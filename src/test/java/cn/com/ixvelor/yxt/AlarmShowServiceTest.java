/*
 * Tests the idle-user reminder. AlarmBroadcastReceiver starts AlarmShowService, whose
 * shownotification posts a notification with id R.string.not_conforlongtime once two days have
 * passed since the last visit stored in the logged-in user's prefs. setUp stores relateUserId 5001
 * in yxtData, which is why visitedAt writes into yxtLogin5001. The reminder's content intent opens
 * cancelActivity, which starts W01Splash and finishes.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmShowServiceTest {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private Application app;
	private NotificationManager bar;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("relateUserId", "5001").commit();
	}

	/** The times the main screen writes on each visit, under the prefs of the logged-in user. */
	private SharedPreferences visitedAt(long time) {
		SharedPreferences prefs = app.getSharedPreferences("yxtLogin5001", Context.MODE_PRIVATE);
		// lastnitiftime is set two days after the visit, so a visit 2 days and 1 minute ago puts
		// that time 1 minute in the past.
		prefs.edit().putLong("lastlogintime", time).putLong("lastnitiftime", time + 2 * DAY).commit();
		return prefs;
	}

	private Notification reminder() {
		return shadowOf(bar).getNotification(R.string.not_conforlongtime);
	}

	@Test
	public void hourlyAlarmRemindsAfterTwoIdleDaysAndTheReminderOpensTheApp() throws Exception {
		long now = System.currentTimeMillis();
		SharedPreferences prefs = visitedAt(now - 2 * DAY - 60000);
		new AlarmBroadcastReceiver().onReceive(app, new Intent(app, AlarmBroadcastReceiver.class));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmShowService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AlarmShowService.class, started).create().startCommand(0, 1);
		// The notification can appear after startCommand returns, so the test idles the main
		// looper and sleeps, up to 500 rounds of 20 ms, until it shows.
		for (int i = 0; i < 500 && reminder() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Notification n = reminder();
		// The reminder uses a custom layout, so its text is read by inflating contentView.
		View shown = n.contentView.apply(app, null);
		assertEquals("你有2天没有登录翼校通了，", ((TextView) shown.findViewById(R.id.text)).getText().toString());
		// the next reminder waits two more days
		assertTrue(prefs.getLong("lastnitiftime", 0) >= now + 2 * DAY);

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		cancelActivity c = Robolectric.buildActivity(cancelActivity.class, open).setup().get();
		assertEquals(W01Splash.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.isFinishing());
	}

	@Test
	public void noReminderBeforeTwoDaysNorTwiceWithinTwoDaysNorWithoutAVisit() {
		// No visit times are written yet, so the first call must post nothing.
		AlarmShowService service = Robolectric.buildService(AlarmShowService.class).create().get();
		service.shownotification();
		assertNull(reminder());

		long now = System.currentTimeMillis();
		visitedAt(now - 2 * DAY + 3600000);
		service.shownotification();
		assertNull(reminder());

		visitedAt(now - 3 * DAY);
		service.shownotification();
		assertTrue(reminder() != null);
		// Clearing the bar means the next check sees only a new post, which the lastnitiftime just
		// advanced by the reminder must prevent.
		bar.cancelAll();
		service.shownotification();
		assertNull(reminder());
	}
}
