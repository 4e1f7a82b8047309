/*
 * Sends one reply to the received message whose id is fixed at construction, through
 * "/ajaxSmsSender.do", and passes the server's error code and message to an
 * IRecvSmsReplyDisplayer. reply builds the request, and doit handles the answer that
 * CommunicateWithServer hands back.
 */
package cn.com.evdevan.android.sms.control;

import cn.com.evdevan.android.sms.itf.IRecvSmsReplyDisplayer;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ClientRecvSmsReply implements ICommunicateResultDealer {
	private String serverUrl = "";
	private IRecvSmsReplyDisplayer displayer;
	private int id = 0;

	public ClientRecvSmsReply(String mywebappUrl, IRecvSmsReplyDisplayer displayer, int id) {
		this.displayer = displayer;
		serverUrl = mywebappUrl + "/ajaxSmsSender.do";
		this.id = id;
	}

	public void reply(String content) {
		Map<String, String> myparams = new HashMap<String, String>();
		myparams.put("method", "ajaxJybJSON_104ReplaySms");
		myparams.put("id", id + "");
		myparams.put("wherefrom", "android");
		try {
			// The content is URL-encoded as UTF-8 before it goes into the parameters; if encoding
			// threw, the request would go out without "content".
			myparams.put("content", URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CommunicateWithServer.doit(serverUrl, myparams, this);
	}

	public void doit(TopsJSonObject result) {
		if ("ajaxJybJSON_104ReplaySms".equals(result.getHttpCmdParameters().get("method"))) {
			if (displayer != null)
				displayer.showReplyResult(result.getErrorCode(), result.getMsg());
		}
	}
}
