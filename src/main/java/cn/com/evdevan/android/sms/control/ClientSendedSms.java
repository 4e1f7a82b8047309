/*
 * Lists the messages the current user has sent, page by page, and deletes them through
 * "/ajaxSmsHis.do", reporting to an ISendedSmsDisplayer. listNextPage raises curPage and requests
 * that page, loadFirstPage restarts at page 1, and doit routes each reply by its echoed "method"
 * parameter.
 */
package cn.com.evdevan.android.sms.control;

import cn.com.evdevan.android.sms.itf.ISendedSmsDisplayer;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmit;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientSendedSms implements ICommunicateResultDealer {
	private String serverUrl = "";
	private ISendedSmsDisplayer displayer;
	private int pagesize = 10;
	private int curPage = 0;

	public ClientSendedSms(String mywebappUrl, ISendedSmsDisplayer displayer) {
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
		myparams.put("method", "ajaxJybJSON_901LoadUserSubmit");
		myparams.put("pagesize", pagesize + "");
		myparams.put("page", curPage + "");
		CommunicateWithServer.doit(serverUrl, myparams, this);
	}

	public void removeSms(int id) {
		Map<String, String> myparams = new HashMap<String, String>();
		myparams.put("method", "ajaxJybJSON_102DeleteSms");
		myparams.put("id", "" + id);
		CommunicateWithServer.doit(serverUrl, myparams, this);
	}

	public void doit(TopsJSonObject result) {
		if ("ajaxJybJSON_901LoadUserSubmit".equals(result.getHttpCmdParameters().get("method"))) {
			if ("0".equals(result.getErrorCode())) {
				TopsJSonObject myresultJson = new TopsJSonObject(result.getResult());
				List<TopsJSonObject> myJsArr = myresultJson.getTopsJSONList("msgs");
				List<AndroidBeanSmsSubmit> mylistArr = new ArrayList<AndroidBeanSmsSubmit>();
				// Entries that throw or parse to null are skipped, and a missing "msgs" array
				// gives an empty list.
				for (int i = 0; myJsArr != null && i < myJsArr.size(); i++) {
					try {
						AndroidBeanSmsSubmit mydata = AndroidBeanSmsSubmit.fromJson(myJsArr.get(i));
						if (mydata == null) {
							continue;
						}
						mylistArr.add(mydata);
					} catch (Exception e) {
					}
				}
				if (displayer != null) {
					// Only the first page clears the shown list; later pages are appended.
					if (curPage == 1)
						displayer.clearSms();
					// The more-pages flag is totalRecordCount > curPage * pagesize: with 10
					// records in total, page 1 gives 10 > 10, which is false.
					displayer.listSms(mylistArr, myresultJson.getTopsInt("totalRecordCount", 0) > curPage * pagesize,
							"0", "");
				}
			} else {
				// On failure the displayer gets a null list, together with the server's error code
				// and message.
				if (displayer != null)
					displayer.listSms(null, true, result.getErrorCode(), result.getMsg());
			}
		} else if ("ajaxJybJSON_102DeleteSms".equals(result.getHttpCmdParameters().get("method"))) {
			if (displayer != null) {
				// The id of the deleted message comes from the request's own parameters.
				displayer.removeSentSmsResult(Integer.parseInt(result.getHttpCmdParameters().get("id")),
						result.getErrorCode(), result.getMsg());
			}
		}
	}
}
