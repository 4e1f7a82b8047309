/*
 * Runs the change-password screen against a local StandInServer. Before each test the app's
 * address setting points at that server, the current user is loaded, and the parent's id is stored
 * under "uid" in the "yxtData" preferences. Each test fills the three password fields through fill
 * and clicks OK. It then checks the toast, the activity's result, and the password the server now
 * holds for the parent account.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import cn.com.evdevan.android.login.model.UserLoginInfo;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import stand.AddressSetting;
import stand.LoginStandIn;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W13ChangePwdTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		// This has to run before any screen is built, so the screen's requests reach this test's
		// server.
		AddressSetting.point(ctx, server.base());
		CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
		// commit writes synchronously, so the uid is already stored when the activity reads it.
		// The tests read back the account under this same id.
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("uid", Session.PARENT).commit();
	}

	@After
	public void tearDown() {
		// Each test builds its own server, so the previous one is stopped here.
		server.stop();
	}

	/**
	 * performClick runs the OK handler at once. Any server reply comes later, so callers wait for
	 * its effect themselves.
	 */
	private static void fill(Activity a, String old, String pwd, String again) {
		((EditText) a.findViewById(R.id.et_w13_old_pw)).setText(old);
		((EditText) a.findViewById(R.id.et_w13_new_pw)).setText(pwd);
		((EditText) a.findViewById(R.id.et_w13_new_pw_again)).setText(again);
		a.findViewById(R.id.btn_w13_ok).performClick();
	}

	@Test
	public void fromSettingsChangesThePasswordAndReturnsOk() throws Exception {
		final W13ChangePwd screen = Robolectric.buildActivity(W13ChangePwd.class,
				new Intent(ctx, W13ChangePwd.class).putExtra("nogo", 1)).setup().get();
		fill(screen, "123456", "abc123", "abc123");
		// The change needs a server round trip, so this polls until the activity starts finishing.
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("abc123", LoginStandIn.account(server, Session.PARENT).getString("password"));
	}

	@Test
	public void refusesMismatchedEntriesAndAWrongOldPassword() throws Exception {
		final W13ChangePwd screen = Robolectric.buildActivity(W13ChangePwd.class, new Intent(ctx, W13ChangePwd.class)).setup().get();
		fill(screen, "123456", "abc123", "abc124");
		// Mismatched new entries are rejected before any request, so the toast can be read without
		// waiting.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		fill(screen, "000000", "abc123", "abc123");
		// A wrong old password is only known after the server answers, so this waits for its
		// toast.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused change leaves the stored password as it was, and the screen stays open.
		assertEquals("123456", LoginStandIn.account(server, Session.PARENT).getString("password"));
		assertTrue(!screen.isFinishing());
	}
}
