/*
 * Sends a "smsToUser" request carrying user ids, message text, sender name and an optional planned
 * time. It then passes the server's error code and message to an IHomeworkSms receipt callback.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkSms;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ClientHomeworkSms implements ICommunicateResultDealer {
	/**
	 * The pattern has no year, so a planned time of 5 March 14:07 is sent as "03-05 14:07".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm"); 
	private String serverUrl = "";
	private IHomeworkSms displayer;
	
	public ClientHomeworkSms(String url,IHomeworkSms d){
		displayer = d;
		serverUrl = url + "/ajaxHomework.do";
	}
	
	public void add(
			String userids,String content,Date plantime,String username){
		Map<String,String> p = new HashMap<String,String>();
		
		p.put("method", "smsToUser");
		p.put("userIds", userids);
		p.put("content", content);
		// With a null plantime the parameter is left out entirely rather than sent empty.
		if(plantime!=null){
			p.put("plantime",sdf.format(plantime));
		}
		p.put("username", username);
		
		CommunicateWithServer.doit(serverUrl,p, this);
	}
	
	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.toString());
		// Only responses whose echoed method is "smsToUser" reach the callback; any other response
		// is logged and dropped.
		if("smsToUser".equals(r.getHttpCmdParameters().get("method"))){
			if(displayer!=null) displayer.receipt(r.getErrorCode(), r.getMsg());
		}
	}

}
