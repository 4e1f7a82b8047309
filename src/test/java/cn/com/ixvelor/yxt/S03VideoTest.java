/*
 * Drives the live video list S03Video against the StandInServer's video seed. Each test logs in,
 * waits for the list to fill, and taps rows to see whether S13VideoPlay is started with the stream
 * URL and opening hours, or whether a toast stops it. The row helpers skip the list's header and
 * footer views, so index 0 is the first video. A last test checks that the bottom tabs of S04VOD
 * and PersonCenter start the next screen and finish the current one.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import cn.com.ixvelor.entity.VideoListItem;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class S03VideoTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opened as the personal centre's live tab opens it. */
	private S03Video open() {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(S03Video.class, new Intent(app, S03Video.class)).setup().get();
	}

	/** The videos the list shows, without its pull header and load-more footer. */
	private static int rows(ListView list) {
		// A ListView with headers or footers counts them in its adapter; for example, 6 entries
		// with one header and one footer give 4 videos. A null adapter counts as no videos.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static VideoListItem row(ListView list, int i) {
		return (VideoListItem) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	private static void tap(ListView list, int i) {
		// Positions are offset by the header count because the adapter's indexes include the
		// headers; no row view is passed.
		list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
	}

	@Test
	public void showsTheTeachersRoomsAndBlocksAClosedOne() throws Exception {
		Session.asTeacher(RuntimeEnvironment.getApplication(), server);
		S03Video video = open();
		ListView list = (ListView) video.findViewById(R.id.lv_s03video_list);
		// the teacher's two classrooms and the school-wide places; not another class's room
		waitFor(() -> rows(list) == 4);
		assertEquals("一年级(1)班", row(list, 0).getClassname());
		assertEquals("实验小学", row(list, 0).getSchoolname());
		assertEquals("校门", row(list, 3).getClassname());

		// an open classroom plays, with its opening hours for the minute check
		tap(list, 0);
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals(S13VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(server.base() + "/live/room-3001", play.getStringExtra("url"));
		// ftime and ttime are HHmm integers, so 0 to 2359 spans the whole day.
		assertEquals(0, play.getIntExtra("ftime", -1));
		assertEquals(2359, play.getIntExtra("ttime", -1));

		// the gate was open on a past day only: a teacher is stopped
		tap(list, 3);
		assertNull(shadowOf(video).getNextStartedActivity());
		assertEquals("开放时间已过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRoomWithNoClosingTimeOpensAndStaysOpen() throws Exception {
		// Removing toTime from the first seeded room, the one tapped at row 0, makes the list send
		// a ttime of -1.
		server.seed.getJSONObject("video").getJSONArray("rooms").getJSONObject(0).remove("toTime");
		Session.asTeacher(RuntimeEnvironment.getApplication(), server);
		S03Video video = open();
		ListView list = (ListView) video.findViewById(R.id.lv_s03video_list);
		waitFor(() -> rows(list) == 4);
		tap(list, 0);
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals(-1, play.getIntExtra("ttime", 0));
		S13VideoPlay player = Robolectric.buildActivity(S13VideoPlay.class, play).setup().get();
		// 61 seconds of main-looper time is more than one run of the player's minute check, and
		// that check must not close this player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(player.isFinishing());
		player.finish();
	}

	@Test
	public void tellsAUserWhoHasNotSubscribed() throws Exception {
		Session.login(RuntimeEnvironment.getApplication(), server, Session.TEACHER2, "教师");
		S03Video video = open();
		waitFor(() -> "您的阳光校园业务处于非订阅状态...".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter may still be null here; rows counts that as 0.
		assertEquals(0, rows((ListView) video.findViewById(R.id.lv_s03video_list)));
	}

	@Test
	public void theBottomTabsSwitchBetweenOnDemandPersonalAndLive() {
		Application app = RuntimeEnvironment.getApplication();
		S04VOD vod = Robolectric.buildActivity(S04VOD.class, new Intent(app, S04VOD.class)).setup().get();
		vod.findViewById(R.id.ll_main_other).performClick();
		assertEquals(PersonCenter.class.getName(), shadowOf(vod).getNextStartedActivity().getComponent().getClassName());
		// Each tab starts its screen and finishes the one it was pressed on.
		assertTrue(vod.isFinishing());
		PersonCenter me = Robolectric.buildActivity(PersonCenter.class, new Intent(app, PersonCenter.class)).setup().get();
		me.findViewById(R.id.ll_main_live).performClick();
		assertEquals(S03Video.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		assertTrue(me.isFinishing());
	}
}
