/*
 * Drives ClientLogin against a local StandInServer through the two-step password login. loginByPwd
 * answers with the user's roles through getRoles; selectLoginOrg then answers with the user info
 * through getInfo and stores the current user. This class is the ILoginResultDealer, so both
 * callbacks land in volatile fields that await polls. setUp points the address setting at the
 * server and requires that no user is stored yet, so anything loadCurUser returns later came from
 * this login.
 */
package cn.com.evdevan.android.login.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.evdevan.android.login.itf.ILoginResultDealer;
import cn.com.evdevan.android.login.model.UserInfo;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.evdevan.android.login.model.UserRole;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stand.AddressSetting;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClientLoginTest implements ILoginResultDealer {
	private StandInServer server;
	private Context ctx;
	private volatile List<UserRole> roles;
	private volatile UserInfo info;
	/**
	 * Both callbacks set this, and await treats non-null as a reply, so a test must reset it to
	 * null before waiting for a second reply.
	 */
	private volatile String status;
	private volatile String msg;
	private ClientLogin client;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		AddressSetting.point(ctx, server.base());
		// W02Login.onCreate does this before it logs in.
		assertNull(CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class));
		client = new ClientLogin(MobileurlsBiz.getMobileurl(ctx, 100), this);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public void getRoles(List<UserRole> roles, String status, String msg) {
		this.roles = roles;
		this.msg = msg;
		this.status = status;
	}

	public void getInfo(UserInfo info, String status, String msg) {
		this.info = info;
		this.msg = msg;
		this.status = status;
	}

	private void await() throws InterruptedException {
		for (int i = 0; i < 500 && status == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no reply", status);
	}

	@Test
	public void passwordLoginWithRolesThenChosenRoleIsStored() throws Exception {
		client.loginByPwd(Session.TEACHER, "123456");
		await();
		assertEquals("0", status);
		assertEquals(2, roles.size());
		// The test does not rely on the order in which the server returns roles, so it picks the
		// role whose name is 教师.
		UserRole teacher = roles.get(0).getUserrole().equals("教师") ? roles.get(0) : roles.get(1);
		assertEquals("实验小学", teacher.getOrgname());

		// The msg of the roles reply is handed to selectLoginOrg as its key.
		String key = msg;
		status = null;
		assertTrue(client.selectLoginOrg(teacher.getUserid(), teacher.getOrgid(), key));
		await();
		assertEquals("0", status);
		assertEquals("教师", info.getUserroles());
		assertEquals("1001", info.getLoginOrgId());
		assertEquals(2, info.getDetail().getDepts().size());
		assertEquals("3001", info.getDetail().getDepts().get(0).getOrgid());

		UserLoginInfo user = CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
		assertEquals("5001", user.getLoginUserId());
		assertEquals("王芳", user.getUsername());
		assertEquals("实验小学", user.getSchoolName());
		assertTrue(user.hasRole("教师"));
		assertNotNull(user.getTicket());
	}

	@Test
	public void wrongPasswordComesBackThroughGetRolesWithNull() throws Exception {
		client.loginByPwd(Session.TEACHER, "654321");
		await();
		// A refused password still arrives through getRoles, with null roles, a status other than
		// "0" and the error text in msg; info stays null and no user is stored.
		assertNull(roles);
		assertNull(info);
		assertTrue(!"0".equals(status));
		assertEquals("用户名或密码错误", msg);
		assertNull(CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class));
	}
}
