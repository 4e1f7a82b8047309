/*
 * Calls RuleService.getWebservice, with the parameter names type, id and role, against a local
 * StandInServer whose rule table decides the reply. The first account and role get "1"; the second
 * get "0_" followed by the refusal text.
 */
package cn.com.ixvelor.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stand.AddressSetting;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RuleServiceTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getRuleOpensOrRefusesByTheRuleTable() {
		Context ctx = RuntimeEnvironment.getApplication();
		// getWebservice finds the server through the address setting written here.
		AddressSetting.point(ctx, server.base());
		String[] paras = { "type", "id", "role" };

		assertEquals("1", new RuleService().getWebservice(ctx, paras, new String[] { "kfkt", "13800000001", "1001_t" }));
		assertEquals("0_您尚未开通视频业务", new RuleService().getWebservice(ctx, paras, new String[] { "kfkt", "13800000009", "1001_s" }));
	}
}
