/*
 * Loads one sent message and its details from "/ajaxSmsHis.do", using the id given at
 * construction, and shows it through an ISendedSmsDetailDisplayer. refresh can be called again to
 * re-fetch the message. Each reply arrives in doit, which ignores results for any other method.
 */
package cn.com.evdevan.android.sms.control;

import cn.com.evdevan.android.sms.itf.ISendedSmsDetailDisplayer;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmit;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.Map;

public class ClientSendedSmsDetail implements ICommunicateResultDealer {
	private String serverUrl = "";
	private ISendedSmsDetailDisplayer displayer;
	private int id = 0;

	public ClientSendedSmsDetail(String mywebappUrl, ISendedSmsDetailDisplayer displayer, int id) {
		this.displayer = displayer;
		serverUrl = mywebappUrl + "/ajaxSmsHis.do";
		this.id = id;
	}

	public void refresh() {
		Map<String, String> myparams = new HashMap<String, String>();
		myparams.put("method", "ajaxJybJSON_003LoadSmsDetail");
		myparams.put("id", "" + id);
		// Sends the withoutUnReply flag and limits the returned properties to "details".
		myparams.put("withoutUnReply", "true");
		myparams.put("properties", "details");
		CommunicateWithServer.doit(serverUrl, myparams, this);
	}

	public void doit(TopsJSonObject result) {
		if ("ajaxJybJSON_003LoadSmsDetail".equals(result.getHttpCmdParameters().get("method"))) {
			if ("0".equals(result.getErrorCode())) {
				TopsJSonObject myresultJson = new TopsJSonObject(result.getResult());
				// The whole result object is parsed as the message; on error the displayer gets
				// null with the server's code and message.
				AndroidBeanSmsSubmit mydata = AndroidBeanSmsSubmit.fromJson(myresultJson);
				if (displayer != null)
					displayer.showSmsDetail(mydata, "0", "");
			} else {
				if (displayer != null)
					displayer.showSmsDetail(null, result.getErrorCode(), result.getMsg());
			}
		}
	}
}
