/*
 * Stand-in for the school server's growth records (not the real service): …/ajaxGrowup.do with
 * ajaxJybJSON_001QryCzjl (the records the user may see, newest first, paged by listcount/currentPage),
 * 003QryCzjlDetail (one record with its students and replies), 101AddCzjl (a teacher names students of
 * his classes, a parent's record is about his child; the photos must be on the file server),
 * 102AddCzjlReplay, 103DeleteCzjl and 104DeleteCzjlReplay (the writer's own only); and the student
 * lookup of a scanned code, ErWeiMakSearchServlet (address code 09: teacherid is the login account,
 * studentid a student's id; a JSON array with iscode 1, 0 for no such student, -1 for no such account).
 * State: the seed's "growth" records (writer, students, level, photos as the app sends them, replies).
 * A record is seen by its writer, by teachers of its students' classes and by its students' parents.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GrowthStandIn {

	public static void install(StandInServer s) throws Exception {
		JSONArray records = s.seed.getJSONObject("growth").getJSONArray("records");
		s.route("/ajaxGrowup.do", q -> {
			JSONObject user = LoginStandIn.user(s, q);
			if (user == null) {
				return LoginStandIn.refuse("99", "请重新登录");
			}
			String method = q.param("method");
			if ("ajaxJybJSON_001QryCzjl".equals(method)) {
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject r : LoginStandIn.each(records)) {
					if (sees(s, user, r)) {
						mine.add(r);
					}
				}
				mine.sort((a, b) -> Long.compare(b.optLong("sendDate"), a.optLong("sendDate")));
				int size = Integer.parseInt(q.param("listcount"));
				int page = Integer.parseInt(q.param("currentPage"));
				JSONArray rows = new JSONArray();
				for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
					rows.put(record(s, user, mine.get(i), false));
				}
				return LoginStandIn.ok("r", new JSONObject().put("czjlList", rows));
			}
			if ("ajaxJybJSON_101AddCzjl".equals(method)) {
				return add(s, records, user, q);
			}
			if ("ajaxJybJSON_104DeleteCzjlReplay".equals(method)) {
				for (JSONObject r : LoginStandIn.each(records)) {
					JSONArray replies = r.getJSONArray("replies");
					for (int i = 0; i < replies.length(); i++) {
						JSONObject reply = replies.getJSONObject(i);
						if (String.valueOf(reply.getInt("id")).equals(q.param("replayid"))) {
							if (!reply.getString("userid").equals(user.getString("id"))) {
								return LoginStandIn.refuse("1", "只能删除自己的回复");
							}
							replies.remove(i);
							return LoginStandIn.ok("r", new JSONObject());
						}
					}
				}
				return LoginStandIn.refuse("1", "回复不存在");
			}
			JSONObject r = null;
			for (JSONObject c : LoginStandIn.each(records)) {
				if (String.valueOf(c.getInt("id")).equals(q.param("czjlid")) && sees(s, user, c)) {
					r = c;
				}
			}
			if (r == null) {
				return LoginStandIn.refuse("1", "记录不存在");
			}
			if ("ajaxJybJSON_003QryCzjlDetail".equals(method)) {
				return LoginStandIn.ok("r", record(s, user, r, "true".equals(q.param("backStudent"))));
			}
			if ("ajaxJybJSON_102AddCzjlReplay".equals(method)) {
				String text = LoginStandIn.text(q, "replaycontent");
				if (text == null || text.trim().isEmpty()) {
					return LoginStandIn.refuse("1", "回复内容不能为空");
				}
				JSONObject reply = new JSONObject().put("id", nextId(records, "replies")).put("userid", user.getString("id"))
						.put("content", text).put("sendDate", System.currentTimeMillis());
				r.getJSONArray("replies").put(reply);
				return LoginStandIn.ok("r", reply(s, user, reply));
			}
			if ("ajaxJybJSON_103DeleteCzjl".equals(method)) {
				if (!r.getString("userid").equals(user.getString("id"))) {
					return LoginStandIn.refuse("1", "只能删除自己写的记录");
				}
				for (int i = 0; i < records.length(); i++) {
					if (records.getJSONObject(i) == r) {
						records.remove(i);
					}
				}
				return LoginStandIn.ok("r", new JSONObject());
			}
			return LoginStandIn.refuse("1", "unknown method " + method);
		});
		s.route("/ErWeiMakSearchServlet", q -> {
			JSONObject student = LoginStandIn.byId(s, String.valueOf(q.param("studentid")));
			String code = account(s, q.param("teacherid")) == null ? "-1" : student == null || !student.has("class") ? "0" : "1";
			JSONObject row = new JSONObject().put("iscode", code);
			if ("1".equals(code)) {
				JSONObject school = s.seed.getJSONObject("school");
				for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
					for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
						if (c.getString("id").equals(student.getString("class"))) {
							row.put("gradename", g.getString("name")).put("classname", c.getString("name"));
						}
					}
				}
				row.put("schoolname", school.getString("name")).put("schoolid", school.getString("id"))
						.put("studentname", student.getString("name")).put("studentnumber", student.getString("id"));
			}
			return new JSONArray().put(row).toString();
		});
	}

	private static Object add(StandInServer s, JSONArray records, JSONObject user, StandInServer.Request q) throws Exception {
		String content = LoginStandIn.text(q, "content");
		if (content == null || content.trim().isEmpty()) {
			return LoginStandIn.refuse("1", "内容不能为空");
		}
		JSONArray students = new JSONArray();
		if (user.has("child")) {
			students.put(user.getString("child"));
		} else {
			String[] ids = String.valueOf(q.param("studentids")).split(",");
			Arrays.sort(ids);
			for (String id : ids) {
				JSONObject st = LoginStandIn.byId(s, id.trim());
				if (st == null || !LoginStandIn.contains(classes(s, user), st.optString("class"))) {
					return LoginStandIn.refuse("1", "请选择您班上的学生");
				}
				students.put(st.getString("id"));
			}
		}
		String pics = q.param("picid") == null ? "" : q.param("picid");
		for (String pic : pics.split(";")) {
			String id = pic.split(",")[0].trim();
			if (!id.isEmpty() && !s.seed.getJSONObject("files").has(id)) {
				return LoginStandIn.refuse("1", "照片不存在：" + id);
			}
		}
		JSONObject r = new JSONObject().put("id", nextId(records, null)).put("userid", user.getString("id")).put("content", content)
				.put("sendDate", System.currentTimeMillis()).put("level", Integer.parseInt(q.param("czjlLevel")))
				.put("students", students).put("pics", pics).put("replies", new JSONArray());
		records.put(r);
		return LoginStandIn.ok("r", new JSONObject().put("id", r.getInt("id")));
	}

	/** The classes a user belongs to: a teacher's own, a parent's child's, a student's. */
	static JSONArray classes(StandInServer s, JSONObject u) throws Exception {
		if (u.has("child")) {
			return new JSONArray().put(LoginStandIn.byId(s, u.getString("child")).getString("class"));
		}
		return u.has("classes") ? u.getJSONArray("classes") : new JSONArray().put(u.optString("class"));
	}

	private static boolean sees(StandInServer s, JSONObject user, JSONObject r) throws Exception {
		if (r.getString("userid").equals(user.getString("id"))) {
			return true;
		}
		JSONArray students = r.getJSONArray("students");
		for (int i = 0; i < students.length(); i++) {
			String st = students.getString(i);
			if (st.equals(user.optString("child")) || (user.has("classes")
					&& LoginStandIn.contains(user.getJSONArray("classes"), LoginStandIn.byId(s, st).getString("class")))) {
				return true;
			}
		}
		return false;
	}

	/** A record as the app's AndroidBeanCzjl reads it, with students and replies when asked for. */
	private static JSONObject record(StandInServer s, JSONObject user, JSONObject r, boolean withStudents) throws Exception {
		JSONObject writer = LoginStandIn.byId(s, r.getString("userid"));
		JSONArray people = new JSONArray();
		StringBuilder names = new StringBuilder();
		JSONArray students = r.getJSONArray("students");
		for (int i = 0; i < students.length(); i++) {
			JSONObject st = LoginStandIn.byId(s, students.getString(i));
			people.put(new JSONObject().put("id", st.getString("id")).put("name", st.getString("name")));
			names.append(i == 0 ? "" : "、").append(st.getString("name"));
		}
		JSONObject o = new JSONObject().put("id", r.getInt("id")).put("schoolId", s.seed.getJSONObject("school").getString("id"))
				.put("userid", writer.getString("id")).put("username", writer.getString("name")).put("userrole", writer.getString("role"))
				.put("ismyself", writer.getString("id").equals(user.getString("id"))).put("content", r.getString("content")).put("sendDate", r.getLong("sendDate"))
				.put("contentLevel", r.getInt("level")).put("sentusercount", students.length()).put("toStudents", names.toString())
				.put("uploadfilepic", r.getString("pics"));
		if (withStudents) {
			JSONArray replies = new JSONArray();
			for (JSONObject reply : LoginStandIn.each(r.getJSONArray("replies"))) {
				replies.put(reply(s, user, reply));
			}
			o.put("Peoplelist", people).put("replays", replies);
		}
		return o;
	}

	private static JSONObject reply(StandInServer s, JSONObject user, JSONObject reply) throws Exception {
		return new JSONObject().put("id", reply.getInt("id")).put("username", LoginStandIn.byId(s, reply.getString("userid")).getString("name"))
				.put("content", reply.getString("content")).put("sendDate", reply.getLong("sendDate"))
				.put("ismyself", reply.getString("userid").equals(user.getString("id")));
	}

	/** One more than the largest id of the records (key null) or of their replies. */
	private static int nextId(JSONArray records, String key) throws Exception {
		int max = 0;
		for (JSONObject r : LoginStandIn.each(records)) {
			max = Math.max(max, key == null ? r.getInt("id") : 0);
			for (int i = 0; key != null && i < r.getJSONArray(key).length(); i++) {
				max = Math.max(max, r.getJSONArray(key).getJSONObject(i).getInt("id"));
			}
		}
		return max + 1;
	}

	/** The seeded account whose passid (the login phone) is given, or null. */
	private static JSONObject account(StandInServer s, String passid) throws Exception {
		for (JSONObject a : LoginStandIn.each(s.seed.getJSONArray("accounts"))) {
			if (a.getString("passid").equals(passid)) {
				return a;
			}
		}
		return null;
	}
}
