/*
 * Drives VPlayerActivityT under Robolectric with the media player shadowed, and records every data
 * source the player opens so tests can check which one-minute clips were requested and in what
 * order. start() builds the activity from an "item" extra and fires surfaceCreated on the fake
 * holder, as a real surface would when shown. waitFor() then pumps the main looper until the
 * expected clip shows up in the record. The provider that fills the record is installed per test
 * and cleared afterwards, because ShadowMediaPlayer keeps it in static state that outlives a test
 * instance.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VPlayerActivityTTest {

	/** What the device's media player was asked to open, in order. */
	private final List<DataSource> opened = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		// Every source the player opens passes through this provider: it is logged, then reported
		// as a 60000 ms clip with no preparation delay, so one minute of looper time plays a clip
		// to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			opened.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	@After
	public void tearDown() {
		// Clears the static provider so a later test's player never appends to this instance's
		// list.
		ShadowMediaPlayer.resetStaticState();
	}

	/**
	 * Polls up to 500 times, idling the main looper and sleeping 20 ms between checks, about ten
	 * seconds in all; the sleep gives work done off the main thread time to post back. On timeout
	 * the failure message lists every source opened so far.
	 */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(String.valueOf(opened), done.getAsBoolean());
	}

	/** The gate camera's one-minute clip of a GMT+8 time. */
	private static DataSource clip(String time) throws Exception {
		// Builds the address the way the server lays clips out: an hour folder in yyyy/MM/dd/HH/
		// form, then a file named by whole minutes since the epoch; a time of 07:59 goes under
		// .../07/, and the next minute's file number is one higher.
		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm"), folders = new SimpleDateFormat("yyyy/MM/dd/HH/");
		// Both formatters use GMT+8, so the folder hour and the minute count match the wall-clock
		// time given, whatever zone the test machine runs in.
		t.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		folders.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		long ms = t.parse(time).getTime();
		// Wrapped as a DataSource so it compares equal to what the provider recorded.
		return DataSource.toDataSource("http://127.0.0.1:1/kqvideo/gate1/" + folders.format(ms) + ms / 60000 + ".mp4");
	}

	/** Started as the gate-camera list starts it: camera folder, camera, start time, no end. */
	private VPlayerActivityT start(String... item) {
		// The item array holds base address, camera folder, start time and end time; an empty end
		// means no end.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VPlayerActivityT.class).putExtra("item", item);
		VPlayerActivityT player = Robolectric.buildActivity(VPlayerActivityT.class, i).setup().get();
		// Robolectric's SurfaceView never creates a surface by itself, so each registered callback
		// is told by hand that the surface exists.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) player.findViewById(R.id.mSurfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		return player;
	}

	@Test
	public void playsTheCameraMinuteByMinute() throws Exception {
		VPlayerActivityT player = start("http://127.0.0.1:1/kqvideo/", "gate1", "2026-03-02 07:59", "");
		// the start minute plays and the next one is queued on the second player
		DataSource second = clip("2026-03-02 08:00"), third = clip("2026-03-02 08:01");
		// Waiting for the queued minute means the start minute was opened as well, since it comes
		// first.
		waitFor(() -> opened.contains(second));
		assertEquals(clip("2026-03-02 07:59"), opened.get(0));
		assertTrue(player.findViewById(R.id.next).isEnabled());
		// when a minute has played, the queued one follows and the one after is queued
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitFor(() -> opened.contains(third));
		player.finish();
	}

	@Test
	public void refusesAnIncompleteStart() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VPlayerActivityT.class)
				.putExtra("item", new String[] { "http://127.0.0.1:1/kqvideo/", "gate1" });
		// Only two of the four item elements are given.
		Robolectric.buildActivity(VPlayerActivityT.class, i).setup();
		assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
		// The refused start must not reach the player at all.
		assertTrue(opened.isEmpty());
	}
}
