/*
 * Stand-in for the API gateway's video methods (not the real service), added to GatewayStandIn:
 * org.list (a teacher's classes), contact.list (the students of a class, with a parent's mobile),
 * and mobile.video by entry: "sun" the campus live videos a subscribed user may watch, "vid" the
 * school's gate cameras, "kqv" a student's attendance check-ins with their clips. Seed: the shared
 * school, grades, accounts and users, and the key "video" (subscribers, rooms with their opening
 * days and hours, cameras, clips). Stream and clip addresses point at this server; the clip
 * address holds the camera, the GMT+8 hour folders and the minute, as the app's players expect.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class VideoStandIn {

	public static void install(StandInServer s) {
		GatewayStandIn.of(s).method("org.list", (req, q) -> classes(s, req))
				.method("contact.list", (req, q) -> students(s, req))
				.method("mobile.video", (req, q) -> {
					switch (req.optString("entry")) {
					case "sun":
						return rooms(s, req.optString("userid"));
					case "vid":
						return cameras(s, req.optString("schoolid"));
					case "kqv":
						return clips(s, req.optString("userid"), req.optString("schoolid"));
					}
					return GatewayStandIn.refuse("0001", "未知的entry " + req.optString("entry"));
				});
	}

	/** The classes of the account's teacher users: {id, ro (the role), ne (the class name)}. */
	private static JSONObject classes(StandInServer s, JSONObject req) throws Exception {
		if (!school(s).equals(req.optString("schoolid"))) {
			return GatewayStandIn.refuse("0002", "学校不存在");
		}
		JSONObject account = null;
		for (JSONObject a : each(s.seed.getJSONArray("accounts"))) {
			if (a.getString("passid").equals(req.optString("account"))) {
				account = a;
			}
		}
		if (account == null) {
			return GatewayStandIn.refuse("0003", "账号不存在");
		}
		JSONArray body = new JSONArray();
		for (JSONObject u : each(s.seed.getJSONArray("users"))) {
			if ("教师".equals(u.getString("role")) && strings(account.getJSONArray("users")).contains(u.getString("id"))) {
				for (String c : strings(u.getJSONArray("classes"))) {
					body.put(new JSONObject().put("id", c).put("ro", u.getString("role")).put("ne", className(s, c)));
				}
			}
		}
		return GatewayStandIn.ok(body);
	}

	/** The students of a class: {id, xm (name), xb (sex), mb (a parent's mobile)}. */
	private static JSONObject students(StandInServer s, JSONObject req) throws Exception {
		JSONArray body = new JSONArray();
		for (JSONObject u : each(s.seed.getJSONArray("users"))) {
			if ("学生".equals(u.getString("role")) && u.getString("class").equals(req.optString("classid"))) {
				JSONObject row = new JSONObject().put("id", u.getString("id")).put("xm", u.getString("name")).put("xb", u.optString("sex"));
				for (JSONObject p : each(s.seed.getJSONArray("users"))) {
					if (u.getString("id").equals(p.optString("child"))) {
						row.put("mb", p.optString("mobile"));
					}
				}
				body.put(row);
			}
		}
		return GatewayStandIn.ok(body);
	}

	/** The live videos of the user's school: rooms of no class, or of the user's (or child's) class. */
	private static JSONObject rooms(StandInServer s, String userid) throws Exception {
		JSONObject video = s.seed.getJSONObject("video");
		JSONObject user = user(s, userid);
		if (user == null || !strings(video.getJSONArray("subscribers")).contains(userid)) {
			return GatewayStandIn.refuse("1001", "未订阅阳光校园业务");
		}
		List<String> classes = new ArrayList<>();
		if (user.has("classes")) {
			classes = strings(user.getJSONArray("classes"));
		} else if (user.has("child")) {
			classes.add(user(s, user.getString("child")).getString("class"));
		} else if (user.has("class")) {
			classes.add(user.getString("class"));
		}
		JSONArray sun = new JSONArray();
		for (JSONObject r : each(video.getJSONArray("rooms"))) {
			if (!r.has("class") || classes.contains(r.getString("class"))) {
				JSONObject row = new JSONObject().put("id", r.getInt("id")).put("clsName", r.getString("clsName"))
						.put("url", s.base() + r.getString("path")).put("schoolid", school(s)).put("mptype", r.getString("mptype"));
				for (String k : new String[] { "day", "fromTime", "toTime" }) {
					if (r.has(k)) {
						row.put(k, r.getInt(k));
					}
				}
				sun.put(row);
			}
		}
		return GatewayStandIn.ok(new JSONArray().put(new JSONObject().put("sunVedios", sun)));
	}

	/** The school's gate cameras: the clip folder's address and {id, posi, type} per camera. */
	private static JSONObject cameras(StandInServer s, String schoolid) throws Exception {
		if (!school(s).equals(schoolid)) {
			return GatewayStandIn.refuse("0002", "学校不存在");
		}
		JSONArray rs = new JSONArray();
		for (JSONObject c : each(s.seed.getJSONObject("video").getJSONArray("cameras"))) {
			rs.put(new JSONObject().put("id", c.getString("id")).put("posi", c.getString("posi")).put("type", c.getString("type")));
		}
		return GatewayStandIn.ok(new JSONArray().put(new JSONObject().put("url", s.base() + "/kqvideo/").put("rs", rs)));
	}

	/** A student's check-ins in time order, each with the clip of its camera and minute. */
	private static JSONObject clips(StandInServer s, String userid, String schoolid) throws Exception {
		if (!school(s).equals(schoolid)) {
			return GatewayStandIn.refuse("0002", "学校不存在");
		}
		JSONObject student = user(s, userid);
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm"), folders = new SimpleDateFormat("yyyy/MM/dd/HH/");
		time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		folders.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		JSONArray rs = new JSONArray();
		String from = "", to = "";
		List<JSONObject> all = each(s.seed.getJSONObject("video").getJSONArray("clips"));
		all.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
		for (JSONObject c : all) {
			if (c.getString("student").equals(userid)) {
				long ms = time.parse(c.getString("time")).getTime();
				long minute = ms / 60000;
				String day = c.getString("time").substring(0, 10);
				from = from.isEmpty() || day.compareTo(from) < 0 ? day : from;
				to = day.compareTo(to) > 0 ? day : to;
				rs.put(new JSONObject().put("kqid", c.getString("kqid")).put("atttime", ms).put("inOut", c.getString("inOut"))
						.put("username", student.getString("name")).put("clsid", student.getString("class"))
						.put("videoId", c.getString("camera") + "-" + minute)
						.put("videoUrl", s.base() + "/kqvideo/" + c.getString("camera") + "/" + folders.format(ms) + minute + ".mp4"));
			}
		}
		return GatewayStandIn.ok(new JSONArray().put(new JSONObject().put("kqfromdate", from).put("kqtodate", to).put("rs", rs)));
	}

	private static String school(StandInServer s) throws Exception {
		return s.seed.getJSONObject("school").getString("id");
	}

	private static String className(StandInServer s, String id) throws Exception {
		for (JSONObject g : each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : each(g.getJSONArray("classes"))) {
				if (c.getString("id").equals(id)) {
					return c.getString("name");
				}
			}
		}
		return id;
	}

	private static JSONObject user(StandInServer s, String id) throws Exception {
		for (JSONObject u : each(s.seed.getJSONArray("users"))) {
			if (u.getString("id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static List<String> strings(JSONArray a) throws Exception {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getString(i));
		}
		return l;
	}

	private static List<JSONObject> each(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}
}
