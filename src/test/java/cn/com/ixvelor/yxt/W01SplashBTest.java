/*
 * Runs W01SplashB against a StandInServer whose seeded versionService entry decides what the
 * screen's version check receives. setUp points the app's address setting at the server, loads the
 * current user and stores both start prompts as answered in the "Info" preferences. Each test then
 * reseeds the version before start() builds the activity. start() moves the main looper past the
 * delay and waits until either a dialog appears or the screen finishes, the two outcomes the tests
 * tell apart.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.com.evdevan.android.login.model.UserLoginInfo;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import stand.AddressSetting;
import stand.StandInServer;

/** The older start screen's version check over SOAP (address code 65). */
@RunWith(RobolectricTestRunner.class)
public class W01SplashBTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		// Must run before the activity is built, or its request would not reach this server.
		AddressSetting.point(ctx, server.base());
		CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
		// notifications answered and the user notice accepted before: the check runs at once
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("NotifTag", "1").putString("WarnTag", "1").commit();
	}

	@After
	public void tearDown() {
		// Each test builds a fresh server in setUp, so seed changes never carry over.
		server.stop();
	}

	/** Starts the screen and lets its delayed check (200 ms) run on its worker thread. */
	private W01SplashB start() throws Exception {
		W01SplashB splash = Robolectric.buildActivity(W01SplashB.class).setup().get();
		// 300 ms of looper time covers the 200 ms delay before the check is posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The answer arrives on a worker thread, so this polls instead of checking once.
		W61ScoreListTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || splash.isFinishing());
		return splash;
	}

	private void seedVersion(String ver, boolean force) throws Exception {
		// Chained puts on the YXT entry; force true asks for an update that cannot be put off.
		server.seed.getJSONObject("versionService").getJSONObject("YXT").put("ver", ver).put("force", force);
	}

	@Test
	public void aNewerVersionIsOfferedAndCanBePutOff() throws Exception {
		// The test expects 1.1 to count as newer than the app's own R.string.version.
		seedVersion("1.1", false);
		W01SplashB splash = start();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否要更新？", shadowOf(offer).getMessage().toString());
		// Nothing may start while the offer is still open.
		assertNull(shadowOf(splash).getNextStartedActivity());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(W02Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theCurrentVersionGoesOnToLogin() throws Exception {
		// Seeding the app's own version string makes the versions equal, so no dialog is expected.
		seedVersion(ctx.getString(R.string.version), false);
		W01SplashB splash = start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(W02Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aRequiredUpdateCannotBePutOff() throws Exception {
		seedVersion("2.0", true);
		start();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A forced update leaves only the positive button visible.
		assertEquals(View.VISIBLE, offer.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
