package cn.com.evdevan.android.cm.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.evdevan.android.cm.itf.IClassSelector;
import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.login.model.UserLoginInfo;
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
public class ClientClassSelectorTest implements IClassSelector {
	private StandInServer server;
	private Context ctx;
	private volatile List<AndroidBeanOrgnization> grades;
	private volatile String code;
	private volatile String msg;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public void listClasses(List<AndroidBeanOrgnization> classes, String code, String msg) {
		this.grades = classes;
		this.msg = msg;
		this.code = code;
	}

	private void await() throws InterruptedException {
		for (int i = 0; i < 500 && code == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no reply", code);
	}

	@Test
	public void teacherGetsTheGradeOfHerClasses() throws Exception {
		Session.asTeacher(ctx, server);
		new ClientClassSelector(MobileurlsBiz.getMobileurl(ctx, 100), this);
		await();
		assertEquals("0", code);
		assertEquals(1, grades.size());
		assertEquals("一年级", grades.get(0).getName());
		assertEquals(2, grades.get(0).getChildren().size());
		assertEquals("一年级(2)班", grades.get(0).getChildren().get(1).getName());
	}

	@Test
	public void withoutLoginTheServerRefusesAndNoListComes() throws Exception {
		AddressSetting.point(ctx, server.base());
		assertNull(CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class));
		new ClientClassSelector(MobileurlsBiz.getMobileurl(ctx, 100), this);
		await();
		assertNull(grades);
		assertEquals("99", code);
		assertEquals("请重新登录", msg);
	}
}
