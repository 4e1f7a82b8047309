/*
 * Checks that ClientStudentSelector, asked by a teacher session on a local StandInServer for the
 * students of class 3001, reports them through ISelectStudent.listStudents. This test class
 * implements that callback itself. The reply comes back asynchronously, so the test pumps the main
 * looper until the callback has set code. It then checks the result code and the two students in
 * their returned order.
 */
package cn.com.evdevan.android.cm.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.evdevan.android.cm.itf.ISelectStudent;
import cn.com.evdevan.android.common.model.AndroidBeanUser;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClientStudentSelectorTest implements ISelectStudent {
	private StandInServer server;
	private Context ctx;
	/**
	 * The callback writes these and the polling test thread reads them, so volatile makes the
	 * write visible; a null code means no reply has come yet.
	 */
	private volatile List<AndroidBeanUser> students;
	private volatile String code;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public void listStudents(List<AndroidBeanUser> students, String code, String msg) {
		this.students = students;
		this.code = code;
	}

	@Test
	public void studentsOfAClass() throws Exception {
		Session.asTeacher(ctx, server);
		new ClientStudentSelector(MobileurlsBiz.getMobileurl(ctx, 100), this, true).loadClassStudents("3001");
		// Polls up to 500 rounds of 20 ms, about ten seconds, running queued main-looper tasks
		// each round so that a reply posted to the main thread is delivered.
		for (int i = 0; i < 500 && code == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no reply", code);
		assertEquals("0", code);
		assertEquals(2, students.size());
		assertEquals("7001", students.get(0).getId());
		assertEquals("张小明", students.get(0).getName());
		assertEquals("刘小红", students.get(1).getName());
	}
}
