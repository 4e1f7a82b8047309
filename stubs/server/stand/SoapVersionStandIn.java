/*
 * Stand-in for the SOAP 1.1 version service (not the real service) that XmlService.CheckVersion2 calls
 * (W01SplashB): operation "call" whose "request" holds ROOT/REQUESTMESSAGE (TYPE CheckVersion, version,
 * NAME). The reply's return text is ROOT/RESPONSEMESSAGE with ErrCode "0" when the client's version is
 * not older than the seed's "versionService" entry of that NAME, "2" (update offered) or "1" (update
 * required, "force") when it is older, "9" for an unknown NAME or type; ErrMsg says which.
 */
package stand;

import org.json.JSONObject;

public class SoapVersionStandIn {

	public static void install(StandInServer s) {
		s.route("/VerService", q -> {
			VideoPlatformStandIn.El call = VideoPlatformStandIn.parse(q.body).kid("Body").kids.values().iterator().next();
			VideoPlatformStandIn.El req = VideoPlatformStandIn.parse(call.get("request").getBytes("UTF-8")).kid("REQUESTMESSAGE");
			JSONObject app = s.seed.getJSONObject("versionService").optJSONObject(req.get("NAME"));
			String code, msg;
			if (app == null || !"CheckVersion".equals(req.get("TYPE"))) {
				code = "9";
				msg = "未知的应用或请求";
			} else if (StartStandIn.compare(app.getString("ver"), req.get("version")) > 0) {
				code = app.getBoolean("force") ? "1" : "2";
				msg = "最新版本 " + app.getString("ver");
			} else {
				code = "0";
				msg = "已是最新版本";
			}
			String ret = "<ROOT><RESPONSEMESSAGE><ErrCode>" + code + "</ErrCode><ErrMsg>" + msg
					+ "</ErrMsg><OutputsXMLString></OutputsXMLString></RESPONSEMESSAGE></ROOT>";
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><ns:callResponse xmlns:ns=\"" + call.ns + "\"><return>" + ret.replace("&", "&amp;").replace("<", "&lt;")
					+ "</return></ns:callResponse></soap:Body></soap:Envelope>";
		});
	}
}
