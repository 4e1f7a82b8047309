/*
 * Checks VPlayerActivity, which plays the single clip named by a "url" extra, and its minute
 * wheel, which moves playback to a clip some minutes away. As in the other player test, a shadowed
 * media player logs every source it opens, and clip addresses are built from GMT+8 times in the
 * server's hour-folder and epoch-minute form. The wheel is moved with synthetic touch events. The
 * saved wheel position is read from the "yxtData" preference whose key is "115playtime" plus the
 * vid extra.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VPlayerActivityTest {

	/** What the device's media player was asked to open, in order. */
	private final List<DataSource> opened = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		// Logs each opened source and reports it as a one-minute clip that prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			opened.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	@After
	public void tearDown() {
		// Resets the static provider so it stops feeding this instance's list.
		ShadowMediaPlayer.resetStaticState();
	}

	/** The clip address of a GMT+8 time, as the server names it. */
	private static String clip(String time) throws Exception {
		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm"), folders = new SimpleDateFormat("yyyy/MM/dd/HH/");
		t.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		folders.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		long ms = t.parse(time).getTime();
		// Returned as a String because the url extra takes one; callers wrap it with toDataSource
		// before comparing.
		return "http://127.0.0.1:1/kqvideo/gate1/" + folders.format(ms) + ms / 60000 + ".mp4";
	}

	/**
	 * One gesture at x = 10: down, move and up share the same down time and are 50 ms apart, which
	 * is what a view's touch handling expects of a single drag.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void theWheelMovesTheClipByItsMinutes() throws Exception {
		String url = clip("2026-03-03 07:38");
		// The vid value becomes part of the preference key checked below.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VPlayerActivity.class).putExtra("url", url).putExtra("vid", "gate1-v");
		VPlayerActivity player = Robolectric.buildActivity(VPlayerActivity.class, i).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.mSurfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		waitFor(() -> opened.contains(DataSource.toDataSource(url)));

		// "没看到孩子？" opens the wheel; dragging it to its end moves the clip 30 minutes on, into the next hour
		player.findViewById(R.id.bt_player_fix).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View wheel = player.findViewById(R.id.city);
		// Starts at the bottom edge and pulls far past the top, so the wheel is driven to its end
		// whatever its item height.
		drag(wheel, wheel.getHeight() - 1, -100 * wheel.getHeight());
		// 2600 ms of looper time lets the wheel settle and runs any delayed switch it schedules.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		// 07:38 plus 30 minutes is 08:08, which lies in the next hour folder and has a file number
		// 30 higher.
		String later = clip("2026-03-03 08:08");
		waitFor(() -> opened.contains(DataSource.toDataSource(later)));
		Context ctx = RuntimeEnvironment.getApplication();
		// The stored value is a wheel position, not a time: 30 marks the clip's own minute (see
		// the reset below), so the end of the wheel at 60 means 30 minutes on.
		assertEquals(60, ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getInt("115playtimegate1-v", -1));

		// the panel's reset button puts the wheel back at the clip's own minute
		ViewGroup panel = (ViewGroup) player.findViewById(R.id.ll_player_middle);
		// Cleared so the wait below only succeeds if the original clip is opened again.
		opened.clear();
		// The button is found by its position among the panel's children, so reordering the panel
		// breaks this step.
		panel.getChildAt(1).performClick();
		// Back at 30, no offset from the clip's own minute.
		assertEquals(30, ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getInt("115playtimegate1-v", -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		waitFor(() -> opened.contains(DataSource.toDataSource(url)));
		player.finish();
	}
}
