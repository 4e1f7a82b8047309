/*
 * Plain stand-in for the video-surveillance platform's SOAP server (not the real service), and for
 * the video rule service (address code 16, SOAP getRule). It answers the platform's SOAP 1.1 calls
 * from the seed's "videoPlatform" (users, groups, devices, cities, the current client version) and
 * commands nothing: no camera, stream, PTZ or recorder is reached. The entry address /vsp/entry
 * answers only getServerAddr and GetCityList; the server address that getServerAddr hands out,
 * /vsp/service, answers every call. Every call but GetCityList must carry the AuthenticationToken header of a seeded user
 * (Password = MD5 of the password); a wrong one, or an unknown method, gets a soap:Fault. getRule
 * answers the first row of the seed's "videoRules" whose type, id and role (absent: any) match:
 * "1…" open, "0_msg" refused.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoPlatformStandIn {

	public static final String ENTRY = "/vsp/entry";
	public static final String SERVICE = "/vsp/service";

	/** One element of a request: its text and its child elements by local name. */
	static class El {
		final String ns, name;
		final StringBuilder text = new StringBuilder();
		final Map<String, El> kids = new LinkedHashMap<>();

		El(String ns, String name) {
			this.ns = ns;
			this.name = name;
		}

		El kid(String name) {
			return kids.get(name);
		}

		String get(String name) {
			El k = kids.get(name);
			return k == null ? "" : k.text.toString().trim();
		}
	}

	public static void install(StandInServer s) throws Exception {
		JSONObject vp = s.seed.getJSONObject("videoPlatform");
		s.route(ENTRY, q -> answer(s, vp, q, true));
		s.route(SERVICE, q -> answer(s, vp, q, false));
		s.route("/services/ButtonService", q -> rule(s.seed.getJSONArray("videoRules"), q));
	}

	private static String answer(StandInServer s, JSONObject vp, StandInServer.Request q, boolean entry) throws Exception {
		El env = parse(q.body);
		El call = first(env.kid("Body"));
		String m = call.name;
		if ("GetCityList".equals(m)) {
			return reply(call, cities(s, vp, num(params(call).get("type"))));
		}
		JSONObject user = user(vp, env.kid("Header") == null ? null : env.kid("Header").kid("AuthenticationToken"));
		if (user == null) {
			return fault("soap:Client", "用户名或密码错误");
		}
		String account = user.getString("account");
		El in = params(call);
		StringBuilder out = new StringBuilder();
		if ("getServerAddr".equals(m)) {
			field(out, "serverAddr", s.base() + SERVICE + "?wsdl");
			field(out, "status", "0");
		} else if (entry) {
			return fault("soap:Client", "入口地址不提供 " + m);
		} else if ("login".equals(m)) {
			login(out, vp.getJSONObject("version"), user, in.get("clientVersion"), s.base());
		} else if ("getMpList".equals(m)) {
			List<JSONObject> mine = devices(vp, account, null);
			int size = Math.max(1, num(in.get("pageCount"))), page = Math.max(1, num(in.get("pageNum")));
			int from = Math.min(mine.size(), (page - 1) * size);
			field(out, "mpCount", String.valueOf(mine.size()));
			field(out, "status", "0");
			mpList(out, mine.subList(from, Math.min(mine.size(), from + size)));
		} else if ("GetMpListByGroupId".equals(m)) {
			String groupId = in.get("groupId");
			field(out, "status", group(vp, account, groupId) == null ? "1" : "0");
			mpList(out, devices(vp, account, groupId));
		} else if ("GetGroupList".equals(m)) {
			groups(out, vp, account);
		} else if ("GetVauUrl".equals(m)) {
			vauUrl(out, s, vp, account, in);
		} else {
			return fault("soap:Client", "不支持的方法 " + m);
		}
		return reply(call, out);
	}

	/** Reads the request envelope into elements (local names). */
	static El parse(byte[] body) throws Exception {
		KXmlParser p = new KXmlParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(new ByteArrayInputStream(body), "UTF-8");
		p.nextTag();
		return read(p);
	}

	private static El read(XmlPullParser p) throws Exception {
		El e = new El(p.getNamespace(), p.getName());
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				El k = read(p);
				e.kids.put(k.name, k);
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				e.text.append(p.getText());
			}
		}
		return e;
	}

	private static El first(El e) {
		return e.kids.values().iterator().next();
	}

	/** The call's parameters: its "in0" child when it has one, else the call itself. */
	private static El params(El call) {
		return call.kid("in0") != null ? call.kid("in0") : call;
	}

	private static JSONObject user(JSONObject vp, El token) throws Exception {
		if (token == null) {
			return null;
		}
		JSONArray users = vp.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("account").equals(token.get("Username")) && md5(u.getString("password")).equals(token.get("Password"))) {
				return u;
			}
		}
		return null;
	}

	private static void login(StringBuilder out, JSONObject version, JSONObject user, String clientVersion, String base) throws Exception {
		boolean older = compare(clientVersion, version.getString("code")) < 0;
		field(out, "newVersionFlag", older ? "1" : "0");
		field(out, "userType", user.getString("userType"));
		if (older) {
			field(out, "nenwVersionCode", version.getString("code"));
			field(out, "pkNecessary", String.valueOf(version.getInt("necessary")));
			field(out, "pkUpgradeDescription", version.getString("description"));
			field(out, "pkUpgradeUrl", base + version.getString("url"));
		}
		field(out, "status", "0");
	}

	/** Compares dotted version numbers ("1.2" < "1.10"); a missing part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** The user's devices, of one group when groupId is given, in seed order. */
	private static List<JSONObject> devices(JSONObject vp, String account, String groupId) throws Exception {
		List<JSONObject> mine = new ArrayList<>();
		JSONArray all = vp.getJSONArray("devices");
		for (int i = 0; i < all.length(); i++) {
			JSONObject d = all.getJSONObject(i);
			if (d.getString("account").equals(account) && (groupId == null || groupId.equals(d.getString("groupId")))) {
				mine.add(d);
			}
		}
		return mine;
	}

	private static JSONObject group(JSONObject vp, String account, String groupId) throws Exception {
		JSONArray all = vp.getJSONArray("groups");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (g.getString("account").equals(account) && g.getString("groupId").equals(groupId)) {
				return g;
			}
		}
		return null;
	}

	private static void mpList(StringBuilder out, List<JSONObject> devices) throws Exception {
		out.append("<userMpList>");
		for (JSONObject d : devices) {
			out.append("<UserMpInfo>");
			for (String k : new String[] { "alarmStatus", "billingStat", "downloadFlag", "latitude", "longitude", "mpId", "mpName",
					"mptype", "onlineFlag", "playbackFlag", "ptzFlag", "puSn" }) {
				field(out, k, d.get(k).toString());
			}
			out.append("</UserMpInfo>");
		}
		out.append("</userMpList>");
	}

	private static void groups(StringBuilder out, JSONObject vp, String account) throws Exception {
		StringBuilder list = new StringBuilder();
		int count = 0;
		JSONArray all = vp.getJSONArray("groups");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (g.getString("account").equals(account)) {
				count++;
				list.append("<GroupInfo>");
				field(list, "groupId", g.getString("groupId"));
				field(list, "groupName", g.getString("groupName"));
				field(list, "mpCount", String.valueOf(devices(vp, account, g.getString("groupId")).size()));
				field(list, "pId", g.getString("pId"));
				list.append("</GroupInfo>");
			}
		}
		field(out, "groupCount", String.valueOf(count));
		field(out, "status", "0");
		out.append("<groupList>").append(list).append("</groupList>");
	}

	/** A play address on this server for an online device of the user; status 1 unknown, 2 offline. */
	private static void vauUrl(StringBuilder out, StandInServer s, JSONObject vp, String account, El in) throws Exception {
		JSONObject device = null;
		for (JSONObject d : devices(vp, account, null)) {
			if (d.getString("mpId").equals(in.get("mpId"))) {
				device = d;
			}
		}
		String status = device == null ? "1" : device.getInt("onlineFlag") != 1 ? "2" : "0";
		field(out, "videoPlayUrl", "0".equals(status) ? s.base() + "/vsp/live/" + device.getString("mpId") + "?streamingType="
				+ in.get("streamingType") + "&playMethod=" + in.get("playMethod") + "&netType=" + in.get("netType") : "");
		field(out, "status", status);
	}

	private static StringBuilder cities(StandInServer s, JSONObject vp, int type) throws Exception {
		StringBuilder out = new StringBuilder(), list = new StringBuilder();
		int count = 0;
		JSONArray all = vp.getJSONArray("cities");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getInt("type") == type) {
				count++;
				list.append("<CityInfo>");
				field(list, "cityId", c.getString("cityId"));
				field(list, "cityName", c.getString("cityName"));
				field(list, "password", c.getString("password"));
				field(list, "serverUrl", s.base() + ENTRY);
				field(list, "userName", c.getString("userName"));
				list.append("</CityInfo>");
			}
		}
		field(out, "cityCount", String.valueOf(count));
		field(out, "status", "0");
		out.append("<cityList>").append(list).append("</cityList>");
		return out;
	}

	/** getRule(type, id, role) from the rule table; no row: refused. */
	private static String rule(JSONArray rules, StandInServer.Request q) throws Exception {
		El call = first(parse(q.body).kid("Body"));
		String answer = "0_未开通该业务";
		for (int i = 0; i < rules.length(); i++) {
			JSONObject r = rules.getJSONObject(i);
			if (r.getString("type").equals(call.get("type")) && r.optString("id", call.get("id")).equals(call.get("id"))
					&& r.optString("role", call.get("role")).equals(call.get("role"))) {
				answer = r.getString("rule");
				break;
			}
		}
		StringBuilder out = new StringBuilder();
		field(out, "return", answer);
		return envelope("<ns:getRuleResponse xmlns:ns=\"" + call.ns + "\">" + out + "</ns:getRuleResponse>");
	}

	/** The method's reply: {method}Response holding one "out" element with the fields. */
	private static String reply(El call, StringBuilder fields) {
		return envelope("<ns:" + call.name + "Response xmlns:ns=\"" + call.ns + "\"><ns:out>" + fields + "</ns:out></ns:" + call.name
				+ "Response>");
	}

	private static String fault(String code, String msg) {
		return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(msg) + "</faultstring></soap:Fault>");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static void field(StringBuilder out, String name, String value) {
		out.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String md5(String v) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
