/*
 * Stand-in for the chat server (not the real service), for ChatService: a TCP ServerSocket on 127.0.0.1
 * and a free port (address codes 60 and 61), speaking the app's XML messages (a reply to a login goes out
 * in one write with the messages that waited for that account, as a stream gives no message bounds):
 * <type>0</type> logs in with the account and password of the seed's "accounts"; <type>8</type> is
 * answered with success and handed on, URL-encoded with its <from>, to the account named in <to>
 * (kept until that account logs in) or, without a known <to>, to every other account online; the
 * seed's "chatWaiting" messages wait for their account's login. Started by start(server) and ended by
 * stop(); whoever starts it (a test, the start command) points codes 60 and 61 at host() and port().
 * install() adds the chat's picture upload (updatafile/servlet/FileServlet): a multipart form whose
 * file is kept under the state key "chatPictures" with the form's fields; the answer is its id. And
 * the contact list's default picture (address code 64), the app's own placeholder picture.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatStandIn {

	private final StandInServer s;
	private final ServerSocket socket;
	private final Map<String, OutputStream> online = new HashMap<>();

	public static void install(StandInServer s) {
		s.route("/updatafile/servlet/FileServlet", q -> upload(s, q));
		s.route("/images/defaultpic.gif", q -> Files.readAllBytes(Paths.get("src/main/res/drawable/defualt_hpoto.png")));
	}

	public static ChatStandIn start(StandInServer s) throws Exception {
		return new ChatStandIn(s);
	}

	private ChatStandIn(StandInServer s) throws Exception {
		this.s = s;
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket c = socket.accept();
					Thread t = new Thread(() -> serve(c), "chat-stand-in " + c.getPort());
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
					// closed
				}
			}
		}, "chat-stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	public String host() {
		return "127.0.0.1";
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws Exception {
		socket.close();
		synchronized (this) {
			for (OutputStream out : online.values()) {
				out.close();
			}
		}
	}

	/** Reads the connection's messages, each ended by </msg>, however the reads cut them. */
	private void serve(Socket c) {
		String[] account = new String[1];
		try (Socket conn = c) {
			InputStream in = conn.getInputStream();
			OutputStream out = conn.getOutputStream();
			XmlMessages.read(in, msg -> answer(msg, out, account));
		} catch (Exception e) {
			// the app went away
		} finally {
			synchronized (this) {
				if (account[0] != null) {
					online.remove(account[0]);
				}
			}
		}
	}

	/** Answers one message; false ends the connection. */
	private boolean answer(String msg, OutputStream out, String[] account) throws Exception {
		String type = XmlMessages.tag(msg, "type");
		if ("0".equals(type)) {
			String who = XmlMessages.tag(msg, "mobile");
			if (!password(who).equals(XmlMessages.tag(msg, "password")) || "".equals(who)) {
				write(out, "<msg><type>0</type><result>usernameOrPasswordIsNull</result></msg>");
				return false;
			}
			account[0] = who;
			synchronized (this) {
				online.put(who, out);
			}
			StringBuilder reply = new StringBuilder("<msg><type>0</type><result>success</result></msg>");
			JSONArray waiting = s.seed.optJSONArray("chatWaiting");
			for (int i = 0; waiting != null && i < waiting.length(); i++) {
				JSONObject m = waiting.getJSONObject(i);
				if (who.equals(m.getString("to"))) {
					waiting.remove(i--);
					reply.append(chat(m.getString("from"), m.getString("content"), m.getString("sendtime")));
				}
			}
			write(out, reply.toString());
		} else if (account[0] == null) {
			write(out, "<msg><type>1</type><result>logout</result></msg>");
		} else if ("1".equals(type) && !"received".equals(XmlMessages.tag(msg, "result"))) {
			write(out, "<msg><type>1</type><result>yes</result></msg>");
		} else if ("8".equals(type)) {
			write(out, "<msg><type>8</type><result>success</result></msg>");
			hand(account[0], XmlMessages.tag(msg, "to"), XmlMessages.tag(msg, "content"));
		}
		return true;
	}

	/** Hands a message to the account named by to, or, when to names none, to every other account online. */
	private void hand(String from, String to, String content) throws Exception {
		String sendtime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		if (!"".equals(password(to))) {
			OutputStream out;
			synchronized (this) {
				out = online.get(to);
			}
			if (out != null) {
				write(out, chat(from, content, sendtime));
			} else {
				if (!s.seed.has("chatWaiting")) {
					s.seed.put("chatWaiting", new JSONArray());
				}
				s.seed.getJSONArray("chatWaiting").put(new JSONObject().put("from", from).put("to", to)
						.put("content", content).put("sendtime", sendtime));
			}
			return;
		}
		Map<String, OutputStream> others;
		synchronized (this) {
			others = new HashMap<>(online);
		}
		others.remove(from);
		for (OutputStream out : others.values()) {
			write(out, chat(from, content, sendtime));
		}
	}

	private static String chat(String from, String content, String sendtime) throws Exception {
		return "<msg><type>8</type><content>" + URLEncoder.encode(content, "UTF-8") + "</content><from>" + from
				+ "</from><sendtime>" + sendtime + "</sendtime></msg>";
	}

	/** The seeded password of an account, "" for no such account. */
	private String password(String passid) throws Exception {
		JSONObject account = LoginStandIn.account(s, passid);
		return account == null ? "" : account.getString("password");
	}

	private static void write(OutputStream out, String msg) throws Exception {
		synchronized (out) {
			out.write(msg.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	/** Keeps the form's file with its text fields under "chatPictures"; answers the new id. */
	private static String upload(StandInServer s, StandInServer.Request q) throws Exception {
		String boundary = "--" + q.contentType.substring(q.contentType.indexOf("boundary=") + 9).split(";")[0];
		String body = new String(q.body, StandardCharsets.ISO_8859_1);
		JSONObject picture = new JSONObject();
		for (String part : body.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head), value = part.substring(head + 4, part.length() - 2);
			String name = between(headers, "name=\""), file = between(headers, "filename=\"");
			if (file != null) {
				picture.put("filename", new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				picture.put("data", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
			} else {
				picture.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		if (!picture.has("data")) {
			throw new IllegalArgumentException("no file in the form");
		}
		if (!s.seed.has("chatPictures")) {
			s.seed.put("chatPictures", new JSONArray());
		}
		JSONArray all = s.seed.getJSONArray("chatPictures");
		picture.put("id", String.valueOf(all.length() + 1));
		all.put(picture);
		return picture.getString("id");
	}

	private static String between(String headers, String start) {
		int i = headers.indexOf(start);
		return i < 0 ? null : headers.substring(i + start.length(), headers.indexOf('"', i + start.length()));
	}
}
