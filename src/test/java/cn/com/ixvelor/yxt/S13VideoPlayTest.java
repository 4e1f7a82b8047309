/*
 * Tests the S13VideoPlay player as started from the intent extras url, ftime and ttime, where the
 * two times are HHmm integers bounding the opening window. play builds the activity and sets it
 * up. The tests then wait on the thumbnail file, advance the main looper past a minute to trigger
 * the hours check, or press back.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.utils.DefaultConts;

@RunWith(RobolectricTestRunner.class)
public class S13VideoPlayTest {

	/** Started as the live list starts it for a non-admin: the stream and its opening hours. */
	private static ActivityController<S13VideoPlay> play(String url, int ftime, int ttime) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), S13VideoPlay.class);
		i.putExtra("url", url).putExtra("ftime", ftime).putExtra("ttime", ttime);
		// setup runs the activity through create, start and resume, so playback has begun before
		// the controller is returned.
		return Robolectric.buildActivity(S13VideoPlay.class, i).setup();
	}

	@Test
	public void playsTheStreamSavesItsThumbnailAndClosesOnBack() throws Exception {
		String url = "http://127.0.0.1:1/live/room-3001";
		// The thumbnail is named by the MD5 of the stream URL under DefaultConts.picPath. Deleting
		// it first means a non-empty file proves this run wrote it.
		File thumb = new File(DefaultConts.picPath, CryptUtils.MD5(url) + ".jpg");
		thumb.delete();
		S13VideoPlay player = play(url, 0, 2359).get();
		// the first frames: the picture is shown and one thumbnail is written under the stream's name
		waitFor(() -> thumb.length() > 0);
		assertEquals(View.GONE, player.findViewById(R.id.pb_pl).getVisibility());
		// back stops the stream; the screen closes once the player reports the close
		player.findViewById(R.id.back_bt).performClick();
		waitFor(player::isFinishing);
	}

	@Test
	public void leavesOutsideTheOpeningHours() throws Exception {
		// hours that open at 24:00: the minute check finds the window closed
		S13VideoPlay player = play("http://127.0.0.1:1/live/room-3002", 2400, 2400).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(player.isFinishing());
		assertEquals("开放时间已过,将退出本页面", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staysWithoutOpeningHours() throws Exception {
		// an administrator's start carries no hours: no minute check
		Intent i = new Intent(RuntimeEnvironment.getApplication(), S13VideoPlay.class).putExtra("url", "http://127.0.0.1:1/live/gate");
		S13VideoPlay player = Robolectric.buildActivity(S13VideoPlay.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(player.isFinishing());
		player.finish();
	}
}
