/*
 * Assembles the five form fields of one API call. The entry and the key/value pairs become the req
 * JSON text, that exact text is signed, and keys and vals are exposed as parallel arrays that
 * PostToServer posts to url.
 */
package cn.com.ixvelor.yxt.network2015;

import cn.com.ixvelor.utils.CryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用API接口的一次请求：appkey、method、v、req(JSON)与sign
 */
public class APIPostToServerBean {

	private static final String APPKEY = "YOUR_APP_KEY";
	private static final String SECRET = "YOUR_APP_SECRET";
	private static final String V = "1.0";

	public final String url;
	/**
	 * Parallel to vals: keys[i] is the form name of vals[i], so the two orders must stay the same.
	 */
	public final String[] keys = { "appkey", "method", "v", "req", "sign" };
	public final String[] vals;

	/**
	 * req is {"entry":entry, jsonkeys[i]:jsonvalues[i]...}; a null value leaves its key out. The
	 * sign is MD5 of secret + appkey, method, req and v as name-value pairs + secret.
	 */
	public APIPostToServerBean(String url, String method, String entry, String[] jsonkeys,
			String[] jsonvalues) {
		this.url = url;
		JSONObject req = new JSONObject();
		try {
			req.put("entry", entry);
			// The loop stops at the shorter array. For example, keys {type, ver} with values {ALL}
			// put only type into req.
			for (int i = 0; i < jsonkeys.length && i < jsonvalues.length; i++) {
				req.put(jsonkeys[i], jsonvalues[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = req.toString();
		// The hash covers the exact req string, so any change to the JSON text also changes the
		// sign.
		String sign = CryptUtils.MD5(SECRET + "appkey" + APPKEY + "method" + method + "req" + json
				+ "v" + V + SECRET);
		vals = new String[] { APPKEY, method, V, json, sign };
	}
}
