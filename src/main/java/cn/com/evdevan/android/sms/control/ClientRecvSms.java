/*
 * Lists the current user's received messages page by page and deletes single ones through
 * "/ajaxSmsHis.do", reporting to an IRecvSmsDisplayer. CommunicateWithServer delivers each reply
 * to doit, which routes it by the echoed "method" parameter. curPage is shared: loadFirstPage
 * resets it, listNextPage raises it before sending, and doit uses it to clear the list on page 1
 * and to judge whether more pages exist.
 */
package cn.com.evdevan.android.sms.control;

import cn.com.evdevan.android.sms.itf.IRecvSmsDisplayer;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmitDetail;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientRecvSms implements ICommunicateResultDealer {
	private String serverUrl = "";
	private IRecvSmsDisplayer displayer;
	private int pagesize = 10;
	private int curPage = 0;

	public ClientRecvSms(String mywebappUrl, IRecvSmsDisplayer displayer) {
		this.displayer = displayer;
		serverUrl = mywebappUrl + "/ajaxSmsHis.do";
	}

	public void loadFirstPage() {
		curPage = 0;
		listNextPage();
	}

	public void listNextPage() {
		curPage++;
		Map<String, String> myparams = new HashMap<String, String>();
		myparams.put("method", "ajaxJybJSON_902LoadUserRecv");
		myparams.put("pagesize", pagesize + "");
		myparams.put("page", curPage + "");
		myparams.put("properties", "msgContent,sendTime,toUserId,toUserName,senderUserName");
		CommunicateWithServer.doit(serverUrl, myparams, this);
	}

	public void removeSms(int id) {
		Map<String, String> myparams = new HashMap<String, String>();
		myparams.put("method", "ajaxJybJSON_101DeleteSmsRecv");
		myparams.put("id", "" + id);
		CommunicateWithServer.doit(serverUrl, myparams, this);
	}

	public void doit(TopsJSonObject result) {
		SDKLog.debug(serverUrl + "?method=" + result.getHttpCmdParameters().get("method") + "=" + result.toString());
		if ("ajaxJybJSON_902LoadUserRecv".equals(result.getHttpCmdParameters().get("method"))) {
			if ("0".equals(result.getErrorCode())) {
				TopsJSonObject myresultJson = new TopsJSonObject(result.getResult());
				List<TopsJSonObject> myJsArr = myresultJson.getTopsJSONList("msgs");
				List<AndroidBeanSmsSubmitDetail> mylistArr = new ArrayList<AndroidBeanSmsSubmitDetail>();
				// Entries that throw or parse to null are dropped, and a missing "msgs" array
				// gives an empty list.
				for (int i = 0; myJsArr != null && i < myJsArr.size(); i++) {
					try {
						AndroidBeanSmsSubmitDetail mydata = AndroidBeanSmsSubmitDetail.fromJson(myJsArr.get(i));
						if (mydata == null) {
							continue;
						}
						mylistArr.add(mydata);
					} catch (Exception e) {
					}
				}
				if (displayer != null) {
					if (curPage == 1)
						displayer.clearSmsRecv();
					// More pages remain when totalRecordCount > curPage * pagesize: 25 records
					// give true after page 2 (25 > 20) and false after page 3 (25 > 30).
					displayer.listSmsRecv(mylistArr, myresultJson.getTopsInt("totalRecordCount", 0) > curPage * pagesize,
							"0", "");
				}
			} else {
				// Sets curPage to one below the failed request's "page" parameter, so the next
				// listNextPage asks for that page again.
				curPage = Integer.parseInt(result.getHttpCmdParameters().get("page")) - 1;
				if (displayer != null)
					displayer.listSmsRecv(null, true, result.getErrorCode(), result.getMsg());
			}
		} else if ("ajaxJybJSON_101DeleteSmsRecv".equals(result.getHttpCmdParameters().get("method"))) {
			// The deleted id is read back from the request's parameters, so the displayer learns
			// which message the result belongs to.
			if (displayer != null)
				displayer.removeRecvSmsResult(
						Integer.parseInt(result.getHttpCmdParameters().get("id")), 
						result.getErrorCode(), result.getMsg());
		}
	}
}
