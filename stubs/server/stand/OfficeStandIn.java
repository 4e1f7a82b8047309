/*
 * Stand-in for the school office system (not the real service): chooseschool.jsp (address code 26)
 * answers the office host of a school of the seed's "office", "NULL" for a school without one, and the
 * office's web login /webapp/webhome/applogin takes the form the app posts (loginName, password,
 * schoolid, usertype: 0 学生, 1 教师, 2 家长) and answers the office's home page for a seeded account
 * with a user of that role, or a refusal.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeStandIn {

	private static final String[] ROLES = { "学生", "教师", "家长" };

	public static void install(StandInServer s) throws Exception {
		JSONObject office = s.seed.getJSONObject("office");
		s.route("/chooseschool.jsp", q -> has(office.getJSONArray("schools"), or(q.param("schoolid")))
				? s.base().substring("http://".length()) : "NULL");
		s.route("/webapp/webhome/applogin", q -> login(s.seed, q));
	}

	private static String login(JSONObject seed, StandInServer.Request q) throws Exception {
		JSONObject office = seed.getJSONObject("office");
		String name = null;
		if (has(office.getJSONArray("schools"), or(q.param("schoolid"))) && office.getString("appPassword").equals(q.param("password"))) {
			String role = or(q.param("usertype")).matches("[012]") ? ROLES[Integer.parseInt(q.param("usertype"))] : "";
			for (JSONObject a : LoginStandIn.each(seed.getJSONArray("accounts"))) {
				if (a.getString("passid").equals(q.param("loginName"))) {
					for (JSONObject u : LoginStandIn.each(seed.getJSONArray("users"))) {
						if (has(a.getJSONArray("users"), u.getString("id")) && role.equals(u.getString("role"))) {
							name = u.getString("name");
						}
					}
				}
			}
		}
		return "<html><body><h3>数字化校园管理系统</h3><p>" + (name == null ? "登录失败：账号或密码错误" : "欢迎，" + name) + "</p></body></html>";
	}

	private static boolean has(JSONArray list, String value) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static String or(String v) {
		return v == null ? "" : v;
	}
}
