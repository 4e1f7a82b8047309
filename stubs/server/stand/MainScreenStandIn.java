/*
 * Stand-in for the school's duty-check pages (not the real service): actDutycheckPhone.do, address
 * code 114, which the duty-check screen (值日考勤) opens with the user's ticket. method=list answers
 * the page: the school's classes, the duty records kept so far, and a form whose script takes the
 * ids of the photos the app uploads (Phonesaveimg) and saves a record (Phonesave: method=save with
 * classid, content, picids); told it runs on Android (IsIphoneOrAndroid('Android'), which the screen
 * calls once a page has loaded), the script asks the screen for its photo buttons through the
 * initButton bridge (clickOnAndroid(2, title)). The photos themselves go to the file stand-in. State: the seed's
 * "dutyChecks".
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainScreenStandIn {

	public static void install(StandInServer s) {
		s.route("/actDutycheckPhone.do", q -> duty(s, q));
	}

	private static String duty(StandInServer s, StandInServer.Request q) throws Exception {
		JSONObject u = LoginStandIn.user(s, q);
		if (u == null) {
			return page("<p>请重新登录</p>");
		}
		JSONArray checks = s.seed.getJSONArray("dutyChecks");
		if ("save".equals(q.param("method"))) {
			String cls = className(s, q.param("classid"));
			if (cls == null || q.param("content") == null || q.param("content").trim().isEmpty()) {
				return page("<p>保存失败：请选择班级并填写检查内容</p>");
			}
			checks.put(new JSONObject().put("classid", q.param("classid")).put("content", q.param("content"))
					.put("picids", q.param("picids") == null ? "" : q.param("picids")).put("user", u.getString("id"))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		}
		StringBuilder body = new StringBuilder("<h3>值日检查</h3><ul>");
		for (JSONObject c : LoginStandIn.each(checks)) {
			body.append("<li>").append(c.getString("time")).append(' ').append(className(s, c.getString("classid"))).append(' ')
					.append(esc(c.getString("content"))).append(c.getString("picids").isEmpty() ? "" : " [图片 " + c.getString("picids") + "]")
					.append(' ').append(esc(LoginStandIn.byId(s, c.getString("user")).getString("name"))).append("</li>");
		}
		body.append("</ul><form id=\"f\" method=\"post\" action=\"actDutycheckPhone.do\"><input type=\"hidden\" name=\"method\" value=\"save\"/>")
				.append("<input type=\"hidden\" name=\"jybTicket\" value=\"").append(esc(q.param("jybTicket"))).append("\"/><select name=\"classid\">");
		for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
				body.append("<option value=\"").append(c.getString("id")).append("\">").append(c.getString("name")).append("</option>");
			}
		}
		body.append("</select><textarea name=\"content\"></textarea><input type=\"hidden\" name=\"picids\" id=\"picids\" value=\"\"/></form>")
				.append("<script>function IsIphoneOrAndroid(p){if(p=='Android'){window.initButton.clickOnAndroid(2,'值日检查');}}function Phonesaveimg(id){var e=document.getElementById('picids');")
				.append("e.value=e.value?e.value+','+id:id;}function Phonesave(){document.getElementById('f').submit();}")
				.append("function cancle(){document.getElementById('f').reset();}</script>");
		return page(body.toString());
	}

	private static String className(StandInServer s, String id) throws Exception {
		for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
				if (c.getString("id").equals(id)) {
					return c.getString("name");
				}
			}
		}
		return null;
	}

	private static String page(String body) {
		return "<html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>";
	}

	private static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
