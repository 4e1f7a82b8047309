/*
 * Posts the "mobile.urls" request to StandInServer through PostParamAndGetResult1 on a worker
 * thread, using a BaseAPIpostResultCallBackImpl. It checks that only an accepted reply reaches the
 * parse callback, while a refused reply is shown as a toast. The parse callback appends "code
 * result" to parsed. onBackEnd sets a flag that post polls while idling the main looper.
 */
package cn.com.ixvelor.yxt.network.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.ixvelor.yxt.network.PostParamAndGetResult1;
import cn.com.ixvelor.yxt.network2015.APIPostToServerBean;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseAPIpostResultCallBackImplTest {

	/**
	 * JUnit makes a new instance for each test method, so building the server in the constructor
	 * still gives every test its own server.
	 */
	private final StandInServer server;
	private final List<String> parsed = new ArrayList<>();

	public BaseAPIpostResultCallBackImplTest() throws Exception {
		server = new StandInServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Posts as W145VIDEOT does: PostParamAndGetResult1 with this callback, on a worker thread. */
	private void post(Activity a, String type) throws Exception {
		// A one-element array lets the anonymous onBackEnd set the flag that the polling loop
		// below reads.
		final boolean[] end = { false };
		APIPostToServerBean bean = new APIPostToServerBean(server.base() + "/api/rest/oauth", "mobile.urls", "urls",
				new String[] { "type" }, new String[] { type });
		// The label pair builds the failure toast. With msgcode 0001 it reads "接口列表获取失败...JKLB
		// 0001", which is the first label, the failure text, the second label and the code.
		BaseAPIpostResultCallBackImpl cb = new BaseAPIpostResultCallBackImpl(a, new String[] { "接口列表", "JKLB" },
				(result, code) -> parsed.add(code + " " + result)) {
			@Override
			public void onBackEnd() {
				end[0] = true;
			}
		};
		Thread t = new Thread(() -> new PostParamAndGetResult1(bean.keys, bean.vals, bean.url, cb).getBackData());
		t.start();
		// The loop runs up to 500 rounds of 20 ms, about 10 s. It idles the main looper each round
		// so the callback's posted steps can run, and the last idle runs anything posted after
		// onBackEnd.
		for (int i = 0; i < 500 && !end[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlyAnAcceptedReplyIsParsedARefusedOneIsShown() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();

		post(a, "XYZ");
		// The type "XYZ" is refused with code 0001, so nothing is parsed and only the toast
		// appears.
		assertEquals(0, parsed.size());
		assertEquals("接口列表获取失败...JKLB 0001", ShadowToast.getTextOfLatestToast());

		post(a, "00");
		assertEquals(1, parsed.size());
		// The accepted reply is passed on whole, with its msgcode 0000 as the code.
		assertTrue(parsed.get(0), parsed.get(0).startsWith("0000 {\"msgcode\":\"0000\""));
	}
}
