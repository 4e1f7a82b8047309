/*
 * Stand-in for the school server's login and organisation calls (not the real service), under
 * …/commonbackground: ajaxLoginSystem.do (password login, role choice), ajaxLoaderSchoolOrgnization.do
 * (the user's grades and classes), ajaxGroup.do (the user's groups), ajaxLoaderCommonUserInfo.do
 * (students or parents of a class) and ajaxLoaderSchoolTeacher.do (the school's teachers).
 * Replies use the envelope {"code":"0","msg":...,"r":{...},"rs":[...]}; a refusal has another code
 * and a message. Seed keys: school, grades (with classes), accounts (passid, password, users),
 * users (role 教师 with classes and courses, 家长 with child, 学生 with class), groups (members).
 * A login's ticket names the user in later requests (jybTicket): other areas' stand-ins find it
 * with user(s, q).
 */
package stand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoginStandIn {

	public static void install(StandInServer s) {
		s.route("/ajaxLoginSystem.do", q -> login(s, q));
		s.route("/ajaxLoaderSchoolOrgnization.do", q -> {
			JSONObject u = user(s, q);
			return u == null ? refuse("99", "请重新登录") : ok("rs", grades(s, u));
		});
		s.route("/ajaxGroup.do", q -> {
			JSONObject u = user(s, q);
			if (u == null) {
				return refuse("99", "请重新登录");
			}
			JSONArray rs = new JSONArray();
			for (JSONObject g : each(s.seed.getJSONArray("groups"))) {
				if (contains(g.getJSONArray("members"), u.getString("id"))) {
					rs.put(row(g));
				}
			}
			return ok("rs", rs);
		});
		s.route("/ajaxLoaderCommonUserInfo.do", q -> {
			if (user(s, q) == null) {
				return refuse("99", "请重新登录");
			}
			String role = text(q, "userrole");
			JSONArray rs = new JSONArray();
			for (JSONObject u : each(s.seed.getJSONArray("users"))) {
				// A student is in a class; a parent by the child's class.
				String cls = u.has("child") ? byId(s, u.getString("child")).getString("class") : u.optString("class");
				if (u.getString("role").equals(role) && cls.equals(q.param("orgid"))) {
					rs.put(row(u));
				}
			}
			return ok("rs", rs);
		});
		s.route("/ajaxLoaderSchoolTeacher.do", q -> {
			if (user(s, q) == null) {
				return refuse("99", "请重新登录");
			}
			String school = q.param("schoolid");
			JSONArray rs = new JSONArray();
			for (JSONObject u : each(s.seed.getJSONArray("users"))) {
				if (u.getString("role").equals("教师") && (school == null || school.equals(s.seed.getJSONObject("school").getString("id")))) {
					rs.put(row(u));
				}
			}
			return ok("rs", rs);
		});
	}

	private static Object login(StandInServer s, StandInServer.Request q) throws JSONException {
		String method = q.param("method");
		if ("ajaxJybJSON_002PassLogin".equals(method)) {
			JSONObject account = account(s, q.param("passid"));
			if (account == null || !account.getString("password").equals(q.param("userpwd"))) {
				return refuse("1", "用户名或密码错误");
			}
			if (account.optBoolean("firstLogin")) {
				return refuse("14", "首次登录，请修改密码");
			}
			JSONArray users = account.getJSONArray("users");
			// The account's roles, one role too: the client chooses one and sends this key back with it.
			// A parent's role is named after the child (the app reads the role's name as the child's).
			String key = UUID.randomUUID().toString();
			state(s, "loginKeys").put(key, account.getString("passid"));
			JSONObject school = s.seed.getJSONObject("school");
			JSONArray rs = new JSONArray();
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = byId(s, users.getString(i));
				String name = u.has("child") ? byId(s, u.getString("child")).getString("name") : u.getString("name");
				rs.put(new JSONObject().put("userid", u.getString("id")).put("username", name)
						.put("orgid", school.getString("id")).put("orgname", school.getString("name")).put("orgtype", "学校")
						.put("orgstate", "1").put("userrole", u.getString("role")).put("userLoginId", account.getString("passid"))
						.put("orgSecondType", school.getString("type")));
			}
			return new JSONObject().put("code", "0").put("msg", key).put("rs", rs).toString();
		}
		if ("ajaxJybJSON_011SelectLoginOrgAndUser".equals(method)) {
			String passid = state(s, "loginKeys").optString(String.valueOf(q.param("key")), null);
			if (passid == null) {
				return refuse("2", "登录已过期，请重新登录");
			}
			for (JSONObject a : each(s.seed.getJSONArray("accounts"))) {
				if (a.getString("passid").equals(passid) && contains(a.getJSONArray("users"), q.param("userid"))) {
					return ok("r", loginUser(s, a, byId(s, q.param("userid"))));
				}
			}
			return refuse("3", "没有该身份");
		}
		if ("ajaxJybJSON_003ChangePwd".equals(method)) {
			JSONObject account = account(s, q.param("passid"));
			if (account == null || !account.getString("password").equals(q.param("userpwd"))) {
				return refuse("1", "原密码错误");
			}
			account.put("password", q.param("newpwd")).remove("firstLogin");
			return ok("r", new JSONObject());
		}
		return refuse("9", "不支持的操作");
	}

	/** The logged-in user, with a new ticket, as the app's UserInfo and UserLoginInfo read it. */
	private static JSONObject loginUser(StandInServer s, JSONObject account, JSONObject u) throws JSONException {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		state(s, "sessions").put(ticket, u.getString("id"));
		JSONObject school = s.seed.getJSONObject("school");
		boolean parent = u.has("child");
		JSONArray classes = parent ? new JSONArray().put(byId(s, u.getString("child")).getString("class")) : u.getJSONArray("classes");
		JSONArray depts = new JSONArray();
		for (int i = 0; i < classes.length(); i++) {
			depts.put(new JSONObject().put("orgid", classes.getString(i)).put("orgname", className(s, classes.getString(i))).put("orgtype", "班级")
					.put("role", u.getString("role")).put("userIndicade", "").put("inDate", ""));
		}
		JSONObject detail = new JSONObject().put("userid", u.getString("id"))
				.put("relateUserId", parent ? u.getString("child") : u.getString("id")).put("username", u.getString("name"))
				.put("orgType", "学校").put("orgId", school.getString("id")).put("orgName", school.getString("name"))
				.put("orgSecondType", school.getString("type")).put("depts", depts);
		return new JSONObject().put("passid", account.getString("passid")).put("ticket", ticket).put("userid", u.getString("id"))
				.put("username", u.getString("name")).put("sex", u.optString("sex")).put("loginOrgId", school.getString("id"))
				.put("userroles", u.getString("role")).put("schoolType", school.getString("type"))
				.put("schoolName", school.getString("name")).put("userPhotoUrl", "").put("mobile", u.optString("mobile"))
				.put("email", "").put("mobile2", "").put("tel", "").put("card", "").put("logintype", "android").put("detail", detail);
	}

	/** The grades of the user's classes (a teacher's own, a parent's child's), each with those classes. */
	private static JSONArray grades(StandInServer s, JSONObject u) throws JSONException {
		JSONArray mine = u.has("child") ? new JSONArray().put(byId(s, u.getString("child")).getString("class"))
				: u.optJSONArray("classes");
		JSONArray rs = new JSONArray();
		for (JSONObject g : each(s.seed.getJSONArray("grades"))) {
			JSONArray children = new JSONArray();
			for (JSONObject c : each(g.getJSONArray("classes"))) {
				if (contains(mine, c.getString("id"))) {
					children.put(row(c).put("type", "班级"));
				}
			}
			if (children.length() > 0) {
				rs.put(row(g).put("type", "年级").put("children", children));
			}
		}
		return rs;
	}

	private static String className(StandInServer s, String id) throws JSONException {
		for (JSONObject g : each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : each(g.getJSONArray("classes"))) {
				if (c.getString("id").equals(id)) {
					return c.getString("name");
				}
			}
		}
		return null;
	}

	private static JSONObject row(JSONObject o) throws JSONException {
		return new JSONObject().put("id", o.getString("id")).put("name", o.getString("name"));
	}

	private static JSONObject state(StandInServer s, String key) throws JSONException {
		if (!s.seed.has(key)) {
			s.seed.put(key, new JSONObject());
		}
		return s.seed.getJSONObject(key);
	}

	/** The seeded account of a login name (passid), or null. */
	public static JSONObject account(StandInServer s, String passid) throws JSONException {
		for (JSONObject a : each(s.seed.getJSONArray("accounts"))) {
			if (a.getString("passid").equals(passid)) {
				return a;
			}
		}
		return null;
	}

	/** The seeded user that the request's jybTicket was given to, or null. */
	public static JSONObject user(StandInServer s, StandInServer.Request q) throws JSONException {
		return user(s, q.param("jybTicket"));
	}

	/** The seeded user that ticket was given to, or null. */
	public static JSONObject user(StandInServer s, String ticket) throws JSONException {
		String id = state(s, "sessions").optString(String.valueOf(ticket), null);
		return id == null ? null : byId(s, id);
	}

	/** A seeded user by id, or null. */
	public static JSONObject byId(StandInServer s, String id) throws JSONException {
		for (JSONObject u : each(s.seed.getJSONArray("users"))) {
			if (u.getString("id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** A value that the app URL-encoded itself before its form encoding (StringUtil.toUtf8, URLEncoder). */
	public static String text(StandInServer.Request q, String key) {
		String v = q.param(key);
		return v == null ? null : URLDecoder.decode(v, StandardCharsets.UTF_8);
	}

	/** A success reply with the result under key ("r" or "rs"). */
	public static String ok(String key, Object value) throws JSONException {
		return new JSONObject().put("code", "0").put("msg", "").put(key, value).toString();
	}

	public static String refuse(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).toString();
	}

	static boolean contains(JSONArray a, String v) throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.getString(i).equals(v)) {
				return true;
			}
		}
		return false;
	}

	static Iterable<JSONObject> each(JSONArray a) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}
}
