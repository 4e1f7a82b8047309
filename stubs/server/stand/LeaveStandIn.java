/*
 * Stand-in for the school's leave-request servlets (not the real service), address codes 03 to 07:
 * SickFormLoggingServlet (05, a parent's new request), SickFormServlet (06, a parent's requests for one
 * child, newest first, 15 a page), SickFormRevokeServlet (04, a parent withdraws a request),
 * SickFormTeacherServlet (07, a class's requests for a teacher) and SickFormCheckServlet (03, a teacher
 * approves or refuses with a comment, or with send=1 texts the gatekeeper). Replies are the XML or the
 * bare "1"/"-1" that the app's parsers read. State: the seed's "leave" (headTeachers: class id → the
 * teacher who may see and answer its requests; requests, each naming its student and the parent's phone)
 * plus what the app writes. The app sends as "childname" the name in the parent's chosen role (ReceiptList:
 * the role's second word), the child's name; it must name the child of one of the phone's (the account's)
 * parent users, and the request is stored and found under it. Leave types are kept as the words the form
 * submits (病假, 事假, 其他).
 */
package stand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LeaveStandIn {
	private static final String XML = "<?xml version='1.0' encoding='utf-8'?>";
	private static final int PAGE = 15;

	public static void install(StandInServer s) throws Exception {
		JSONObject leave = s.seed.getJSONObject("leave");
		JSONArray all = leave.getJSONArray("requests");
		for (JSONObject r : LoginStandIn.each(all)) {
			JSONObject student = LoginStandIn.byId(s, r.getString("student"));
			r.put("childname", student.getString("name")).put("classid", student.getString("class"))
					.put("schoolid", s.seed.getJSONObject("school").getString("id"));
		}
		s.route("/SickFormLoggingServlet", q -> add(s, all, q));
		s.route("/SickFormServlet", q -> parentList(s, all, q));
		s.route("/SickFormRevokeServlet", q -> {
			JSONObject r = find(all, q.param("id"));
			if (r != null && !r.optString("check").isEmpty()) {
				return "-1";
			}
			if (r != null) {
				r.put("withdrawn", true);
			}
			return "1";
		});
		s.route("/SickFormTeacherServlet", q -> teacherList(s, leave, all, q));
		s.route("/SickFormCheckServlet", q -> {
			JSONObject r = find(all, q.param("id"));
			if (r == null || r.optBoolean("withdrawn")) {
				return "-1";
			}
			if ("1".equals(q.param("send"))) {
				leave.append("gatekeeperTexts", r.getString("childname") + " " + r.getString("datefrom") + "至"
						+ r.getString("dateto") + r.getString("type") + "，已准假，请放行");
			} else {
				r.put("check", q.param("check")).put("content_t", q.param("content")).put("teacherid", q.param("teacherid"));
			}
			return "1";
		});
	}

	/** A parent's new request; the app URL-encodes each text field once more before the form does. */
	private static String add(StandInServer s, JSONArray all, StandInServer.Request q) throws JSONException {
		int id = 0;
		for (JSONObject o : LoginStandIn.each(all)) {
			id = Math.max(id, Integer.parseInt(o.getString("id")));
		}
		JSONObject r = new JSONObject().put("id", String.valueOf(id + 1)).put("phone", q.param("phone"))
				.put("classid", q.param("classid")).put("isread", "0").put("check", "").put("content_t", "");
		for (String k : new String[] {"childname", "schoolid", "createtime", "datefrom", "dateto", "type", "content"}) {
			String v = LoginStandIn.text(q, k);
			if (v == null || v.trim().isEmpty()) {
				return XML + "<root><ret>0</ret></root>";
			}
			r.put(k, v);
		}
		String child = child(s, q);
		if (child == null) {
			return XML + "<root><ret>0</ret></root>";
		}
		all.put(r.put("childname", child));
		return XML + "<root><ret>1</ret></root>";
	}

	/** childname, when it names the child of one of the phone's parent users (see the top), or null. */
	private static String child(StandInServer s, StandInServer.Request q) throws JSONException {
		JSONObject account = LoginStandIn.account(s, q.param("phone"));
		for (int i = 0; account != null && i < account.getJSONArray("users").length(); i++) {
			JSONObject u = LoginStandIn.byId(s, account.getJSONArray("users").getString(i));
			String child = u.has("child") ? LoginStandIn.byId(s, u.getString("child")).getString("name") : null;
			if (child != null && child.equals(LoginStandIn.text(q, "childname"))) {
				return child;
			}
		}
		return null;
	}

	/** One page (from 0) of the requests for this phone and child, and the count of all of them. */
	private static String parentList(StandInServer s, JSONArray all, StandInServer.Request q) throws JSONException {
		List<JSONObject> mine = newestFirst(all, "phone", q.param("phone"), "childname", String.valueOf(child(s, q)));
		int page = q.param("page") == null ? 0 : Integer.parseInt(q.param("page"));
		StringBuilder x = new StringBuilder(XML).append("<root><total>").append(mine.size()).append("</total>");
		for (JSONObject r : mine.subList(Math.min(mine.size(), page * PAGE), Math.min(mine.size(), (page + 1) * PAGE))) {
			x.append("<item>").append(tag("id", r.getString("id"))).append(tag("name", enc(r.getString("childname"))))
					.append(tag("time", enc(r.getString("createtime")))).append(tag("from", enc(r.getString("datefrom"))))
					.append(tag("to", enc(r.getString("dateto")))).append(tag("type", enc(r.getString("type"))))
					.append(tag("content", enc(r.getString("content")))).append(tag("isread", r.getString("isread")))
					.append(tag("check", r.getString("check"))).append(tag("content_t", esc(r.getString("content_t")))).append("</item>");
		}
		return x.append("</root>").toString();
	}

	/**
	 * A class's requests; teacher is 1 when the asking teacher is the class's head teacher (who may see
	 * the details), and sickperson names the students whose requests are unanswered. Listed requests
	 * count as read from then on.
	 */
	private static String teacherList(StandInServer s, JSONObject leave, JSONArray all, StandInServer.Request q) throws JSONException {
		String head = leave.getJSONObject("headTeachers").optString(q.param("classid"));
		JSONObject teacher = LoginStandIn.byId(s, head);
		boolean isHead = teacher != null && teacher.getString("mobile").equals(q.param("phone"));
		StringBuilder items = new StringBuilder(), sick = new StringBuilder();
		for (JSONObject r : newestFirst(all, "classid", q.param("classid"), "schoolid", q.param("schoolid"))) {
			items.append("<item>").append(tag("id", r.getString("id"))).append(tag("name", enc(r.getString("childname"))))
					.append(tag("from", enc(r.getString("datefrom")))).append(tag("to", enc(r.getString("dateto"))))
					.append(tag("type", enc(r.getString("type")))).append(tag("phone", enc(r.getString("phone"))))
					.append(tag("content", esc(r.getString("content")))).append(tag("isread", r.getString("isread")))
					.append(tag("check", r.getString("check"))).append(tag("content_t", esc(r.getString("content_t")))).append("</item>");
			if (r.getString("check").isEmpty()) {
				sick.append(sick.length() == 0 ? "" : " ").append(esc(r.getString("childname")));
			}
			r.put("isread", "1");
		}
		return XML + "<root><teacher>" + (isHead ? "1" : "0") + "</teacher><sickperson>" + sick + "</sickperson>" + items + "</root>";
	}

	/** The requests not withdrawn whose key1 and key2 hold v1 and v2, the latest first. */
	private static List<JSONObject> newestFirst(JSONArray all, String key1, String v1, String key2, String v2) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject r : LoginStandIn.each(all)) {
			if (!r.optBoolean("withdrawn") && r.getString(key1).equals(v1) && r.getString(key2).equals(v2)) {
				found.add(r);
			}
		}
		found.sort((a, b) -> {
			int c = b.optString("createtime").compareTo(a.optString("createtime"));
			return c != 0 ? c : Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id"));
		});
		return found;
	}

	private static JSONObject find(JSONArray all, String id) throws JSONException {
		for (JSONObject r : LoginStandIn.each(all)) {
			if (r.getString("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}

	private static String enc(String v) {
		return URLEncoder.encode(v, StandardCharsets.UTF_8);
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
