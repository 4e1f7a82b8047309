/*
 * Stand-in for the push server (not the real service), for ReceiveMessage2015: a TCP ServerSocket on
 * 127.0.0.1 and a free port (address codes 28 = host, 29 = port), started with each StandInServer and
 * closed by its stop(); AddressSetting points codes 28 and 29 at it. It speaks the service's XML
 * messages, one per write. <type>0</type> logs in with <mobile> and <password>, the MD5 of the account's
 * seeded password: answered <result>success</result>, or usernameOrPasswordIsNull and the connection
 * closed (each login is kept under the state key "pushLogins"). Every later message of the app (the
 * heartbeat with its <userid>, or <result>received</result>, which settles the notices last sent) is
 * answered as soon as notices wait for the account: type 1, result yes, the waiting notices' content,
 * url, from and to each joined by "#p#" (content and url URL-encoded), sendtime yyyyMMddHHmmss; or,
 * after HEARTBEAT_S seconds without any, result no. push(...) queues a notice for an account (state key
 * "pushWaiting"); it waits there until that account acknowledges it.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushStandIn {

	static final int HEARTBEAT_S = 30;

	/** The push stand-in of each running StandInServer, by its base. */
	private static final Map<String, PushStandIn> RUNNING = new ConcurrentHashMap<>();

	private final StandInServer s;
	private final ServerSocket socket;
	private final List<Socket> connections = new ArrayList<>();

	public static void install(StandInServer s) throws Exception {
		RUNNING.put(s.base(), new PushStandIn(s));
	}

	/** The port of the push stand-in started with the server at base; 0 (nothing listens) for none. */
	public static int port(String base) {
		PushStandIn p = RUNNING.get(base);
		return p == null ? 0 : p.socket.getLocalPort();
	}

	public static void stop(StandInServer s) throws Exception {
		PushStandIn p = RUNNING.remove(s.base());
		if (p != null) {
			p.socket.close();
			synchronized (p) {
				for (Socket c : p.connections) {
					c.close();
				}
				p.notifyAll();
			}
		}
	}

	/** Queues a notice for account (a passid); url is its kind (tzgg, jtzy, xydx ... or "" for the main screen). */
	public static void push(StandInServer s, String account, String url, String content, String from, String to) throws Exception {
		PushStandIn p = RUNNING.get(s.base());
		synchronized (p) {
			state(s, "pushWaiting").put(new JSONObject().put("account", account).put("url", url).put("content", content)
					.put("from", from).put("to", to).put("sendtime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
			p.notifyAll();
		}
	}

	private PushStandIn(StandInServer s) throws Exception {
		this.s = s;
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket c = socket.accept();
					synchronized (this) {
						connections.add(c);
					}
					Thread t = new Thread(() -> serve(c), "push-stand-in " + c.getPort());
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
					// closed
				}
			}
		}, "push-stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	/** Reads the connection's messages, each ended by </msg>, however the reads cut them. */
	private void serve(Socket c) {
		String[] account = new String[1];
		List<JSONObject> sent = new ArrayList<>();
		try (Socket conn = c) {
			InputStream in = conn.getInputStream();
			OutputStream out = conn.getOutputStream();
			XmlMessages.read(in, msg -> answer(msg, out, account, sent));
		} catch (Exception e) {
			// the app went away
		} finally {
			synchronized (this) {
				connections.remove(c);
			}
		}
	}

	/** Answers one message; false ends the connection. */
	private boolean answer(String msg, OutputStream out, String[] account, List<JSONObject> sent) throws Exception {
		if ("0".equals(XmlMessages.tag(msg, "type"))) {
			String who = XmlMessages.tag(msg, "mobile");
			JSONObject a = LoginStandIn.account(s, who);
			boolean ok = a != null && md5(a.getString("password")).equals(XmlMessages.tag(msg, "password"));
			synchronized (this) {
				state(s, "pushLogins").put(new JSONObject().put("mobile", who).put("result", ok ? "success" : "usernameOrPasswordIsNull"));
			}
			write(out, "<msg><type>0</type><result>" + (ok ? "success" : "usernameOrPasswordIsNull") + "</result></msg>");
			account[0] = ok ? who : null;
			return ok;
		}
		if (account[0] == null) {
			write(out, "<msg><type>1</type><result>logout</result></msg>");
			return false;
		}
		List<JSONObject> notices = new ArrayList<>();
		synchronized (this) {
			JSONArray waiting = state(s, "pushWaiting");
			if ("received".equals(XmlMessages.tag(msg, "result"))) {
				for (int i = waiting.length() - 1; i >= 0; i--) {
					if (sent.contains(waiting.get(i))) {
						waiting.remove(i);
					}
				}
			}
			sent.clear();
			long until = System.currentTimeMillis() + HEARTBEAT_S * 1000L;
			while (notices.isEmpty() && !socket.isClosed() && System.currentTimeMillis() < until) {
				for (int i = 0; i < waiting.length(); i++) {
					if (account[0].equals(waiting.getJSONObject(i).getString("account"))) {
						notices.add(waiting.getJSONObject(i));
					}
				}
				if (notices.isEmpty()) {
					wait(Math.max(1, until - System.currentTimeMillis()));
				}
			}
			sent.addAll(notices);
		}
		if (notices.isEmpty()) {
			write(out, "<msg><type>1</type><result>no</result></msg>");
		} else {
			write(out, "<msg><type>1</type><result>yes</result><content>" + URLEncoder.encode(join(notices, "content"), "UTF-8")
					+ "</content><url>" + URLEncoder.encode(join(notices, "url"), "UTF-8") + "</url><from>" + join(notices, "from")
					+ "</from><to>" + join(notices, "to") + "</to><sendtime>" + notices.get(0).getString("sendtime")
					+ "</sendtime></msg>");
		}
		return true;
	}

	private static String join(List<JSONObject> notices, String key) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < notices.size(); i++) {
			sb.append(i == 0 ? "" : "#p#").append(notices.get(i).getString(key));
		}
		return sb.toString();
	}

	private static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	private static JSONArray state(StandInServer s, String key) throws Exception {
		if (!s.seed.has(key)) {
			s.seed.put(key, new JSONArray());
		}
		return s.seed.getJSONArray(key);
	}

	private static void write(OutputStream out, String msg) throws Exception {
		out.write(msg.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
