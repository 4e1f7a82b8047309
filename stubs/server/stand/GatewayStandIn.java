/*
 * Stand-in for the API gateway (not the real service): address code 20, and 22 on the same path,
 * "…/api/rest/oauth". The app posts a form with appkey, method, v, req (a JSON object) and sign;
 * any sign is accepted. Replies are {"msgcode":"0000","msg":…,"body":[…]}, or another msgcode
 * with a msg for a refused request. Each gateway method is a handler chosen by the request's
 * "method": an area adds its own in its stand-in class with GatewayStandIn.of(s).method(name,
 * handler). This class answers "mobile.urls", the URL list the app refreshes its address
 * setting from, pointing every address at this server.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.yxt.BaseUrl;

public class GatewayStandIn {

	public interface Method {
		/** req is the request's "req" object; the answer is the whole reply (see ok/refuse). */
		JSONObject answer(JSONObject req, StandInServer.Request q) throws Exception;
	}

	private static final Map<StandInServer, GatewayStandIn> GATEWAYS = new WeakHashMap<>();

	private final Map<String, Method> methods = new HashMap<>();

	public static void install(StandInServer s) {
		of(s).method("mobile.urls", (req, q) -> urls(s.base(), req.optString("type")));
	}

	/** The gateway of a server, its route added on first use. */
	public static synchronized GatewayStandIn of(StandInServer s) {
		GatewayStandIn g = GATEWAYS.get(s);
		if (g == null) {
			g = new GatewayStandIn();
			GATEWAYS.put(s, g);
			s.route("/api/rest/oauth", g::answer);
		}
		return g;
	}

	public synchronized GatewayStandIn method(String name, Method m) {
		methods.put(name, m);
		return this;
	}

	public static JSONObject ok(JSONArray body) throws Exception {
		return new JSONObject().put("msgcode", "0000").put("msg", "成功").put("body", body);
	}

	public static JSONObject refuse(String msgcode, String msg) throws Exception {
		return new JSONObject().put("msgcode", msgcode).put("msg", msg);
	}

	private Object answer(StandInServer.Request q) throws Exception {
		Method m;
		synchronized (this) {
			m = methods.get(q.param("method"));
		}
		if (m == null) {
			return refuse("0001", "未知的接口 " + q.param("method")).toString();
		}
		String req = q.param("req");
		return m.answer(req == null || req.isEmpty() ? new JSONObject() : new JSONObject(req), q).toString();
	}

	/**
	 * type "ALL" lists every address code (121 and 125 too), a code lists that one; each http
	 * address points at base with its path kept. Values that are not http addresses (the push
	 * host and port) are left out, so the app keeps what its setting holds for them.
	 */
	private static JSONObject urls(String base, String type) throws Exception {
		JSONArray urls = new JSONArray();
		String[] codes = CloudUrls.getCodes();
		for (int i = 0; i < codes.length; i++) {
			add(urls, type, codes[i], CloudUrls.getUrl(i), base);
		}
		codes = BaseUrl.getCodes();
		for (int i = 0; i < codes.length; i++) {
			add(urls, type, codes[i], BaseUrl.getUrl(100 + i), base);
		}
		// BaseUrl holds 121 and 125 beside its code list; only this list brings them to the app
		for (int code : new int[] { 121, 125 }) {
			add(urls, type, "" + code, BaseUrl.getUrl(code), base);
		}
		if (urls.length() == 0) {
			return refuse("0001", "没有类型为 " + type + " 的接口地址");
		}
		return ok(new JSONArray().put(new JSONObject().put("urls", urls)));
	}

	private static void add(JSONArray urls, String type, String code, String preset, String base) throws Exception {
		if ((CloudUrls.URLSTYPE.equals(type) || code.equals(type)) && preset != null && preset.startsWith("http")) {
			urls.put(new JSONObject().put("code", code).put("url", AddressSetting.rebase(preset, base)));
		}
	}
}
