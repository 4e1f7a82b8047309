/*
 * Tests the parent's check-in clip list against a StandInServer. The child's id comes from
 * "relateUserId" in the "yxtData" preferences that Session.asParent fills. The screen is opened
 * with that id and, when given, the parent's org id. The tests check row labels, the empty-state
 * image, and the player intent built from the latest check-in, including the camera, folder and
 * minute path of its clip.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W151VideoBTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opened as the home grid's 视频考勤 opens it for a parent: the child and the school. */
	private W151VideoB open(String userid, String schoolid) {
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, W151VideoB.class).putExtra("userid", userid);
		// A null schoolid leaves the extra out entirely, which is the case the second test covers.
		if (schoolid != null) {
			i.putExtra("schoolid", schoolid);
		}
		return Robolectric.buildActivity(W151VideoB.class, i).setup().get();
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheChildsCheckInsLatestFirstAndPlaysOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserLoginInfo parent = Session.asParent(app, server);
		// Falls back to an empty id if the session stored no child.
		String child = app.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("relateUserId", "");
		W151VideoB clips = open(child, parent.getLoginOrgId());
		ListView list = (ListView) clips.findViewById(R.id.lv_w151);
		// All three check-ins must load. Row 0 being "进校" above "离校" shows the latest comes first.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("进校", text(list, 0, R.id.tv_inout));
		assertEquals("离校", text(list, 1, R.id.tv_inout));
		assertEquals(View.GONE, clips.findViewById(R.id.iv_nothing).getVisibility());

		// the latest check-in's clip: its camera, its hour's folders and its minute
		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(clips).getNextStartedActivity();
		assertEquals(VPlayerActivity.class.getName(), play.getComponent().getClassName());
		SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The time zone is fixed to GMT+8 so the expected minute does not depend on the machine's
		// zone.
		t.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Milliseconds since the epoch divided by 60000 give the minute number that names the clip
		// file. The hour folder "07" is the check-in's hour in the same zone.
		long minute = t.parse("2026-03-03 07:38").getTime() / 60000;
		assertEquals(server.base() + "/kqvideo/gate1/2026/03/03/07/" + minute + ".mp4", play.getStringExtra("url"));
		// The clip id is the camera name, a dash, then the same minute number.
		assertEquals("gate1-" + minute, play.getStringExtra("vid"));
	}

	@Test
	public void showsNothingWhenTheSchoolIsNotSent() throws Exception {
		Session.asParent(RuntimeEnvironment.getApplication(), server);
		// Without a school id the screen is expected to show the empty-state image and an empty
		// list, not an error.
		W151VideoB clips = open("7001", null);
		waitFor(() -> clips.findViewById(R.id.iv_nothing).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) clips.findViewById(R.id.lv_w151)).getAdapter().getCount());
	}
}
