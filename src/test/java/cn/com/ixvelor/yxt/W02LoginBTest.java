/*
 * Logs in on W02LoginB against a StandInServer, using the accounts Session names: login() types
 * account and password and clicks login. A known account with several roles gets a role dialog
 * whose spinner lists school, name and role; confirming one starts FragmentPagerActivity with that
 * role's school id and role and stores its class id in the "yxtData" preferences. A wrong password
 * gives a toast and starts nothing.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import stand.AddressSetting;
import stand.Session;
import stand.StandInServer;

/** The older login screen: password login and role choice through ClientLogin. */
@RunWith(RobolectricTestRunner.class)
public class W02LoginBTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		// Points the app at this server before any screen is built, so the login request reaches
		// it.
		AddressSetting.point(ctx, server.base());
		CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static W02LoginB login(String account, String pwd) {
		// Window focus is delivered after setup, as a shown screen receives it, before any field
		// is filled in.
		W02LoginB screen = Robolectric.buildActivity(W02LoginB.class).setup().windowFocusChanged(true).get();
		((EditText) screen.findViewById(R.id.et_login_uid)).setText(account);
		((EditText) screen.findViewById(R.id.et_login_pwd)).setText(pwd);
		// The click only starts the request; callers wait for the dialog, toast or next screen it
		// leads to.
		screen.findViewById(R.id.btn_login_login).performClick();
		return screen;
	}

	@Test
	public void aChosenRoleIsLoggedInWithTheLoginsKey() throws Exception {
		W02LoginB screen = login(Session.TEACHER, "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog roles = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Spinner choice = (Spinner) roles.findViewById(R.id.login_role);
		// Position 1 is picked, not the spinner's default, so the extras below must come from the
		// chosen role.
		assertEquals("实验小学 王小雨 家长", choice.getItemAtPosition(1));
		choice.setSelection(1);
		roles.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Peeked, not taken, so getNextStartedActivity below still returns the intent.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FragmentPagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("schoolid"));
		assertEquals("家长", next.getStringExtra("role"));
		// The chosen role's class id is stored for later screens to read.
		assertEquals("3003", ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("pclassid", null));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// 654321 is not the seeded password for this account.
		W02LoginB screen = login(Session.PARENT, "654321");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
