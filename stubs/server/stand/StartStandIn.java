/*
 * Stand-in for the servers the start path talks to (not the real services): the version check
 * VerupServlet (code 00, "#p#" text: flag, version, download address, MD5 of the served file, notes; the file itself at its address), HuoDongServlet (02, the post-login activity page) and the activities page (21), SaveMobieLog
 * (17, usage logs kept in the state), and the forgotten-password pair AndroidResetServlet (18) and
 * AndroidChangePWDServlet (19), whose replies are DataOutput.writeUTF bodies. The reset "sends" its SMS
 * code by keeping it in the state key "smsCodes" (phone number to code), where a test reads it.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

public class StartStandIn {

	public static void install(StandInServer s) {
		s.route("/VerupServlet", q -> {
			JSONObject app = s.seed.getJSONObject("versions").optJSONObject(String.valueOf(q.param("appname")));
			if (app == null) {
				return "2";
			}
			String latest = app.getString("ver");
			String flag = compare(latest, q.param("version")) <= 0 ? "0" : "1";
			byte[] apk = app.optString("content").getBytes(StandardCharsets.UTF_8);
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
				md5.append(String.format("%02x", b));
			}
			return flag + "#p#" + latest + "#p#" + s.base() + app.getString("apk") + "#p#" + md5 + "#p#" + app.getString("notes");
		});
		s.route(".apk", q -> {
			JSONObject versions = s.seed.getJSONObject("versions");
			for (Iterator<String> it = versions.keys(); it.hasNext();) {
				JSONObject app = versions.getJSONObject(it.next());
				if (q.path.endsWith(app.getString("apk"))) {
					return app.optString("content").getBytes(StandardCharsets.UTF_8);
				}
			}
			throw new IllegalArgumentException("no file " + q.path);
		});
		s.route("/HuoDongServlet", q -> {
			JSONArray rows = new JSONArray();
			for (JSONObject a : LoginStandIn.each(s.seed.getJSONArray("activities"))) {
				if (a.getString("schoolid").equals(q.param("schoolid")) && a.getString("role").contains(String.valueOf(q.param("role")))) {
					rows.put(new JSONObject(a.toString()).put("url", s.base() + a.getString("url")));
				}
			}
			return rows.toString();
		});
		s.route("/huodong/index.jsp", q -> {
			StringBuilder page = new StringBuilder("<html><body><h3>精彩活动</h3><ul>");
			for (JSONObject a : LoginStandIn.each(s.seed.getJSONArray("activities"))) {
				if (a.getString("schoolid").equals(q.param("schoolid"))) {
					page.append("<li>").append(a.getString("title")).append("</li>");
				}
			}
			return page.append("</ul></body></html>").toString();
		});
		s.route("/SaveMobieLog", q -> {
			state(s, "logs").put(new JSONObject(q.params));
			return "ok";
		});
		s.route("/AndroidResetServlet", q -> {
			if (LoginStandIn.account(s, q.param("account")) == null) {
				return utf("0");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			s.seed.getJSONObject("smsCodes").put(q.param("account"), code);
			return utf("00000");
		});
		s.route("/AndroidChangePWDServlet", q -> {
			JSONObject account = LoginStandIn.account(s, q.param("account"));
			String code = s.seed.getJSONObject("smsCodes").optString(String.valueOf(q.param("account")), null);
			if (account == null || code == null || !code.equals(q.param("random"))) {
				return utf("校验码错误，密码未修改");
			}
			account.put("password", q.param("password"));
			s.seed.getJSONObject("smsCodes").remove(q.param("account"));
			return utf("密码修改成功");
		});
	}

	/** Compares dotted version names part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static JSONArray state(StandInServer s, String key) throws Exception {
		if (!s.seed.has(key)) {
			s.seed.put(key, new JSONArray());
		}
		return s.seed.getJSONArray(key);
	}

	private static byte[] utf(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DataOutputStream(out).writeUTF(text);
		return out.toByteArray();
	}
}
