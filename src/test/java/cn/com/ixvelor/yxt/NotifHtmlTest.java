/*
 * Opens the news page screen with a url extra and checks three things: that it loads that url into
 * its ProgressWebView, that the web view's chrome client drives a progress bar, and that lldown
 * closes the screen.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifHtmlTest {

	@Test
	public void newsPageLoadsWithItsProgressShownAndCloses() {
		String url = "http://127.0.0.1:1/news/1.html";
		NotifHtml screen = Robolectric.buildActivity(NotifHtml.class,
				new Intent(RuntimeEnvironment.getApplication(), NotifHtml.class).putExtra("url", url)).setup().get();
		assertEquals("新闻", ((TextView) screen.findViewById(R.id.juese)).getText().toString());
		ProgressWebView web = (ProgressWebView) screen.findViewById(R.id.web_notif);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The ProgressWebView's first child is expected to be its ProgressBar. Progress below 100
		// shows the bar with that value, and 100 hides it.
		ProgressBar bar = (ProgressBar) web.getChildAt(0);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		screen.findViewById(R.id.lldown).performClick();
		assertTrue(screen.isFinishing());
	}
}
