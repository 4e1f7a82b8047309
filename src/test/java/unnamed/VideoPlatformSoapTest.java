/*
 * Calls the package's SOAP tasks (GetServerAddrTask, LoginTask, GetMpListTask and the rest)
 * against VideoPlatformStandIn on a StandInServer, and checks what each reports to a Result
 * listener. The tasks keep their addresses and credentials in static fields of SoapConsts and
 * SoapManager, so setUp resets them for every test. Most tests call serverAddr first, because a
 * successful GetServerAddr replaces SoapConsts.endpointUrl with the service address the later
 * requests go to. Results are asserted right after each call returns, which relies on the tasks
 * reporting on the calling thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.bean.GetMpListReq;
import com.surfingeyes.soap.bean.GetMpListResp;
import com.surfingeyes.soap.bean.GetServerAddrResp;
import com.surfingeyes.soap.bean.GetVauUrlReq;
import com.surfingeyes.soap.bean.GetVauUrlResp;
import com.surfingeyes.soap.bean.LoginResp;
import com.surfingeyes.soap.bean.UserMpInfo;
import com.surfingeyes.soap.listener.SoapListener;
import com.surfingeyes.soap.soap.SoapConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stand.StandInServer;
import stand.VideoPlatformStandIn;

/** The platform's public calls, through the package's own requests, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlatformSoapTest {

	/** Keeps what a request reported. */
	static class Result implements SoapListener {
		boolean started;
		/**
		 * The object of the last endRequest. It stays null when the request ends in error, and a
		 * second request through the same listener replaces it.
		 */
		Object result;
		/**
		 * Stays 0, and msg stays null, unless error was called.
		 */
		int code;
		String msg;

		public void startRequest() {
			started = true;
		}

		public void endRequest(Object result) {
			this.result = result;
		}

		public void error(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		SoapManager.mContext = RuntimeEnvironment.getApplication();
		// Without these resets, a test would start from the endpoint and password hash left by the
		// test before it.
		SoapConsts.endpointUrl = server.base() + VideoPlatformStandIn.ENTRY;
		SoapConsts.serviceUrl = null;
		SoapConsts.md5password = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Result serverAddr(String account, String password) {
		Result r = new Result();
		GetServerAddrTask task = new GetServerAddrTask();
		task.setListener(r);
		// The arguments are account, imsi, password and md5password, as
		// SoapManager.sendMainRequest names them; the md5 one is left null.
		task.fetchWithCredentials(account, "460001234567890", password, null);
		return r;
	}

	@Test
	public void serverAddrPointsLaterRequestsAtTheServer() {
		Result r = serverAddr("13800000001", "123456");

		GetServerAddrResp resp = (GetServerAddrResp) r.result;
		assertTrue(r.started);
		assertEquals(0, resp.status);
		assertEquals(server.base() + VideoPlatformStandIn.SERVICE, resp.serverAddr);
		// After the call, endpointUrl has been rewritten to the returned service address, which
		// every later task in a test uses.
		assertEquals(resp.serverAddr, SoapConsts.endpointUrl);
	}

	@Test
	public void loginReportsTheNewerClientVersion() {
		serverAddr("13800000001", "123456");
		Result r = new Result();
		LoginTask task = new LoginTask();
		task.setListener(r);
		// Client version "1.9" and login mode 1. The server offers "2.1", so newVersionFlag is 1
		// and pkUpgradeUrl points at the client package on the server.
		task.executeWithLoginMode("1.9", 1);

		LoginResp resp = (LoginResp) r.result;
		assertEquals(1, resp.newVersionFlag);
		assertEquals("1", resp.userType);
		assertEquals("2.1", resp.nenwVersionCode);
		assertEquals(server.base() + "/vsp/apk/client.apk", resp.pkUpgradeUrl);
		assertEquals(0, resp.status);
	}

	@Test
	public void refusedLoginReachesTheListenersError() {
		serverAddr("13800000001", "123456");
		// Set after serverAddr, so only the login carries the other password. The refusal comes
		// through error with code 2, and endRequest is never called, so result stays null.
		SoapConsts.password = "wrong";
		Result r = new Result();
		LoginTask task = new LoginTask();
		task.setListener(r);
		task.executeWithLoginMode("2.1", 1);

		assertNull(r.result);
		assertEquals(2, r.code);
		assertEquals("用户名或密码错误", r.msg);
	}

	@Test
	public void mpListIsPaged() {
		serverAddr("13800000001", "123456");
		GetMpListReq req = new GetMpListReq();
		// pageCount is the page size and pageNum counts from 1. Of the five devices, page 3 of
		// size 2 would hold the 5th and 6th; only the 5th, mp1005, exists, so the list has one
		// entry.
		req.pageCount = 2;
		req.pageNum = 3;
		Result r = new Result();
		GetMpListTask task = new GetMpListTask();
		task.setListener(r);
		task.execute(req);

		GetMpListResp resp = (GetMpListResp) r.result;
		assertEquals(5, resp.mpCount);
		// The response carries back the request it answered.
		assertEquals(req, resp.getMpListReq);
		assertEquals(1, resp.userMpLists.size());
		UserMpInfo mp = resp.userMpLists.get(0);
		assertEquals("mp1005", mp.mpId);
		assertEquals("食堂", mp.mpName);
		assertTrue(mp.onlineFlag && mp.ptzFlag && !mp.downloadFlag);
	}

	@Test
	public void pageBeyondTheListLeavesNoDevices() {
		serverAddr("13800000001", "123456");
		GetMpListReq req = new GetMpListReq();
		req.pageCount = 5;
		// With a page size of 5, page 2 would start at the 6th device, past the end. mpCount still
		// gives the total, and the list is null, not empty.
		req.pageNum = 2;
		Result r = new Result();
		GetMpListTask task = new GetMpListTask();
		task.setListener(r);
		task.execute(req);

		GetMpListResp resp = (GetMpListResp) r.result;
		assertEquals(5, resp.mpCount);
		assertNull(resp.userMpLists);
	}

	@Test
	public void unreachableServerReachesTheListenersError() {
		// Stopping the server first makes the connection fail, which is reported through error as
		// code 3.
		server.stop();
		Result r = serverAddr("13800000001", "123456");

		assertNull(r.result);
		assertEquals(3, r.code);
		assertEquals("服务器链接失败", r.msg);
	}

	@Test
	public void vauUrlGivesAPlayUrlForAnOnlineDeviceOnly() {
		serverAddr("13800000001", "123456");
		GetVauUrlReq req = new GetVauUrlReq();
		req.mpId = "mp1002";
		req.streamingType = 1;
		Result r = new Result();
		GetVauUrlTask task = new GetVauUrlTask();
		task.setListener(r);
		task.execute(req);

		GetVauUrlResp resp = (GetVauUrlResp) r.result;
		assertEquals(0, resp.status);
		// The URL is the assertion message, so a mismatch prints it; startsWith leaves room for
		// more query parameters after streamingType.
		assertTrue(resp.videoPlayUrl, resp.videoPlayUrl.startsWith(server.base() + "/vsp/live/mp1002?streamingType=1"));

		req.mpId = "mp1004";
		// The same task and request object are reused. The second device's refusal arrives through
		// endRequest, with status 2 and an empty URL, and replaces the first result; it does not
		// come through error.
		task.execute(req);
		resp = (GetVauUrlResp) r.result;
		assertEquals(2, resp.status);
		assertEquals("", resp.videoPlayUrl);
	}

	@Test
	public void mpListByGroupIdListsTheGroupsDevices() {
		serverAddr("13800000001", "123456");
		Result r = new Result();
		GetMpListByGroupIdTask task = new GetMpListByGroupIdTask();
		task.setListener(r);
		// setGroupId also sends the request, so the result is there on return; no further call is
		// made.
		task.setGroupId("g2");

		GroupListResult result = (GroupListResult) r.result;
		assertEquals("g2", result.groupId);
		assertEquals(0, result.status);
		assertEquals(2, result.items.size());
		UserMpInfo second = (UserMpInfo) result.items.get(1);
		assertEquals("一年级二班", second.mpName);
		assertTrue(!second.onlineFlag);
	}

	@Test
	public void groupListCountsDevicesPerGroup() {
		serverAddr("13800000001", "123456");
		Result r = new Result();
		GetGroupListTask task = new GetGroupListTask();
		task.setListener(r);
		// The task's own startRequest sends the request; it is not the listener's method of the
		// same name.
		task.startRequest();

		ItemListResult result = (ItemListResult) r.result;
		assertEquals(3, result.count);
		// The second group is g2, with the two devices that the group test lists, and its parent
		// is g1.
		AccountDetail g2 = (AccountDetail) result.items.get(1);
		assertEquals("教学楼", g2.groupName);
		assertEquals(2, g2.mpCount);
		assertEquals("g1", g2.parentId);
	}

	@Test
	public void cityListOfATypeNeedsNoAccount() {
		// This test makes no serverAddr call and sets no account: the city list is fetched from
		// the entry address, which the second city's startTime echoes.
		SoapConsts.account = null;
		Result r = new Result();
		GetCityListTask task = new GetCityListTask();
		task.setListener(r);
		// setTimeout carries the list type (1 here) and also sends the request, as
		// SoapManager.RequestHandler.request(int) uses it.
		task.setTimeout(1);

		CountListResult result = (CountListResult) r.result;
		assertEquals(1, result.type);
		assertEquals(2, result.count);
		ProgramInfo city = (ProgramInfo) result.items.get(1);
		assertEquals("宁波", city.programName);
		assertEquals(server.base() + VideoPlatformStandIn.ENTRY, city.startTime);
	}
}
