/*
 * Drives FuncActivity's duty-check page against a StandInServer. The page's URL, built from the
 * mobile URL list and the user's ticket, is loaded. The toolbar shows once the page's script calls
 * the "initButton" bridge. A camera photo is sent to the server, and the id the server gives it is
 * handed back to the page through a javascript: URL.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FuncActivityTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void dutyCheckPageTakesAPhotoFromTheCameraAndHandsItsIdToThePage() throws Exception {
		UserLoginInfo u = Session.asTeacher(ctx, server);
		// The page's address is the stored mobile URL for 114 with the signed-in user's ticket
		// appended.
		String url = MobileurlsBiz.getMobileurl(ctx, 114) + u.getTicket();
		FuncActivity duty = Robolectric.buildActivity(FuncActivity.class,
				new Intent(ctx, FuncActivity.class).putExtra("url", url).putExtra("functiontype", 0).putExtra("title", "值日检查")).setup().get();
		WebView web = (WebView) duty.findViewById(R.id.Func_webV);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, duty.findViewById(R.id.Func_toolbar).getVisibility());
		// the page's script asks for its buttons
		Object page = shadowOf(web).getJavascriptInterface("initButton");
		// Reflection calls the bridge method the way the page's script would, with 2 and the
		// page's title.
		page.getClass().getMethod("clickOnAndroid", int.class, String.class).invoke(page, 2, "值日检查");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, duty.findViewById(R.id.Func_toolbar).getVisibility());
		// The camera button is tapped only after external storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		duty.findViewById(R.id.Func_imageV1).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(duty).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The 8 by 8 bitmap comes back in the "data" extra, as a camera returns a thumbnail.
		shadowOf(duty).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String loaded = shadowOf(web).getLastLoadedUrl();
		assertTrue(loaded, loaded.matches("javascript:Phonesaveimg\\('.+'\\)"));
		// Cuts off the "javascript:Phonesaveimg('" prefix and the trailing "')", two characters,
		// leaving the id.
		String id = loaded.substring("javascript:Phonesaveimg('".length(), loaded.length() - 2);
		// The id is a key under "files" in the server's data, which shows that the photo was
		// uploaded before the page was told.
		assertTrue(server.seed.getJSONObject("files").has(id));
	}
}
