/*
 * Follows one usage log from UserApplication.postAction to the StandInServer. postAction is
 * expected to start PostService, and the test builds that service from the very intent it started
 * and runs its start command. It then polls the server's seed until a logs entry appears and
 * checks that entry's fields.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.always.application.UserApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostServiceTest {

	private StandInServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void usageLogOfAnActionReachesTheLogServer() throws Exception {
		server = new StandInServer();
		UserApplication app = (UserApplication) RuntimeEnvironment.getApplication();
		Session.asTeacher(app, server);
		app.postAction("00");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PostService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1, as the first start of a service
		// would.
		Robolectric.buildService(PostService.class, started).create().startCommand(0, 1);
		// Polls at most 500 times, idling the main looper and sleeping 20 ms each round. That
		// allows about ten seconds before the asserts below fail on a missing or empty logs array.
		for (int i = 0; i < 500 && (!server.seed.has("logs") || server.seed.getJSONArray("logs").length() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		JSONArray logs = server.seed.getJSONArray("logs");
		assertEquals(1, logs.length());
		JSONObject log = logs.getJSONObject(0);
		assertEquals(Session.TEACHER, log.getString("logphone"));
		assertEquals("00", log.getString("content"));
		assertEquals("1001", log.getString("schoolid"));
		assertEquals(Build.VERSION.RELEASE, log.getString("version"));
		assertTrue(log.has("phone") && log.has("model"));
	}
}
