/*
 * Tests RecipeClient's two calls against a local StandInServer, with this class as the IRecipe
 * callback. Each callback stores its answer as an array of result, error code and message. The
 * await imported from W61ScoreListTest polls the given condition. setUp clears the static
 * RecipeClient.orgid, so a value left by an earlier test cannot change which grade the server
 * answers for.
 */
package cn.com.evdevan.android.recipe.control;

import static cn.com.ixvelor.yxt.W61ScoreListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.evdevan.android.recipe.itf.IRecipe;
import cn.com.evdevan.android.recipe.model.Grade;
import cn.com.evdevan.android.recipe.model.Recipe;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import stand.AddressSetting;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RecipeClientTest implements IRecipe {
	private StandInServer server;
	private Context ctx;
	private volatile Object[] recipe;
	private volatile Object[] grades;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		RecipeClient.orgid = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public void getRecipeByDate(Recipe r, String errorCode, String msg) {
		recipe = new Object[] { r, errorCode, msg };
	}

	public void getGradeList(List<Grade> list, String errorCode, String msg) {
		grades = new Object[] { list, errorCode, msg };
	}

	@Test
	public void bothCallsAtOnceReachTheirOwnAnswers() throws Exception {
		Session.asParent(ctx, server);
		RecipeClient client = new RecipeClient(MobileurlsBiz.getMobileurl(ctx, 100), this);
		client.getGradeList();
		client.getRecipeByDate(new Date());
		// Both requests are issued before either answer is awaited, so each callback must receive
		// its own reply while both are in flight.
		await(() -> recipe != null && grades != null);
		assertEquals(1, ((List<?>) grades[0]).size());
		assertEquals("一年级", ((Grade) ((List<?>) grades[0]).get(0)).getName());
		// Without orgid the server answers for the grade of the child's class.
		assertEquals("米饭、番茄炒蛋、青菜豆腐汤", ((Recipe) recipe[0]).getLunch());
		// A successful recipe reply carries a null error code.
		assertNull(recipe[1]);
	}

	@Test
	public void aRefusalGivesTheCodeThenTheMessage() throws Exception {
		// Unlike the first test, no session is set up here, and the expected reply is the refusal
		// code "99" with its message.
		AddressSetting.point(ctx, server.base());
		CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
		new RecipeClient(MobileurlsBiz.getMobileurl(ctx, 100), this).getRecipeByDate(new Date());
		await(() -> recipe != null);
		assertNull(recipe[0]);
		assertEquals("99", recipe[1]);
		assertEquals("请重新登录", recipe[2]);
	}
}
