/*
 * Robolectric tests of the spoken-English homework list for a parent account, run against the seed
 * data of a StandInServer. open waits until the list shows the expected rows plus a footer reading
 * 获取更多. row lays out the list so its children exist and finds one by title. tap expands a row if
 * needed and clicks one of its buttons. The shadow recorder writes no audio, so speak fills the
 * one recording file the screen created with a given number of bytes. Tests run a recording
 * through scoring, upload and ranking, check that a low score or a failed upload saves nothing,
 * check the done tab and its ranking, and check that the teacher's recording downloads whole and
 * stops playing on a tab change.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stand.Wait.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.yxt.audio.PlayHelper;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EnglishFluentSaidListTest {

	/** the seeded parent's account; the child 张小明 (7001) has homework 802 and 803 to do, 801 done */
	static final String ACCOUNT = Session.PARENT;

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		Context ctx = RuntimeEnvironment.getApplication();
		Session.asParent(ctx, server);
		// the login screen keeps the account typed in
		ctx.getSharedPreferences("yxtData", 0).edit().putString("uid", ACCOUNT).commit();
	}

	@After
	public void tearDown() {
		// Each test starts its own server, so stopping it here frees it for the next test.
		server.stop();
	}

	/** Opened as the second-classroom tab opens it for a parent; returns once the list has rows. */
	private EnglishFluentSaidList open(int rows) throws InterruptedException {
		Context ctx = RuntimeEnvironment.getApplication();
		EnglishFluentSaidList screen = Robolectric.buildActivity(EnglishFluentSaidList.class,
				new Intent(ctx, EnglishFluentSaidList.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.efs_list);
		// The adapter counts the footer too, hence rows + 1. Waiting for the footer text as well
		// as the count means the load has finished, not just begun.
		waitFor(() -> list.getAdapter().getCount() == rows + 1 && "获取更多".equals(footer(list)));
		return screen;
	}

	private static String footer(ListView list) {
		// The last adapter position is the footer; a fresh view is built with no convert view and
		// its tv_more text is read.
		return ((TextView) ((View) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
				.findViewById(R.id.tv_more)).getText().toString();
	}

	/** The row whose title names the homework, laid out as shown. */
	private static View row(ListView list, String title) {
		// A ListView creates child views only after measure and layout. The 480 by 4000 pixel size
		// lays out every row the tests use; without it getChildCount would be 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_efs_title);
			// Titles are matched by their end, so a row whose title carries text before the
			// homework name still matches.
			if (t != null && t.getText().toString().endsWith(title)) {
				return list.getChildAt(i);
			}
		}
		// Fails the test when no laid-out row has the title.
		throw new AssertionError("no row " + title);
	}

	/** Opens the row and taps one of its buttons. */
	private static void tap(EnglishFluentSaidList screen, String title, int button) {
		ListView list = (ListView) screen.findViewById(R.id.efs_list);
		// row is looked up afresh after each click, because a click can change the layout and
		// leave an earlier view detached. The toggle is clicked only when the expandable part is
		// hidden, since a second click would collapse it.
		View toggle = row(list, title).findViewById(R.id.expandable_toggle_button);
		if (row(list, title).findViewById(R.id.expandable).getVisibility() != View.VISIBLE) {
			toggle.performClick();
		}
		View b = row(list, title).findViewById(button);
		assertEquals(View.VISIBLE, row(list, title).findViewById(R.id.expandable).getVisibility());
		b.performClick();
	}

	/** Where the screen keeps its recordings and downloads. */
	private static File dir(EnglishFluentSaidList screen) {
		// Uses the same place the screen uses: the external files directory when storage is
		// mounted, otherwise yxt/efs under internal files.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? screen.getExternalFilesDir("yxt/efs")
				: new File(screen.getFilesDir(), "yxt/efs");
	}

	/** The recorder is a shadow that writes nothing: the bytes the microphone would have given. */
	private static File speak(EnglishFluentSaidList screen, int bytes) throws Exception {
		// Exactly one .amr file named with the account prefix must exist, which holds only after a
		// recording has begun. The zero bytes written give the file the requested length.
		File[] recorded = dir(screen).listFiles((d, n) -> n.startsWith(ACCOUNT + "_") && n.endsWith(".amr"));
		assertEquals(1, recorded.length);
		try (FileOutputStream out = new FileOutputStream(recorded[0])) {
			out.write(new byte[bytes]);
		}
		return recorded[0];
	}

	private JSONObject result(String vid) throws Exception {
		// Searches the seed results for the homework id and student 7001; null means no result was
		// saved, which the low-score test relies on.
		JSONArray results = server.seed.getJSONObject("voiceWork").getJSONArray("results");
		for (int i = 0; i < results.length(); i++) {
			JSONObject r = results.getJSONObject(i);
			if (r.getString("voiceworkid").equals(vid) && r.getString("student").equals("7001")) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void recordingIsScoredSentAndShownWithTheRanking() throws Exception {
		EnglishFluentSaidList screen = open(2);
		ListView list = (ListView) screen.findViewById(R.id.efs_list);
		View row = row(list, "Unit 3 Look at me");
		// A homework not yet done shows 未完成 in place of a score, with its deadline below it.
		assertEquals("未完成", ((TextView) row.findViewById(R.id.tv_efs_score)).getText().toString());
		assertEquals("2024-03-25 18:00截止", ((TextView) row.findViewById(R.id.tv_efs_date)).getText().toString());
		// Looked up only to check that the other pending homework is listed; row throws if it is
		// missing.
		row(list, "Unit 2 My family");

		tap(screen, "Unit 3 Look at me", R.id.buttonB);
		assertEquals("Good morning, Miss Li. How are you today?",
				((TextView) row(list, "Unit 3 Look at me").findViewById(R.id.content)).getText().toString());
		// eight words: 10440 bytes of 12000 score 87, above the seeded 81
		File recording = speak(screen, 10440);
		tap(screen, "Unit 3 Look at me", R.id.buttonB);

		// Waiting for a dialog that has tv_order picks out the ranking dialog rather than an
		// earlier progress dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_order) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog ranking = ShadowDialog.getLatestDialog();
		assertEquals("87", ((TextView) ranking.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("1", ((TextView) ranking.findViewById(R.id.tv_order)).getText().toString());
		assertEquals("本次排名上升了1名", ((TextView) ranking.findViewById(R.id.tv_order2)).getText().toString());
		assertEquals(2, ((ListView) ranking.findViewById(R.id.lv_list)).getAdapter().getCount());
		// The server stored the new score and the recording's own file name for homework 803.
		JSONObject saved = result("803");
		assertEquals("87", saved.getString("score"));
		assertEquals(recording.getName(), saved.getString("filename"));
		// the recording plays back from the row
		assertTrue(row(list, "Unit 3 Look at me").findViewById(R.id.buttonC).isEnabled());

		// a classmate's recording in the ranking downloads beside the own, then plays
		ListView ranks = (ListView) ranking.findViewById(R.id.lv_list);
		// Row 1 of the ranking is a classmate's. Its file name comes from getTemp2, and the file
		// is expected in the screen's own directory.
		Button play = (Button) ranks.getAdapter().getView(1, null, ranks).findViewById(R.id.bt_play);
		File other = new File(dir(screen), ((VoiceWork) ranks.getAdapter().getItem(1)).getTemp2());
		play.performClick();
		waitFor(() -> other.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		// ShadowMediaPlayer plays a data source only after media info is registered for it: a
		// duration of 5000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other.getCanonicalPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The first click downloaded the file; this second click plays it.
		play.performClick();
		assertFalse(playerStopped(screen));
	}

	@Test
	public void lowScoreAndFailedUploadAreNotSent() throws Exception {
		EnglishFluentSaidList screen = open(2);
		tap(screen, "Unit 2 My family", R.id.buttonB);
		speak(screen, 1000);
		tap(screen, "Unit 2 My family", R.id.buttonB);
		// A 1000-byte recording scores too low, and nothing is saved for homework 802.
		waitFor(() -> "分值过低，请重新录音...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(result("802"));

		// The old recording is removed so speak again finds exactly one .amr file.
		for (File f : dir(screen).listFiles()) {
			f.delete();
		}
		tap(screen, "Unit 2 My family", R.id.buttonB);
		speak(screen, 12000);
		// The server stops after recording but before the recording is sent, so the upload fails.
		server.stop();
		tap(screen, "Unit 2 My family", R.id.buttonB);
		waitFor(() -> "录音上传失败，请重新录音...".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(result("802"));
	}

	@Test
	public void doneListAndRankingShowTheStudentsScore() throws Exception {
		EnglishFluentSaidList screen = open(2);
		((RadioButton) screen.findViewById(R.id.radioButton1)).setChecked(true);
		ListView list = (ListView) screen.findViewById(R.id.efs_list);
		// The done tab lists one homework, so the count is one row plus the footer.
		waitFor(() -> list.getAdapter().getCount() == 2 && "获取更多".equals(footer(list)));
		assertEquals("78分", ((TextView) row(list, "Unit 1 Hello").findViewById(R.id.tv_efs_score)).getText().toString());

		tap(screen, "Unit 1 Hello", R.id.buttonE);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_vwcon) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog ranking = ShadowDialog.getLatestDialog();
		assertEquals("Hello, I am Amy. Nice to meet you.", ((TextView) ranking.findViewById(R.id.tv_vwcon)).getText().toString());
		ListView students = (ListView) ranking.findViewById(R.id.lv_list);
		assertEquals(2, students.getAdapter().getCount());
		View first = students.getAdapter().getView(0, null, students);
		assertEquals("刘小红", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		// The second row is built as well before the header score is read.
		students.getAdapter().getView(1, null, students);
		// the student's own row puts its score at the top
		assertEquals("78", ((TextView) ranking.findViewById(R.id.tv_score)).getText().toString());
	}

	@Test
	public void teachersRecordingDownloadsWholeAndStopsOnTabChange() throws Exception {
		EnglishFluentSaidList screen = open(2);
		tap(screen, "Unit 3 Look at me", R.id.buttonA);
		// The teacher's recording is saved as t_ plus the homework id. The wait asks for the full
		// 12000 bytes and a closed progress dialog, so a partial download fails the test.
		File teacher = new File(dir(screen), "t_803.amr");
		waitFor(() -> teacher.length() == 12000 && !ShadowDialog.getLatestDialog().isShowing());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(teacher.getCanonicalPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		tap(screen, "Unit 3 Look at me", R.id.buttonA);
		ListView list = (ListView) screen.findViewById(R.id.efs_list);
		Button listen = (Button) row(list, "Unit 3 Look at me").findViewById(R.id.buttonA);
		// While the teacher's recording plays, the listen button shows no text.
		assertEquals("", listen.getText().toString());
		assertFalse(playerStopped(screen));
		((RadioButton) screen.findViewById(R.id.radioButton1)).setChecked(true);
		// Checking the done tab stops the player, and the list still has an adapter afterwards.
		assertTrue(playerStopped(screen));
		assertNotNull(list.getAdapter());
	}

	private static boolean playerStopped(EnglishFluentSaidList screen) throws Exception {
		// The player helper is the private field ph, read through reflection to ask whether
		// playback has stopped.
		Field ph = EnglishFluentSaidList.class.getDeclaredField("ph");
		ph.setAccessible(true);
		return ((PlayHelper) ph.get(screen)).isPlayStop();
	}
}
