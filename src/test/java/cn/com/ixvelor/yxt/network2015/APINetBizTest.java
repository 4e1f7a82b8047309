/*
 * Runs APINetBiz's URL-list refresh against StandInServer and checks how the addresses stored by
 * MobileurlsBiz change. setUp fills every code with its preset and then points only the gateway,
 * code 20, at the server. refresh starts APINetBiz with an iPostToServer that saves body[0].urls
 * from a 200 reply. It records each callback in calls and polls the main looper until an "end"
 * entry appears. One test checks the stored addresses after a good reply. The other checks that a
 * 404 and a refused connection reach only onEnd and leave the addresses unchanged.
 */
package cn.com.ixvelor.yxt.network2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.yxt.BaseUrl;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;
import stand.AddressSetting;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class APINetBizTest {

	private StandInServer server;
	private Context ctx;
	/**
	 * Entries are "ok" from onBack_OK, any exception text from saving, and last "end status
	 * result".
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		// presets everywhere, only the gateway (code 20) on the stand-in
		MobileurlsBiz.initMobileurls(ctx);
		setGateway(AddressSetting.rebase(CloudUrls.getUrl(20), server.base()));
		// ShareManage gets the application context before APINetBiz runs.
		ShareManage.setContext(ctx);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void setGateway(String url) {
		// mobileurls20 is the key that getMobileurl(ctx, 20) reads, so this redirects only the
		// gateway.
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("mobileurls20", url).commit();
	}

	/** Starts APINetBiz as W02Login's message 2000 does and waits for onEnd. */
	private void refresh() throws Exception {
		new APINetBiz(new String[] { "ALL", "0" }, new iPostToServer() {
			@Override
			public void onBack_OK(String result) {
				calls.add("ok");
			}

			@Override
			public void onEnd(int statusCode, String result) {
				// W02Login: body[0].urls goes to the setting
				try {
					// Addresses are saved only on status 200 with a body mentioning "urls". A
					// failed request therefore leaves every stored address as it was.
					if (statusCode == 200 && result.contains("urls")) {
						JSONArray body = new JSONObject(result).getJSONArray("body");
						MobileurlsBiz.saveMobileurls(ctx, body.getJSONObject(0).getJSONArray("urls"));
					}
				} catch (Exception e) {
					calls.add(e.toString());
				}
				calls.add("end " + statusCode + " " + result);
			}
		}).start();
		// The loop waits up to about 10 s, in 20 ms steps, idling the main looper each time, until
		// onEnd has added its entry.
		for (int i = 0; i < 500 && calls.stream().noneMatch(c -> c.startsWith("end")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void urlListRefreshPointsTheAddressSettingAtTheGatewaysList() throws Exception {
		refresh();

		assertEquals("ok", calls.get(0));
		assertTrue(calls.get(1), calls.get(1).startsWith("end 200 {\"msgcode\":\"0000\""));
		// Code 0 takes the server's own VerupServlet path from the list, not a rebased preset.
		assertEquals(server.base() + "/lotterytest/servlet/VerupServlet", MobileurlsBiz.getMobileurl(ctx, 0));
		// The other codes get their preset address rebased onto the server's base.
		assertEquals(AddressSetting.rebase(CloudUrls.getUrl(19), server.base()), MobileurlsBiz.getMobileurl(ctx, 19));
		assertEquals(AddressSetting.rebase(BaseUrl.getUrl(100), server.base()), MobileurlsBiz.getMobileurl(ctx, 100));
		assertEquals(AddressSetting.rebase(BaseUrl.getUrl(125), server.base()), MobileurlsBiz.getMobileurl(ctx, 125));
		// the push host is no http address: the list leaves it to the setting
		assertEquals(CloudUrls.getUrl(28), MobileurlsBiz.getMobileurl(ctx, 28));
	}

	@Test
	public void failedRequestsReachOnlyOnEndAndLeaveTheSetting() throws Exception {
		setGateway(server.base() + "/api/rest/none");
		refresh();
		// A 404 skips onBack_OK, so the only entry is onEnd's.
		assertEquals(1, calls.size());
		assertTrue(calls.get(0), calls.get(0).startsWith("end 404 "));

		int closed;
		// Port 0 picks a free port, and closing the socket leaves nothing listening there, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		calls.clear();
		setGateway("http://127.0.0.1:" + closed + "/api/rest/oauth");
		refresh();
		// A request that cannot connect reports status -1 with a null result.
		assertEquals(List.of("end -1 null"), calls);
		// Code 100 keeps its BaseUrl preset after both failures.
		assertEquals(BaseUrl.getUrl(100), MobileurlsBiz.getMobileurl(ctx, 100));
	}
}
