/*
 * Stand-in for the school office system (not the real service): chooseschool.jsp (address code 26)
 * answers the office host of a school, "NULL" for a school without one, and the office's web login
 * /webapp/webhome/applogin takes the form the app posts (loginName, password, schoolid, usertype) and
 * answers the office's home page or a refusal, from the seed's "office".
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeStandIn {

	public static void install(StandInServer s) throws Exception {
		JSONObject office = s.seed.getJSONObject("office");
		s.route("/chooseschool.jsp", q -> office.getJSONObject("schools").has(or(q.param("schoolid")))
				? s.base().substring("http://".length()) : "NULL");
		s.route("/webapp/webhome/applogin", q -> login(office, q));
	}

	private static String login(JSONObject office, StandInServer.Request q) throws Exception {
		String school = or(q.param("schoolid"));
		JSONArray users = office.getJSONObject("schools").optJSONArray(school);
		for (int i = 0; users != null && office.getString("appPassword").equals(q.param("password")) && i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("loginName").equals(q.param("loginName")) && u.getString("usertype").equals(q.param("usertype"))) {
				return "<html><body><h3>数字化校园管理系统</h3><p>欢迎，" + u.getString("name") + "</p></body></html>";
			}
		}
		return "<html><body><h3>数字化校园管理系统</h3><p>登录失败：账号或密码错误</p></body></html>";
	}

	private static String or(String v) {
		return v == null ? "" : v;
	}
}
