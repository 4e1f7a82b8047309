/*
 * Fetches a teacher's daily attendance logs and related class list from the server and hands the
 * parsed results to an IKqDayLogTeacher. Each load method posts a parameter map through
 * CommunicateWithServer with this object as the result dealer. doit then picks a branch by the
 * echoed "method" parameter and treats error code "0" as success. It passes the displayer either a
 * list or null, plus the code and message.
 */
package cn.com.evdevan.android.kq.control;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.kq.itf.IKqDayLogTeacher;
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

public class KqDayLogTeacherClient implements ICommunicateResultDealer {
	private IKqDayLogTeacher displayer;
	private static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private String serverUrl="";
	public KqDayLogTeacherClient(String serverUrl,IKqDayLogTeacher displayer) {
		this.displayer=displayer;
		this.serverUrl=serverUrl;
	}
	public void loadKqDayLog(String fromDate,String toDate,String classId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "ajaxJybJSON_101QryKqDayLogOnIndex");
		// A null date falls back to today in yyyy-MM-dd form, so passing both as null asks for
		// today's logs only.
		if (fromDate==null) fromDate=sdf.format(new Date());
		if (toDate==null) toDate=sdf.format(new Date());
		params.put("fromDate", fromDate);
		params.put("toDate", toDate);
		params.put("classid", classId);
	   System.out.println ("loadKqDayLog") ;
	   String url=serverUrl+"/ajaxKqQuery.do";
	   String rc=CommunicateWithServer.doit(url, params, this);
		System.out.println (rc) ;
	}
	public void loadClsByTeacher() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "ajaxJybJSON_LoadMyRelativeGrades");
		String url=serverUrl+"/ajaxLoaderSchoolOrgnization.do";
		CommunicateWithServer.doit(url, params,this);
	}
	@Override
	public void doit(TopsJSonObject response) {
		SDKLog.debug(response.getRawJSONString());
		// The branch is chosen by the request's own method parameter, so a new request type needs
		// a matching string here or its response is dropped.
		if(("ajaxJybJSON_101QryKqDayLogOnIndex").equals(response.getHttpCmdParameters().get("method"))){
			if("0".equals(response.getErrorCode())){
				
				// Day-log rows sit under r.rs, not in the result set that the class-list branch
				// reads.
				TopsJSonObject r=response.getTopsJSON("r");
				List<TopsJSonObject> rs=r.getTopsJSONList("rs");

				List<ActfrmKqDayLog> gs=new ArrayList<ActfrmKqDayLog>();
				
				// Rows that parse to null or throw are dropped, so the list may be shorter than rs
				// or empty; a missing rs gives an empty list.
				for (int i=0;(rs!=null)&& i<rs.size();i++) {
					try {
						ActfrmKqDayLog keyvalue = ActfrmKqDayLog.fromJson(rs.get(i));
						if (keyvalue != null) {
							gs.add(keyvalue);
						}
					} catch (Exception e) {
					}
				}
				if(displayer!=null) displayer.showKqDayLogs(gs, response.getErrorCode(), response.getMsg());
			}else{
				if(displayer!=null) displayer.showKqDayLogs(null, response.getErrorCode(), response.getMsg());			}
		} else if ("ajaxJybJSON_LoadMyRelativeGrades".equals(response.getHttpCmdParameters().get("method"))) {
			if ("0".equals(response.getErrorCode())) {
				List<TopsJSonObject> rs=response.getResultSetObject();
				List<AndroidBeanOrgnization> grades = new ArrayList<AndroidBeanOrgnization>();
				for (int i=0;(rs!=null)&& i<rs.size();i++) {
					try {
						AndroidBeanOrgnization org = AndroidBeanOrgnization.fromJson(rs.get(i));
						if (org != null) {
							grades.add(org);
						}
					} catch (Exception e) {
					}
				}
				if(displayer!=null) {
					// On success this always reports code "0" and an empty message, not the
					// server's message.
					displayer.showMyCls(grades, "0", "");
				}
			} else {
				if (displayer != null)
					displayer.showMyCls(null, response.getErrorCode(), response.getMsg());
			}
		}
	}
}
