/*
 * Checks the parent's open-classroom list against a StandInServer after Session.asParent signs the
 * parent in. Once four rows have loaded, the row maps are read through their "place" and "content"
 * keys. Clicking a row that is open now starts a VIEW intent on the server's live address.
 * Clicking one outside its opening time starts nothing and shows a toast.
 */
package cn.com.ixvelor.yxt;

import static cn.com.ixvelor.yxt.W61ScoreListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W141ClassRoomTest {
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
	public void openClassroomsShowWhenTheyOpenAndAnOpenOnePlays() throws Exception {
		Session.asParent(ctx, server);
		Activity a = Robolectric.buildActivity(W141ClassRoom.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_w141);
		// Rows arrive asynchronously, so await (shared from W61ScoreListTest) polls until all four
		// are in the adapter.
		await(() -> lv.getAdapter().getCount() == 4);
		// Adapter items are HashMaps. An open room's "place" carries an opening suffix, and
		// "content" joins the schedule and the description with a newline.
		assertEquals("一年级(1)班（开放中）", ((HashMap<?, ?>) lv.getAdapter().getItem(0)).get("place"));
		assertEquals("每周3\n周三上午语文课", ((HashMap<?, ?>) lv.getAdapter().getItem(1)).get("content"));
		assertEquals("每月15号\n每月15号家长开放日", ((HashMap<?, ?>) lv.getAdapter().getItem(2)).get("content"));

		// Row 0 is open now, so clicking it should hand the live stream to a viewer.
		lv.performItemClick(null, 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(server.base() + "/live/1", play.getDataString());

		// Tomorrow's lesson is not open yet.
		lv.performItemClick(null, 3, 3);
		// A null next intent proves that no viewer was launched for the closed row.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("现在不在开放时间", ShadowToast.getTextOfLatestToast());
	}
}
