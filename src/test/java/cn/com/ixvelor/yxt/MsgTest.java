/*
 * Tests the teacher's message screen Msg against a StandInServer. A group message to a class
 * picked in the contact tree must go out with the signature appended, and a stock phrase must fill
 * the message box. setUp logs in as a teacher, gives ShareManage an activity, and clears Listapp's
 * shared list. Without that clearing, recipients chosen in one test would carry into the next.
 * Screens hand state to each other through intents, so each started intent is used to build the
 * next screen.
 */
package cn.com.ixvelor.yxt;

import static stand.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvelor.entity.Listapp;
import cn.com.ixvelor.service.ShareManage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {

	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		Session.asTeacher(ctx, server);
		// the login screen leaves itself as ShareManage's activity on the app's start path
		ShareManage.setnActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Listapp.getList().clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Msg open(Intent intent) {
		return Robolectric.buildActivity(Msg.class, intent).setup().get();
	}

	/** The header of Msg's recipient list (add, count, signature). */
	private static View header(Msg msg) {
		// Position 0 is the header row, built straight from the adapter rather than from laid-out
		// children.
		ListView list = (ListView) msg.findViewById(R.id.listView1);
		return list.getAdapter().getView(0, null, list);
	}

	/**
	 * Builds each row from the adapter and compares its text label. The tree's rows change as
	 * nodes expand, so positions are looked up by title after each tap. A missing title fails the
	 * test.
	 */
	private static int row(ListView tree, String title) {
		for (int i = 0; i < tree.getCount(); i++) {
			if (title.equals(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.text)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void aGroupMessageToAClassChosenInTheContactTreeIsSentSigned() throws Exception {
		final Msg msg = open(new Intent(ctx, Msg.class));
		// The left header button opens the signature dialog. The text entered there ends up in
		// brackets after the message body, as the server's record shows.
		header(msg).findViewById(R.id.left).performClick();
		AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) sign.findViewById(R.id.settag)).setText("实验小学");
		sign.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// no contacts stored yet: they are fetched (code 102) before the tree opens
		header(msg).findViewById(R.id.message_bt1).performClick();
		// The contact fetch is asynchronous, so the wait is on the started intent rather than on
		// the tap.
		waitFor(() -> shadowOf(msg).peekNextStartedActivity() != null);
		ExListView contacts = Robolectric.buildActivity(ExListView.class, shadowOf(msg).getNextStartedActivity()).setup().get();
		ListView tree = contacts.getListView();
		assertEquals(1, tree.getCount());
		// Row 0 is the tree's single root. Expanding it and then the grade exposes the class row,
		// whose select button adds the whole class.
		tree.performItemClick(null, 0, 0);
		tree.performItemClick(null, row(tree, "一年级"), 0);
		tree.getAdapter().getView(row(tree, "一年级(1)班"), null, tree).findViewById(R.id.select_button).performClick();
		contacts.findViewById(R.id.namelist_bt1).performClick();

		// The contact screen returns by starting Msg again, so a fresh Msg is built from that
		// intent.
		Msg back = open(shadowOf(contacts).getNextStartedActivity());
		assertEquals("已添加人员(2/1000)", ((TextView) header(back).findViewById(R.id.pnumber)).getText().toString());
		((EditText) back.findViewById(R.id.message_et)).setText("明天上午九点开运动会");
		back.findViewById(R.id.message_bt).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// The server appends each message to its seed, so the last entry is the one just sent.
		JSONArray messages = server.seed.getJSONObject("sms").getJSONArray("messages");
		JSONObject sent = messages.getJSONObject(messages.length() - 1);
		assertEquals("5001", sent.getString("sender"));
		assertEquals("明天上午九点开运动会【实验小学】", sent.getString("content"));
		Set<String> to = new HashSet<String>();
		for (int i = 0; i < sent.getJSONArray("receipts").length(); i++) {
			to.add(sent.getJSONArray("receipts").getJSONObject(i).getString("user"));
		}
		// the class's teacher and its student's parent
		assertEquals(new HashSet<String>(Arrays.asList("5001", "6001")), to);
	}

	@Test
	public void aPhraseFillsTheMessage() throws Exception {
		final Msg msg = open(new Intent(ctx, Msg.class));
		msg.findViewById(R.id.message_bt0).performClick();
		// The dialog must be showing and already hold its list, because the phrases load before
		// the list exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dg_lv) != null);
		Dialog phrases = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) phrases.findViewById(R.id.dg_lv);
		// headings and, indented under them, the phrases: a heading does nothing
		assertEquals(5, lv.getCount());
		lv.performItemClick(null, 0, 0);
		assertTrue(phrases.isShowing());
		// Position 2 is a phrase row; tapping it copies its text into the message box.
		lv.performItemClick(null, 2, 2);
		assertEquals("本周五下午召开家长会，请准时参加。", ((EditText) msg.findViewById(R.id.message_et)).getText().toString());
	}
}
