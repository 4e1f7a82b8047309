/*
 * Stand-in for the school's servers (not the real service): one JDK HttpServer on 127.0.0.1 and a free
 * port. Its state lives in memory, loaded at start from stubs/server/seed.json; each answer is computed
 * from the request and that state, and writes change what later reads return. Areas add their routes
 * with route(pathEnd, answer).
 */
package stand;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	public interface Route {
		/** Returns the reply: a String (sent as UTF-8 text, as a page when it begins "<html") or a byte[]. */
		Object answer(Request q) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final byte[] body;
		public final String contentType;

		Request(String path, String query, byte[] body, String contentType) {
			this.path = path;
			this.body = body;
			this.contentType = contentType == null ? "" : contentType;
			parse(query);
			if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		public String param(String key) {
			return params.get(key);
		}
	}

	public final JSONObject seed;
	private final HttpServer http;
	private final Map<String, Route> routes = new LinkedHashMap<>();

	public StandInServer() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		// each area's routes, one line each
		StartStandIn.install(this);
		NoticeStandIn.install(this);
		GatewayStandIn.install(this);
		KnowledgeAttachStandIn.install(this);
		VideoPlatformStandIn.install(this);
		LoginStandIn.install(this);
		FileStandIn.install(this);
		LeaveStandIn.install(this);
		VoiceWorkStandIn.install(this);
		VideoStandIn.install(this);
		OfficeStandIn.install(this);
		ChatStandIn.install(this);
		SmsStandIn.install(this);
		HomeworkStandIn.install(this);
		BillingStandIn.install(this);
		SchoolRecordsStandIn.install(this);
		GrowthStandIn.install(this);
		AlbumStandIn.install(this);
		MainScreenStandIn.install(this);
		PushStandIn.install(this);
		SoapVersionStandIn.install(this);
	}

	/** http://127.0.0.1:port, the host every address of the setting is pointed at. */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized void route(String pathEnd, Route answer) {
		routes.put(pathEnd, answer);
	}

	private synchronized Route find(String path) {
		Route best = null;
		int len = -1;
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			if (path.endsWith(e.getKey()) && e.getKey().length() > len) {
				best = e.getValue();
				len = e.getKey().length();
			}
		}
		return best;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			String path = ex.getRequestURI().getPath();
			Route r = find(path);
			if (r == null) {
				status = 404;
				out = ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object reply;
				synchronized (this) {
					reply = r.answer(new Request(path, ex.getRequestURI().getRawQuery(), body.toByteArray(),
							ex.getRequestHeaders().getFirst("Content-Type")));
				}
				if (!(reply instanceof byte[])) {
					ex.getResponseHeaders().set("Content-Type", (String.valueOf(reply).startsWith("<html") ? "text/html" : "text/plain") + "; charset=utf-8");
				}
				out = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public void stop() {
		try {
			PushStandIn.stop(this);
		} catch (Exception e) {
			// already closed
		}
		http.stop(0);
	}
}
