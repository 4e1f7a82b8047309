/*
 * Robolectric tests of phoneClient, the screen that logs in to the school's web office inside a
 * WebView. A custom shadow replaces WebView.postUrl. It sends the posted form over real HTTP to
 * the StandInServer, records the form body and loads the reply into the view, and the tests then
 * read both. setUp points the app's addresses at the server before each test. open builds the
 * screen with an encrypted account in its intent and waits until the form has been posted.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.ixvelor.entity.SimpleCrypto;
import stand.AddressSetting;
import stand.StandInServer;
import stand.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = phoneClientTest.PostingWebView.class)
public class phoneClientTest {

	/** Robolectric's WebView loads nothing: this one sends a posted form as a browser would and shows the reply. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Stays null until postUrl runs, which is the condition open waits on.
		 */
		public String posted;

		@Implementation
		protected void postUrl(String url, byte[] postData) throws Exception {
			posted = new String(postData, StandardCharsets.UTF_8);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// setDoOutput makes the request carry a body, which HttpURLConnection sends as a POST,
			// with the standard form content type.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body is written, and its stream closed, before the reply is read. getInputStream
			// throws an IOException when the reply has a 4xx or 5xx status, which fails the test.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(postData);
			}
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				// InputStream.transferTo needs Java 9 or later.
				in.transferTo(page);
			}
			// Uses the posted URL as the base URL, so the tests can check where the form went
			// through getLastLoadDataWithBaseURL().baseUrl.
			loadDataWithBaseURL(url, page.toString("UTF-8"), "text/html", "utf-8", null);
		}
	}

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		// Runs before any screen is built, so the addresses the screen looks up lead to this
		// server.
		AddressSetting.point(RuntimeEnvironment.getApplication(), server.base());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opened as the second-classroom tab's 数字校园 opens it: the account encrypted with the app's key. */
	private PostingWebView open(String account, String usertype, String schoolid) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(ctx, phoneClient.class);
		Bundle bundle = new Bundle();
		bundle.putString("usertype", usertype);
		bundle.putString("keyword", SimpleCrypto.encrypt("YOUR_CRYPTO_KEY", account));
		bundle.putString("schoolid", schoolid);
		intent.putExtras(bundle);
		// setup takes the activity through create, start and resume, but the post happens later,
		// once the school's address is known.
		phoneClient screen = Robolectric.buildActivity(phoneClient.class, intent).setup().get();
		PostingWebView web = Shadow.extract(screen.findViewById(R.id.Mytestview));
		// the school's address is asked off the main thread, then the form is posted
		Wait.waitFor(() -> web.posted != null);
		return web;
	}

	@Test
	public void officeLoginPostsTheDecryptedAccount() throws Exception {
		PostingWebView web = open("13900000002", "2", "1001");
		// Two encryptions of the same account give different text, so the plain account can appear
		// in the form only if the screen decrypted the keyword.
		assertNotEquals(SimpleCrypto.encrypt("YOUR_CRYPTO_KEY", "13900000002"), SimpleCrypto.encrypt("YOUR_CRYPTO_KEY", "13900000002"));
		// The form carries the decrypted phone, then password, schoolid and usertype, in exactly
		// this order.
		assertEquals("loginName=13900000002&password=PLACEHOLDER_PASSWORD&schoolid=1001&usertype=2", web.posted);
		// The reply page was loaded under the server's applogin address, so the post reached that
		// path.
		assertEquals(server.base() + "/webapp/webhome/applogin", web.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("欢迎，张伟"));
	}

	@Test
	public void schoolWithItsOwnOfficeReadsItsAddressFromTheSetting() throws Exception {
		// commit writes the setting synchronously, so it is already stored when the screen reads
		// it during open.
		RuntimeEnvironment.getApplication().getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit()
				.putString("mobileurls62", server.base()).commit();
		PostingWebView web = open("13900000001", "1", "05710332");
		assertEquals(server.base() + "/webapp/webhome/applogin", web.getLastLoadDataWithBaseURL().baseUrl);
	}
}
