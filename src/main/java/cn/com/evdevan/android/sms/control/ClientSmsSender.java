/*
 * Sends one message through "/ajaxSmsSender.do" to any mix of classes, departments, groups and
 * individual users, then reports the server's error code and message to an ISmsSender. send turns
 * the recipient sets into request parameters, and doit handles the reply that
 * CommunicateWithServer passes back.
 */
package cn.com.evdevan.android.sms.control;

import cn.com.evdevan.android.sms.itf.ISmsSender;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.StringUtil;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClientSmsSender implements ICommunicateResultDealer {
	private String serverUrl = "";
	private ISmsSender displayer;
	private int pagesize = 10;
	private int curPage = 0;

	public ClientSmsSender(String mywebappUrl, ISmsSender displayer) {
		this.displayer = displayer;
		serverUrl = mywebappUrl + "/ajaxSmsSender.do";
	}

	/**
	 * None of the five sets may be null, since each is read with addAll or size. An empty class,
	 * department or group set leaves out its parameter, while "userids" is always sent and is
	 * empty when there are no students or teachers.
	 */
	public void send(String msgContent, Set<String> clsids, Set<String> stuids, Set<String> deptids ,Set<String> teacherids, Set<String> groupids) {
		Map<String, String> myparams = new HashMap<String, String>();
		myparams.put("method", "ajaxJybJSON_101SendSms");
		// students and teachers are both sent as plain user ids
		Set<String> userids = new HashSet<String>();
		// Because the ids go into a HashSet, an id present in both stuids and teacherids is sent
		// once.
		userids.addAll(stuids);
		userids.addAll(teacherids);
		if (userids.size() > 0)
			myparams.put("userids", StringUtil.toString(userids));
		else
			myparams.put("userids", "");
		if (clsids.size() > 0)
			myparams.put("clsids", StringUtil.toString(clsids));
		if (deptids.size() > 0)
			myparams.put("deptids", StringUtil.toString(deptids));
		if (groupids.size() > 0)
			myparams.put("groupids", StringUtil.toString(groupids));
		myparams.put("send2MySelf", "true");
		try {
			myparams.put("content", URLEncoder.encode(msgContent, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CommunicateWithServer.doit(serverUrl, myparams, this);
	}

	public void doit(TopsJSonObject result) {
		if ("ajaxJybJSON_101SendSms".equals(result.getHttpCmdParameters().get("method"))) {
			if (displayer != null)
				displayer.showSmsSendResult(result.getErrorCode(), result.getMsg());
		}
	}
}
