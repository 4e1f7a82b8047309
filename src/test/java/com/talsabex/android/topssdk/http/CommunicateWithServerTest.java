/*
 * Checks how CommunicateWithServer.doit turns server replies and failures into TopsJSonObject
 * envelopes. The cases are a bare JSON array, a path with no route on the server, and a port where
 * nothing listens. send posts method=ajaxGetkmListJson and waits on a one-slot queue for the
 * callback. It also checks that the envelope carries the parameters it was sent with.
 */
package com.talsabex.android.topssdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommunicateWithServerTest {
	private StandInServer server;
	/**
	 * Capacity 1: send takes each reply off before the next request, and add would throw
	 * IllegalStateException if a second reply arrived before that.
	 */
	private final BlockingQueue<TopsJSonObject> replies = new ArrayBlockingQueue<TopsJSonObject>(1);

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		// The course list of ClientGradeList comes as a bare array.
		server.route("/courses.do", q -> "[{\"name\":\"" + q.param("method") + "\"}]");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private TopsJSonObject send(String url) throws InterruptedException {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxGetkmListJson");
		CommunicateWithServer.doit(url, p, r -> replies.add(r));
		// The callback may come from another thread; poll waits up to 10 seconds and gives null if
		// none came.
		TopsJSonObject r = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply", r);
		assertEquals("ajaxGetkmListJson", r.getHttpCmdParameters().get("method"));
		return r;
	}

	@Test
	public void aBareArrayComesAsS03WithItsText() throws Exception {
		TopsJSonObject r = send(server.base() + "/commonbackground/courses.do");
		assertEquals("S03", r.getErrorCode());
		// An array is not read into a result set: the code is "S03", the result set is null, and
		// the raw text is kept for the caller to parse.
		assertNull(r.getResultSetObject());
		assertEquals("ajaxGetkmListJson", new JSONArray(r.getRawJSONString()).getJSONObject(0).getString("name"));
	}

	@Test
	public void failuresComeAsEnvelopesWithAMessage() throws Exception {
		assertEquals("S", send(server.base() + "/commonbackground/none.do").getErrorCode());
		// Port 1 on the loopback address normally has no listener, so the connection is refused.
		// The failure comes back as "S01" with the network message rather than as an exception.
		TopsJSonObject r = send("http://127.0.0.1:1/commonbackground/courses.do");
		assertEquals("S01", r.getErrorCode());
		assertEquals("网络连接失败，请检查网络", r.getMsg());
	}
}
