/*
 * Stand-in for the school's message service (not the real service): ajaxSmsHis.do (a user's received
 * and sent messages, a sent message's receivers with their replies, deletes), ajaxSmsSender.do
 * (ajaxJybJSON_101SendSms, ajaxJybJSON_104ReplaySms, and the older m011SendSms of address code 125),
 * the school's contact tree as XML (ajaxCm.do ajaxSchoolComunicateBookXml, address code 102; used by
 * the group message picker and the teacher address book) and the message phrases (ajaxInitPhrase,
 * address code 113). State: the seed's "sms" key (messages, each with one receipt per receiver and
 * the receiver's replies; phrases; pinyin of contact names). A message sent to a class reaches the
 * parents of its students, to a student that student's parents, to a grade (department) the
 * teachers of its classes, to a group its members; a reply shows in the sender's detail.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SmsStandIn {

	private static final String TIME = "yyyy-MM-dd HH:mm";

	public static void install(StandInServer s) {
		s.route("/ajaxSmsHis.do", q -> history(s, q));
		s.route("/ajaxSmsSender.do", q -> sender(s, q));
		s.route("/ajaxCm.do", q -> "ajaxSchoolComunicateBookXml".equals(q.param("method")) ? contacts(s, q)
				: LoginStandIn.refuse("9", "不支持的操作"));
		s.route("/actTbMsgmuitsend.do", q -> "ajaxInitPhrase".equals(q.param("method")) ? phrases(s, q) : "");
	}

	private static JSONObject sms(StandInServer s) throws Exception {
		return s.seed.getJSONObject("sms");
	}

	private static Object history(StandInServer s, StandInServer.Request q) throws Exception {
		JSONObject u = LoginStandIn.user(s, q);
		if (u == null) {
			return LoginStandIn.refuse("99", "请重新登录");
		}
		String me = u.getString("id"), method = q.param("method");
		JSONArray msgs = new JSONArray();
		if ("ajaxJybJSON_902LoadUserRecv".equals(method)) {
			for (JSONObject m : newestFirst(s)) {
				for (JSONObject r : LoginStandIn.each(m.getJSONArray("receipts"))) {
					if (r.getString("user").equals(me) && !r.optBoolean("deleted")) {
						msgs.put(receipt(s, m, r));
					}
				}
			}
			return page(msgs, q);
		}
		if ("ajaxJybJSON_901LoadUserSubmit".equals(method)) {
			for (JSONObject m : newestFirst(s)) {
				if (m.getString("sender").equals(me) && !m.optBoolean("deleted")) {
					msgs.put(submit(m));
				}
			}
			return page(msgs, q);
		}
		if ("ajaxJybJSON_003LoadSmsDetail".equals(method)) {
			JSONObject m = message(s, q.param("id"));
			if (m == null || !m.getString("sender").equals(me) || m.optBoolean("deleted")) {
				return LoginStandIn.refuse("2", "短信不存在");
			}
			JSONArray rep = new JSONArray(), unrep = new JSONArray();
			for (JSONObject r : LoginStandIn.each(m.getJSONArray("receipts"))) {
				(r.getJSONArray("replies").length() > 0 ? rep : unrep).put(receipt(s, m, r));
			}
			return LoginStandIn.ok("r", submit(m).put("details_rep", rep).put("details_unrep", unrep));
		}
		if ("ajaxJybJSON_101DeleteSmsRecv".equals(method)) {
			JSONObject r = receiptOf(s, q.param("id"), me);
			if (r == null) {
				return LoginStandIn.refuse("2", "短信不存在");
			}
			r.put("deleted", true);
			return LoginStandIn.ok("r", new JSONObject());
		}
		if ("ajaxJybJSON_102DeleteSms".equals(method)) {
			JSONObject m = message(s, q.param("id"));
			if (m == null || !m.getString("sender").equals(me)) {
				return LoginStandIn.refuse("2", "短信不存在");
			}
			m.put("deleted", true);
			return LoginStandIn.ok("r", new JSONObject());
		}
		return LoginStandIn.refuse("9", "不支持的操作");
	}

	private static Object sender(StandInServer s, StandInServer.Request q) throws Exception {
		JSONObject u = LoginStandIn.user(s, q);
		if (u == null) {
			return LoginStandIn.refuse("99", "请重新登录");
		}
		String method = q.param("method");
		if ("ajaxJybJSON_104ReplaySms".equals(method)) {
			JSONObject r = receiptOf(s, q.param("id"), u.getString("id"));
			String text = LoginStandIn.text(q, "content");
			if (r == null) {
				return LoginStandIn.refuse("2", "短信不存在");
			}
			if (text == null || text.trim().isEmpty()) {
				return LoginStandIn.refuse("1", "回复内容不能为空");
			}
			r.getJSONArray("replies").put(new JSONObject().put("time", new SimpleDateFormat(TIME).format(new Date())).put("text", text));
			return LoginStandIn.ok("r", new JSONObject());
		}
		// the newer client URL-encodes the content itself; the older form (m011SendSms) sends it plain
		boolean older = "m011SendSms".equals(method);
		if (!older && !"ajaxJybJSON_101SendSms".equals(method)) {
			return LoginStandIn.refuse("9", "不支持的操作");
		}
		String content = older ? q.param("content") : LoginStandIn.text(q, "content");
		if (content == null || content.trim().isEmpty()) {
			return LoginStandIn.refuse("1", "短信内容不能为空");
		}
		Set<String> to = receivers(s, q);
		if ("true".equals(q.param("send2MySelf"))) {
			to.add(u.getString("id"));
		}
		if (to.isEmpty()) {
			return LoginStandIn.refuse("2", "没有接收人");
		}
		JSONArray messages = sms(s).getJSONArray("messages");
		int id = 0, rid = 0;
		for (JSONObject m : LoginStandIn.each(messages)) {
			id = Math.max(id, m.getInt("id"));
			for (JSONObject r : LoginStandIn.each(m.getJSONArray("receipts"))) {
				rid = Math.max(rid, r.getInt("id"));
			}
		}
		JSONArray receipts = new JSONArray();
		for (String user : to) {
			receipts.put(new JSONObject().put("id", ++rid).put("user", user).put("replies", new JSONArray()));
		}
		String now = new SimpleDateFormat(TIME).format(new Date());
		messages.put(new JSONObject().put("id", ++id).put("sender", u.getString("id")).put("content", content).put("sendTime", now)
				.put("planSendTime", older && q.param("preconcert_time") != null ? q.param("preconcert_time") : now)
				.put("receipts", receipts));
		return older ? new JSONObject().put("code", "0").put("msg", "发送成功").toString() : LoginStandIn.ok("r", new JSONObject().put("id", id));
	}

	/** The users a send reaches: userids (a student's parents for a student), clsids, deptids (grades) and groupids. */
	private static Set<String> receivers(StandInServer s, StandInServer.Request q) throws Exception {
		Set<String> to = new LinkedHashSet<>();
		for (String id : ids(q, "userids")) {
			JSONObject user = LoginStandIn.byId(s, id);
			if (user != null && "学生".equals(user.getString("role"))) {
				to.addAll(parents(s, id, null));
			} else if (user != null) {
				to.add(id);
			}
		}
		for (String cls : ids(q, "clsids")) {
			to.addAll(parents(s, null, cls));
		}
		for (String grade : ids(q, "deptids")) {
			for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
				if (g.getString("id").equals(grade)) {
					for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
						to.addAll(teachers(s, c.getString("id")));
					}
				}
			}
		}
		for (String group : ids(q, "groupids")) {
			for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("groups"))) {
				if (g.getString("id").equals(group)) {
					JSONArray members = g.getJSONArray("members");
					for (int i = 0; i < members.length(); i++) {
						to.add(members.getString(i));
					}
				}
			}
		}
		return to;
	}

	private static List<String> ids(StandInServer.Request q, String key) {
		List<String> out = new ArrayList<>();
		String v = q.param(key);
		for (String id : v == null ? new String[0] : v.split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	/** Parents of a student, or of every student of a class. */
	private static List<String> parents(StandInServer s, String student, String cls) throws Exception {
		List<String> out = new ArrayList<>();
		for (JSONObject u : LoginStandIn.each(s.seed.getJSONArray("users"))) {
			if (u.has("child") && (u.getString("child").equals(student)
					|| LoginStandIn.byId(s, u.getString("child")).getString("class").equals(cls))) {
				out.add(u.getString("id"));
			}
		}
		return out;
	}

	private static List<String> teachers(StandInServer s, String cls) throws Exception {
		List<String> out = new ArrayList<>();
		for (JSONObject u : LoginStandIn.each(s.seed.getJSONArray("users"))) {
			if ("教师".equals(u.getString("role")) && LoginStandIn.contains(u.getJSONArray("classes"), cls)) {
				out.add(u.getString("id"));
			}
		}
		return out;
	}

	private static List<JSONObject> newestFirst(StandInServer s) throws Exception {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject m : LoginStandIn.each(sms(s).getJSONArray("messages"))) {
			all.add(0, m);
		}
		return all;
	}

	private static JSONObject message(StandInServer s, String id) throws Exception {
		for (JSONObject m : LoginStandIn.each(sms(s).getJSONArray("messages"))) {
			if (String.valueOf(m.getInt("id")).equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The receipt with this id, if it was sent to user. */
	private static JSONObject receiptOf(StandInServer s, String id, String user) throws Exception {
		for (JSONObject m : LoginStandIn.each(sms(s).getJSONArray("messages"))) {
			for (JSONObject r : LoginStandIn.each(m.getJSONArray("receipts"))) {
				if (String.valueOf(r.getInt("id")).equals(id) && r.getString("user").equals(user) && !r.optBoolean("deleted")) {
					return r;
				}
			}
		}
		return null;
	}

	private static long millis(String time) throws Exception {
		return new SimpleDateFormat(TIME).parse(time).getTime();
	}

	/** One receiver of a message: a row of the received list, and of a sent message's detail. */
	private static JSONObject receipt(StandInServer s, JSONObject m, JSONObject r) throws Exception {
		StringBuilder replies = new StringBuilder();
		for (JSONObject reply : LoginStandIn.each(r.getJSONArray("replies"))) {
			replies.append('[').append(reply.getString("time")).append(']').append(reply.getString("text"));
		}
		return new JSONObject().put("id", r.getInt("id")).put("msgContent", m.getString("content"))
				.put("sendTime", millis(m.getString("sendTime"))).put("toUserId", r.getString("user"))
				.put("toUserName", LoginStandIn.byId(s, r.getString("user")).getString("name"))
				.put("senderUserName", LoginStandIn.byId(s, m.getString("sender")).getString("name"))
				.put("responseContent", replies.toString());
	}

	private static JSONObject submit(JSONObject m) throws Exception {
		int receivers = m.getJSONArray("receipts").length(), replied = 0;
		for (JSONObject r : LoginStandIn.each(m.getJSONArray("receipts"))) {
			replied += r.getJSONArray("replies").length() > 0 ? 1 : 0;
		}
		return new JSONObject().put("id", m.getInt("id")).put("msgContent", m.getString("content"))
				.put("sendTime", millis(m.getString("sendTime"))).put("planSendTime", millis(m.optString("planSendTime", m.getString("sendTime"))))
				.put("totalMobileCount", receivers).put("receivedTelCount", receivers).put("moMobileCount", replied)
				.put("isUniqueSms", receivers == 1 ? 1 : 0);
	}

	private static String page(JSONArray msgs, StandInServer.Request q) throws Exception {
		int size = Integer.parseInt(q.param("pagesize")), first = (Integer.parseInt(q.param("page")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = first; i < msgs.length() && i < first + size; i++) {
			page.put(msgs.get(i));
		}
		return LoginStandIn.ok("r", new JSONObject().put("msgs", page).put("totalRecordCount", msgs.length()));
	}

	/**
	 * The school's contact tree: the school, its teachers, and each grade with its classes, a class
	 * holding its teachers and its students' parents. Items are organisations or persons (nodetype
	 * 教师 or 家长, with nodeid = the user's id).
	 */
	private static String contacts(StandInServer s, StandInServer.Request q) throws Exception {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><tree id=\"0\">");
		if (LoginStandIn.user(s, q) != null) {
			JSONObject school = s.seed.getJSONObject("school");
			org(x, school.getString("id"), school.getString("name"), "学校");
			org(x, "t" + school.getString("id"), "教师", "部门");
			for (JSONObject u : LoginStandIn.each(s.seed.getJSONArray("users"))) {
				if ("教师".equals(u.getString("role"))) {
					person(s, x, "t" + school.getString("id"), u);
				}
			}
			x.append("</item>");
			for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
				org(x, g.getString("id"), g.getString("name"), "年级");
				for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
					org(x, c.getString("id"), c.getString("name"), "班级");
					for (String id : teachers(s, c.getString("id"))) {
						person(s, x, c.getString("id"), LoginStandIn.byId(s, id));
					}
					for (String id : parents(s, null, c.getString("id"))) {
						person(s, x, c.getString("id"), LoginStandIn.byId(s, id));
					}
					x.append("</item>");
				}
				x.append("</item>");
			}
			x.append("</item>");
		}
		return x.append("</tree>").toString();
	}

	private static void org(StringBuilder x, String id, String name, String type) {
		x.append("<item id=\"").append(id).append("\" text=\"").append(name).append("\">");
		x.append("<userdata name=\"nodetype\">").append(type).append("</userdata><userdata name=\"nodeid\">").append(id).append("</userdata>");
	}

	private static void person(StandInServer s, StringBuilder x, String org, JSONObject u) throws Exception {
		String id = u.getString("id");
		x.append("<item id=\"").append(org).append('_').append(id).append("\" text=\"").append(u.getString("name")).append("\">");
		String[][] data = { { "nodetype", u.getString("role") }, { "nodeid", id }, { "ecp", "" }, { "tel", "" },
				{ "mobile", u.optString("mobile") }, { "mobile2", "" }, { "pinyin", sms(s).getJSONObject("pinyin").optString(id) } };
		for (String[] d : data) {
			x.append("<userdata name=\"").append(d[0]).append("\">").append(d[1]).append("</userdata>");
		}
		x.append("</item>");
	}

	/** The phrases as one text: "group:title##msg##text##msgpack##…" per group, groups joined by ##templeate##. */
	private static String phrases(StandInServer s, StandInServer.Request q) throws Exception {
		if (LoginStandIn.user(s, q) == null) {
			return "";
		}
		StringBuilder t = new StringBuilder();
		for (JSONObject g : LoginStandIn.each(sms(s).getJSONArray("phrases"))) {
			t.append(t.length() == 0 ? "" : "##templeate##").append(g.getString("group")).append(':');
			JSONArray items = g.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject p = items.getJSONObject(i);
				t.append(i == 0 ? "" : "##msgpack##").append(p.getString("title")).append("##msg##").append(p.getString("text"));
			}
		}
		return t.toString();
	}
}
