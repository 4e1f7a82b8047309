/*
 * Loads daily attendance log entries for a date range and shows them through an IKqDayLogParent.
 * loadKqDayLog fills in today's date for any missing bound and sends the query to /ajaxKqQuery.do.
 * The SDK then calls doit, which reads the nested "r" object and its "rs" array. It converts each
 * element into an ActfrmKqDayLog and passes the list to showKqDayLogs.
 */
package cn.com.evdevan.android.kq.control;

import cn.com.evdevan.android.kq.itf.IKqDayLogParent;
import cn.com.evdevan.android.kq.model.ActfrmKqDayLog;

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

public class KqDayLogParentClient implements ICommunicateResultDealer{
	private IKqDayLogParent displayer;
	private String baseurl = "";
	/**
	 * Written by loadKqDayLog, but doit matches responses against the string literal rather than
	 * against this field.
	 */
	private String method;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


	public KqDayLogParentClient(final String serverUrl,final IKqDayLogParent displayer){
		this.displayer = displayer;
		this.baseurl = serverUrl + "/ajaxKqQuery.do";
	}

	/**
	 * A null fromDate or toDate is replaced by today's date in yyyy-MM-dd, so passing two nulls
	 * queries just today.
	 */
	public void loadKqDayLog(String fromDate,String toDate){
		this.method = "ajaxJybJSON_101QryKqDayLogOnIndex";
		Map<String, String> p = new HashMap<String, String>();
		String fd = fromDate == null ? sdf.format(new Date()) : fromDate;
		String td = toDate == null ? sdf.format(new Date()) : toDate;

		p.put("method", method);
		p.put("fromDate", fd);
		p.put("toDate", td);
		// The value that CommunicateWithServer.doit returns is only printed here. The response
		// data itself arrives later through the doit callback.
		System.out.println(CommunicateWithServer.doit(baseurl, p, this));
	}
	

	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.getRawJSONString());
		if ("ajaxJybJSON_101QryKqDayLogOnIndex".equals(r.getHttpCmdParameters().get("method"))) {
			String errCode = r.getErrorCode();
			if ("0".equals(errCode)) {
				// The payload is read with getTopsJSON("r"), unlike the other clients, which wrap
				// getResult().
				TopsJSonObject rr = r.getTopsJSON("r");
				List<TopsJSonObject> rs = rr.getTopsJSONList("rs");

				List<ActfrmKqDayLog> gs = new ArrayList<ActfrmKqDayLog>();
				// A null "rs" array gives an empty list. Entries that throw or parse to null are
				// skipped.
				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						ActfrmKqDayLog n = ActfrmKqDayLog.fromJson(rs.get(i));
						if (n != null) {
							gs.add(n);
						}
					} catch (Exception e) {
					}
				}
				System.out.println(gs.size());
				if (displayer != null){
					// On success this passes the server's own code and message rather than the
					// fixed "0" and empty string used by the sibling clients.
					displayer.showKqDayLogs(gs, r.getErrorCode(), r.getMsg()); 
				}
			}else{
				if (displayer != null) 
					displayer.showKqDayLogs(null, r.getErrorCode(), r.getMsg());
			}
		}
	}

}
