/*
 * Robolectric tests of the chat screen and its ChatService, run against a chat server started from
 * a StandInServer. setUp must run before any screen opens: it sets up the parent session and
 * commits the chat server's host and port into the yxtData preferences. tearDown destroys the
 * service, closes the second user's socket and stops both servers. The helpers open the screen and
 * run the service its start intent resolves to. They also drive a second socket client that logs
 * in, sends raw <msg> XML and reads each reply up to its closing tag. The tests cover a two-way
 * chat, a message split across two reads, closing during a refresh, a message held for a contact
 * who is not logged in, a refused login and a picture upload.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stand.Wait.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.ixvelor.yxt.chat.ChatDbService;
import cn.com.ixvelor.yxt.chat.ChatFragment;
import cn.com.ixvelor.yxt.chat.ChatOne;
import stand.ChatStandIn;
import stand.Session;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentActivityTest {

	/** The phone's picture gallery, as the media provider answers it: one photo. */
	public static class Gallery extends ContentProvider {
		/**
		 * Absolute path answered for the _data column. It is static because Robolectric builds the
		 * provider instance itself, so the test must set the path before building it.
		 */
		static String photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns follow whatever projection the caller asks for. The query
			// always answers exactly one row, whatever the uri, selection or order.
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++) {
				// Only the _data column carries the photo path; every other requested column gets
				// the same filler text.
				row[i] = "_data".equals(projection[i]) ? photo : "11";
			}
			c.addRow(row);
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private StandInServer server;
	private ChatStandIn chat;
	/**
	 * Kept so tearDown can destroy it; it stays null in tests that never call open().
	 */
	private ServiceController<ChatService> service;
	/**
	 * The second user's socket, set only by otherLogsIn, so tearDown checks it for null.
	 */
	private Socket other;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		chat = ChatStandIn.start(server);
		Session.asParent(RuntimeEnvironment.getApplication(), server);
		// The chat server's host and its port, as text, go under the keys the app reads. The
		// commit is synchronous, so the values are in place before open() starts the service.
		RuntimeEnvironment.getApplication().getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit()
				.putString("mobileurls60", chat.host()).putString("mobileurls61", String.valueOf(chat.port())).commit();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		if (other != null) {
			other.close();
		}
		chat.stop();
		server.stop();
	}

	/** Opened as the web page's bridge opens it; the service it starts is run the way its action resolves. */
	private ChatFragmentActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		ChatFragmentActivity screen = Robolectric.buildActivity(ChatFragmentActivity.class, new Intent(app, ChatFragmentActivity.class)).setup().get();
		// Setting up the activity is expected to start a service. Resolving the intent through the
		// package manager checks that the manifest maps it to ChatService, instead of assuming the
		// class.
		Intent started = shadowOf(app).getNextStartedService();
		ResolveInfo resolved = app.getPackageManager().resolveService(started, 0);
		assertEquals(ChatService.class.getName(), resolved.serviceInfo.name);
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, as the system would
		// after create.
		service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
		return screen;
	}

	/** The other user's phone: logs in to the chat server with its own account and reads what comes. */
	private void otherLogsIn(String account) throws Exception {
		other = new Socket("127.0.0.1", chat.port());
		// The ten-second read timeout makes next() fail with SocketTimeoutException rather than
		// hang if the server never answers.
		other.setSoTimeout(10000);
		// A type 0 message logs in; the reply to it must carry a success result before the test
		// goes on.
		send("<msg><type>0</type><mobile>" + account + "</mobile><password>123456</password></msg>");
		assertTrue(next().contains("<result>success</result>"));
	}

	private void send(String msg) throws Exception {
		other.getOutputStream().write(msg.getBytes(StandardCharsets.UTF_8));
	}

	private String next() throws Exception {
		InputStream in = other.getInputStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Bytes are read one at a time, and the whole buffer is decoded on each pass until it ends
		// with </msg>. Each call therefore returns exactly one message, and nothing after its
		// closing tag is consumed.
		while (!got.toString("UTF-8").endsWith("</msg>")) {
			got.write(in.read());
		}
		return got.toString("UTF-8");
	}

	private static String tag(String msg, String name) throws Exception {
		// Takes the text between the first <name> and the first </name>, skipping the opening
		// tag's name length plus 2 for the brackets, then URL-decodes it. For example,
		// "<content>a%20b</content>" gives "a b"; a literal "+" would also come back as a space.
		return URLDecoder.decode(msg.substring(msg.indexOf("<" + name + ">") + name.length() + 2, msg.indexOf("</" + name + ">")), "UTF-8");
	}

	@Test
	public void twoUsersChatThroughTheServer() throws Exception {
		otherLogsIn(Session.TEACHER);
		ChatFragmentActivity screen = open();
		// the teacher's message that waited for the parent's login shows on the parent's screen
		waitFor(() -> "张伟家长您好，明天春游请带好水壶。".equals(ShadowToast.getTextOfLatestToast()));

		EditText enter = (EditText) screen.findViewById(R.id.entercon);
		enter.setText("收到，谢谢王老师");
		screen.findViewById(R.id.chat_send).performClick();
		// Idling the main looper runs the work posted by the click before the test blocks on the
		// server's reply.
		shadowOf(Looper.getMainLooper()).idle();
		String got = next();
		assertEquals("收到，谢谢王老师", tag(got, "content"));
		assertEquals(Session.PARENT, tag(got, "from"));
		// The input field is cleared once the message has gone out.
		waitFor(() -> enter.getText().length() == 0);

		// The teacher's socket sends a type 8 message addressed to the parent; the server
		// acknowledges it with a success result.
		send("<msg><type>8</type><content>好的，明天见</content><to>" + Session.PARENT + "</to></msg>");
		assertTrue(next().contains("<result>success</result>"));
		waitFor(() -> "好的，明天见".equals(ShadowToast.getTextOfLatestToast()));

		// The saved history for contacts of type "p" holds a single entry: the teacher's, carrying
		// the latest message as its short text.
		List<?> history = new ChatDbService(screen).getAllbyasc("ChatOne", "showsendtime", new String[] { "chatfromtype" }, new String[] { "p" });
		assertEquals(1, history.size());
		assertEquals(Session.TEACHER, ((ChatOne) history.get(0)).getId());
		assertEquals("好的，明天见", ((ChatOne) history.get(0)).getShortmsg());
		screen.findViewById(R.id.bt_showinfo).performClick();
		ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_contact_group)).getAdapter().getCount());
	}

	@Test
	public void aMessageCutOverTwoReadsIsReadWhole() {
		// The service is built but not created; recV is called directly on a buffer still in write
		// mode. The first put ends in the middle of a tag, and the second put appends the rest to
		// the same buffer. The assertion expects the joined message to be read as one.
		ChatService reader = Robolectric.buildService(ChatService.class).get();
		ByteBuffer buf = ByteBuffer.allocate(64);
		buf.put("<msg><type>1</type><res".getBytes(StandardCharsets.UTF_8));
		reader.recV(buf);
		buf.put("ult>yes</result></msg>".getBytes(StandardCharsets.UTF_8));
		assertEquals(11, reader.recV(buf));
	}

	@Test
	public void leavingWhileARefreshRunsClosesQuietly() {
		ActivityController<ChatFragmentActivity> c = Robolectric.buildActivity(ChatFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatFragmentActivity.class)).setup();
		((ChatFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.leftfragment)).onRefresh();
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	@Test
	public void messageToAChosenContactWaitsForThatContactOnly() throws Exception {
		otherLogsIn(Session.TEACHER);
		ChatFragmentActivity screen = open();
		// Any toast means the held teacher message has arrived, so the connection is up before the
		// contact changes.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The second teacher never logs in, so a message to them cannot be delivered.
		screen.onChangeContact(true, Session.TEACHER2);
		screen.findViewById(R.id.bt_showinfo).performClick();
		assertEquals("p", shadowOf(screen).getNextStartedActivity().getStringExtra("contactType"));
		((EditText) screen.findViewById(R.id.entercon)).setText("李老师，下午请假");
		screen.findViewById(R.id.chat_send).performClick();
		// The server's seed data gains exactly one waiting entry, addressed to the chosen contact
		// and not to the teacher who is online.
		waitFor(() -> server.seed.optJSONArray("chatWaiting").length() == 1);
		JSONArray waiting = server.seed.getJSONArray("chatWaiting");
		assertEquals(Session.TEACHER2, waiting.getJSONObject(0).getString("to"));
		assertEquals("李老师，下午请假", waiting.getJSONObject(0).getString("content"));
	}

	@Test
	public void refusedLoginIsToldAndNothingIsDelivered() throws Exception {
		// A wrong password under accountpsw makes the chat login fail. The screen shows the 数据为空
		// toast, and the waiting list keeps its single entry.
		RuntimeEnvironment.getApplication().getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("accountpsw", "654321").commit();
		open();
		waitFor(() -> "数据为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.seed.getJSONArray("chatWaiting").length());
	}

	@Test
	public void chosenPictureIsUploadedAndShown() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		// The resource path is relative, so the test must run with the module root as its working
		// directory.
		Files.copy(Paths.get("src/main/res/drawable/defualt_hpoto.png"), photo.toPath());
		Gallery.photo = photo.getAbsolutePath();
		// Registers Gallery under the authority "media", so the picture chooser's queries on that
		// authority get its single row.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		ChatFragmentActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.lv);
		int before = list.getAdapter().getCount();

		screen.findViewById(R.id.chat_updatepic).performClick();
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		PictureChoose choose = Robolectric.buildActivity(PictureChoose.class, started).setup().get();
		((GridView) choose.findViewById(R.id.gv_pc)).performItemClick(null, 0, 0);
		choose.findViewById(R.id.chat_top_left_ll).performClick();
		waitFor(() -> choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		JSONObject uploaded = server.seed.getJSONArray("chatPictures").getJSONObject(0);
		assertEquals(Session.PARENT, uploaded.getString("userid"));
		assertEquals("photo.jpg", uploaded.getString("filename"));

		// The chooser's result is handed back by hand through receiveResult, with the same intent
		// the screen started it with. The list then gains one row whose first item's content is
		// 上传图片.
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("上传图片", ((java.util.HashMap<?, ?>) list.getAdapter().getItem(0)).get("content"));
	}
}
