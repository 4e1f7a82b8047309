/*
 * Fetches the list of live open classes from the attendance endpoint and hands the parsed result
 * to an IOpenClassListDisplayer. loadOpenClassList sends the request with this object as the
 * result dealer, and the SDK then calls doit with the response. doit matches the request's method
 * name, parses each "liveOpenClasses" entry into an AndroidBeanOpenClass and reports the list, or
 * an error code and message, to the displayer.
 */
package cn.com.evdevan.android.kq.control;

import cn.com.evdevan.android.kq.itf.IOpenClassListDisplayer;
import cn.com.evdevan.android.kq.model.AndroidBeanOpenClass;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientOpenClassList implements ICommunicateResultDealer {
	private String serverUrl;
	private IOpenClassListDisplayer displayer;

	/**
	 * The endpoint path is added to the base URL here, so serverUrl must be given without
	 * "/ajaxKqJiju.do" or a trailing slash.
	 */
	public ClientOpenClassList(final String serverUrl, final IOpenClassListDisplayer displayer) {
		this.displayer = displayer;
		this.serverUrl = serverUrl + "/ajaxKqJiju.do";
	}

	public String currentCourse;

	public void loadOpenClassList() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_012QryOpenClassesByPhone");
		CommunicateWithServer.doit(serverUrl, p, this);
	}

	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.getRawJSONString());
		// Responses are filtered by the method parameter of the original request, so this dealer
		// ignores replies to any other command.
		if ("ajaxJybJSON_012QryOpenClassesByPhone".equals(r.getHttpCmdParameters().get("method"))) {
			String errCode = r.getErrorCode();
			if ("0".equals(errCode)) {
				TopsJSonObject rr = new TopsJSonObject(r.getResult());
				List<TopsJSonObject> rs = rr.getTopsJSONList("liveOpenClasses");

				List<AndroidBeanOpenClass> kqs = new ArrayList<AndroidBeanOpenClass>();
				// A null "liveOpenClasses" array yields an empty list. An entry whose parse throws
				// or returns null is dropped, and the rest are still delivered.
				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						AndroidBeanOpenClass n = AndroidBeanOpenClass.fromJson(rs.get(i));
						if (n != null) {
							kqs.add(n);
						}
					} catch (Exception e) {
					}
				}
				if (displayer != null) {
					// On success the displayer always gets a non-null list with code "0" and an
					// empty message. On failure, below, it gets a null list with the server's code
					// and message.
					displayer.loadOpenClassList(kqs, "0", "");
				}
			} else {
				if (displayer != null) {
					displayer.loadOpenClassList(null, r.getErrorCode(), r.getMsg());
				}
			}
		}
	}

}
