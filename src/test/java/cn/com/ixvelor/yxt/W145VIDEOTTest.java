/*
 * Drives a teacher through video attendance: class screen, a student's check-in list, the clip
 * player, and the gate-camera screen. Robolectric does not launch started activities itself. So
 * each hop reads the intent the previous screen started and builds the next activity from it.
 * Playback is observed through ShadowMediaPlayer's media info provider, which records every data
 * source a player is given into opened. The test then waits for the expected clip address to
 * appear there.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class W145VIDEOTTest {

	private StandInServer server;
	/** What the device's media player was asked to open. */
	private final List<DataSource> opened = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		// Called whenever a MediaPlayer receives a data source. It records the source and reports
		// 60000 ms duration with no preparation delay, so preparation can complete.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			opened.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	@After
	public void tearDown() {
		server.stop();
		// The provider is static shadow state, so it is reset here and does not carry into later
		// tests.
		ShadowMediaPlayer.resetStaticState();
	}

	/**
	 * Builds a fresh row view through getView with no recycled view, so a row can be read even if
	 * the list was never laid out.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Opened as the home grid's 视频考勤 opens it for a teacher. */
	private W145VIDEOT open(UserLoginInfo teacher) {
		Application app = RuntimeEnvironment.getApplication();
		// The teacher's login user id and org id travel as "userid" and "schoolid", the two extras
		// the class screen reads.
		Intent i = new Intent(app, W145VIDEOT.class).putExtra("userid", teacher.getLoginUserId()).putExtra("schoolid", teacher.getLoginOrgId());
		return Robolectric.buildActivity(W145VIDEOT.class, i).setup().get();
	}

	@Test
	public void aTeacherPicksAClassAndAStudentAndPlaysAClip() throws Exception {
		W145VIDEOT classes = open(Session.asTeacher(RuntimeEnvironment.getApplication(), server));
		ListView students = (ListView) classes.findViewById(R.id.lv_w145);
		// the first class's students come with the class list
		waitFor(() -> students.getAdapter().getCount() == 2);
		// The drop-down label shows the current class followed by a ▼ marker.
		assertEquals("一年级(1)班▼", ((TextView) classes.findViewById(R.id.lldown)).getText().toString());

		// the class menu: 一年级(2)班
		classes.findViewById(R.id.lldown).performClick();
		// The class menu is a PopupWindow, reached as the application's latest popup. Position 1
		// is the second class.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		menu.performItemClick(null, 1, 0);
		// Picking another class reloads the student list; the second class has one student.
		waitFor(() -> students.getAdapter().getCount() == 1);
		assertEquals("陈小刚", text(students, 0, R.id.tv_w145_11));

		// the student's check-ins, then the clip of one
		students.performItemClick(null, 0, 0);
		Intent list = shadowOf(classes).getNextStartedActivity();
		// The clicked student's id is passed on to the check-in list as "userid".
		assertEquals("7003", list.getStringExtra("userid"));
		W151VideoB clips = Robolectric.buildActivity(W151VideoB.class, list).setup().get();
		ListView rows = (ListView) clips.findViewById(R.id.lv_w151);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		Intent play = shadowOf(clips).getNextStartedActivity();
		VPlayerActivity player = Robolectric.buildActivity(VPlayerActivity.class, play).setup().get();
		// Robolectric never creates the surface, so surfaceCreated is fired by hand on every
		// registered callback, which lets the player start opening the clip.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.mSurfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// Passes only when a media player was given exactly the "url" the check-in list put in the
		// intent.
		waitFor(() -> opened.contains(DataSource.toDataSource(play.getStringExtra("url"))));
		player.finish();
	}

	@Test
	public void theGateCamerasPlayFromAChosenTimeWithinSixDays() throws Exception {
		W145VIDEOT classes = open(Session.asTeacher(RuntimeEnvironment.getApplication(), server));
		// The right-hand control opens the gate-camera screen as a separate activity.
		classes.findViewById(R.id.lldownright).performClick();
		W146VIDEOT gates = Robolectric.buildActivity(W146VIDEOT.class, shadowOf(classes).getNextStartedActivity()).setup().get();
		ListView cameras = (ListView) gates.findViewById(R.id.lv_w146);
		waitFor(() -> cameras.getAdapter().getCount() == 3);
		assertEquals("进    校", text(cameras, 0, R.id.tv_content));

		// the first camera, from a time seven days back: refused
		cameras.performItemClick(null, 0, 0);
		EditText from = (EditText) gates.findViewById(R.id.et_kq_datefrom);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Seven days back is 168 hours, beyond the 146-hour limit in the expected alert. The
		// screen must refuse it and start nothing.
		from.setText(f.format(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L)));
		gates.findViewById(R.id.btn_kq_end).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择距今146小时以内的时间(7天左右)", shadowOf(alert).getMessage().toString());
		assertEquals(null, shadowOf(gates).getNextStartedActivity());

		// two hours back: the camera plays from then
		cameras.performItemClick(null, 0, 0);
		// Two hours back is well inside 146 hours. It uses the same minute-precision format the
		// field expects, so it can be compared verbatim below.
		String time = f.format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000L));
		from.setText(time);
		gates.findViewById(R.id.btn_kq_end).performClick();
		Intent play = shadowOf(gates).getNextStartedActivity();
		assertEquals(VPlayerActivityT.class.getName(), play.getComponent().getClassName());
		String[] item = play.getStringArrayExtra("item");
		// "item" carries the clip base address, the camera id, and the start time exactly as
		// typed.
		assertEquals(server.base() + "/kqvideo/", item[0]);
		assertEquals("gate1", item[1]);
		assertEquals(time, item[2]);
	}
}
