/*
 * Stand-in for the school server's notices (not the real service): …/ajaxJybNotice.do with m101LoadOrgNoticesPage
 * (the school's notices, newest first, paged), m104ReadNotice (counts the read), m403LoadComment (paged, newest
 * first) and m401Comment (stores it), from the seed's "notices".
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NoticeStandIn {

	public static void install(StandInServer s) {
		s.route("/ajaxJybNotice.do", q -> {
			JSONObject user = LoginStandIn.user(s, q);
			if (user == null) {
				return LoginStandIn.refuse("99", "请重新登录");
			}
			String method = q.param("method");
			if ("m101LoadOrgNoticesPage".equals(method)) {
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject n : LoginStandIn.each(s.seed.getJSONArray("notices"))) {
					mine.add(summary(n));
				}
				mine.sort((a, b) -> Long.compare(b.optLong("createDate"), a.optLong("createDate")));
				return page(mine, q, "notices");
			}
			JSONObject notice = notice(s, q.param("noticeId"));
			if (notice == null) {
				return LoginStandIn.refuse("1", "通知不存在");
			}
			JSONArray comments = notice.getJSONArray("comments");
			if ("m104ReadNotice".equals(method)) {
				notice.put("readCount", notice.optInt("readCount") + 1);
				return LoginStandIn.ok("r", summary(notice));
			}
			if ("m403LoadComment".equals(method)) {
				List<JSONObject> list = new ArrayList<>();
				for (JSONObject c : LoginStandIn.each(comments)) {
					list.add(0, c);
				}
				return page(list, q, "comments");
			}
			if ("m401Comment".equals(method)) {
				String text = LoginStandIn.text(q, "comment");
				if (text == null || text.trim().isEmpty()) {
					return LoginStandIn.refuse("1", "评论内容不能为空");
				}
				JSONObject c = new JSONObject().put("id", notice.getLong("id") * 1000 + comments.length() + 1)
						.put("userName", user.getString("name")).put("comment", text).put("createDate", System.currentTimeMillis());
				comments.put(c);
				return LoginStandIn.ok("r", c);
			}
			return LoginStandIn.refuse("1", "unknown method " + method);
		});
	}

	private static JSONObject notice(StandInServer s, String id) throws Exception {
		for (JSONObject n : LoginStandIn.each(s.seed.getJSONArray("notices"))) {
			if (String.valueOf(n.getLong("id")).equals(id)) {
				return n;
			}
		}
		return null;
	}

	/** The notice as the app reads it: its fields with the counts worked out. */
	private static JSONObject summary(JSONObject n) throws Exception {
		JSONObject r = new JSONObject(n.toString());
		r.remove("comments");
		r.put("commentCount", n.getJSONArray("comments").length());
		r.put("fileCount", n.getJSONArray("files").length());
		return r;
	}

	private static String page(List<JSONObject> all, StandInServer.Request q, String key) throws Exception {
		int size = Integer.parseInt(q.param("pagesize"));
		int page = Integer.parseInt(q.param("page"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			rows.put(all.get(i));
		}
		return LoginStandIn.ok("r", new JSONObject().put(key, rows).put("totalRecordCount", all.size()));
	}
}
