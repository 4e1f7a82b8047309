/*
 * Requests attendance detail records for one student and passes them to an IkqListDisplayer. There
 * are three load methods, and all of them send the same command, ajaxJybJSON_002QryWeekKqDetail,
 * to /ajaxKqQuery.do. They differ only in the date range they put in the request. The SDK delivers
 * each response to doit, which parses the "rs" array into AndroidBeankq objects and reports either
 * the list or the error to the displayer.
 */
package cn.com.evdevan.android.kq.control;

import cn.com.evdevan.android.kq.itf.IkqListDisplayer;
import cn.com.evdevan.android.kq.model.AndroidBeankq;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientkqList implements ICommunicateResultDealer {
	/**
	 * Formats today's date as yyyy-MM-dd for loadToDayKQ. It is static, so all instances share it.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String serverUrl = "";
	private IkqListDisplayer displayer;
	
	/**
	 * Sent as the studentid parameter on every request. It is public, so it can be changed between
	 * calls.
	 */
	public String studentid;
	
	public ClientkqList(final String serverUrl, final IkqListDisplayer displayer, final String studentid) {
		this.displayer = displayer;
		this.serverUrl = serverUrl+"/ajaxKqQuery.do";
		this.studentid = studentid;
	}

	public String currentCourse;

	/**
	 * Both dates are sent exactly as given, so they should already be in whatever format the
	 * server expects, such as yyyy-MM-dd.
	 */
	public void loadKQList(final String fromDate, final String toDate) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_002QryWeekKqDetail");
		p.put("studentid", this.studentid);
		p.put("fromDate", fromDate);
		p.put("toDate", toDate);
		System.out.println(this.serverUrl);
		CommunicateWithServer.doit(serverUrl, p, this);
	}
	
	/**
	 * Sends no date parameters at all, which leaves the range to the server. Its response goes
	 * through the same doit branch as the dated requests.
	 */
	public void loadVideoKQList() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_002QryWeekKqDetail");
		p.put("studentid", this.studentid);
		CommunicateWithServer.doit(serverUrl, p, this);
	}
	
	/**
	 * Both fromDate and toDate are set to today's date, which makes the query a one-day range.
	 */
	public void loadToDayKQ() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_002QryWeekKqDetail");
		p.put("studentid", this.studentid);
		p.put("fromDate", sdf.format(new Date()));
		p.put("toDate",sdf.format(new Date()) );
		System.out.println(this.serverUrl);
		CommunicateWithServer.doit(serverUrl, p, this);
	}
	
	

	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.getRawJSONString());
		// All three load methods share this method name, so doit cannot tell which of them
		// produced a given response.
		if ("ajaxJybJSON_002QryWeekKqDetail".equals(r.getHttpCmdParameters().get("method"))) {
			String errCode = r.getErrorCode();
			if ("0".equals(errCode)) {
				TopsJSonObject rr = new TopsJSonObject(r.getResult());
				List<TopsJSonObject> rs = rr.getTopsJSONList("rs");

				List<AndroidBeankq> kqs = new ArrayList<AndroidBeankq>();
				// A null "rs" array gives an empty list. Entries that throw or parse to null are
				// skipped one by one.
				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						AndroidBeankq n = AndroidBeankq.fromJson(rs.get(i));
						if (n != null) {
							kqs.add(n);
						}
					} catch (Exception e) {
					}
				}
				if (displayer != null) {
					// On success the list is non-null, the code is "0" and the message is empty.
					// On error the list is null, with the server's code and message.
					displayer.loadKQList(kqs, "0", "");
				}
			} else {
				if (displayer != null) {
					displayer.loadKQList(null, r.getErrorCode(), r.getMsg());
				}
			}
		}
	}

}
