/*
 * Fetches attendance statistics for one class and passes a single AndroidBeankqStatistics to an
 * IkqStatisticsListDisplayer. loadKQList sends the class id and the public fromDate field to
 * /ajaxKqQuery.do. The SDK then calls doit, which parses the result object and reports it, or
 * reports the error code and message.
 */
package cn.com.evdevan.android.kq.control;

import cn.com.evdevan.android.kq.itf.IkqStatisticsListDisplayer;
import cn.com.evdevan.android.kq.model.AndroidBeankqStatistics;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.Map;

public class ClientkqStatisticsList implements ICommunicateResultDealer {
	private String serverUrl = "";
	private IkqStatisticsListDisplayer displayer;

	/**
	 * fromDate starts as an empty string, so a request made before anyone sets it sends an empty
	 * fromDate rather than null.
	 */
	public ClientkqStatisticsList(final String serverUrl, final IkqStatisticsListDisplayer displayer) {
		this.displayer = displayer;
		this.serverUrl = serverUrl + "/ajaxKqQuery.do";
		this.fromDate = "";
	}

	public String currentCourse;
	/**
	 * Must be set before loadKQList is called, because that method reads the field instead of
	 * taking a date argument.
	 */
	public String fromDate;

	public void loadKQList(String classid) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_014StatisticsKqByPhone");
		p.put("classid", classid);
		p.put("fromDate", this.fromDate);
		System.out.println(this.serverUrl);
		CommunicateWithServer.doit(serverUrl, p, this);
	}

	@Override
	public void doit(TopsJSonObject r) {
		// This class logs toString() of the response, while the other clients log
		// getRawJSONString().
		SDKLog.debug(r.toString());
		if ("ajaxJybJSON_014StatisticsKqByPhone".equals(r.getHttpCmdParameters().get("method"))) {
			String errCode = r.getErrorCode();
			if ("0".equals(errCode)) {
				TopsJSonObject rr = new TopsJSonObject(r.getResult());
				// Starts as an empty bean, so if fromJson throws, the displayer still gets a
				// non-null object with default field values and code "0".
				AndroidBeankqStatistics n = new AndroidBeankqStatistics();
				try {
					n = AndroidBeankqStatistics.fromJson(rr);
				} catch (Exception e) {
				}
				if (displayer != null) {
					displayer.loadKQStatisticsList(n, "0", "");
				}
			} else {
				// On an error code the displayer receives null, together with the server's code
				// and message.
				if (displayer != null) {
					displayer.loadKQStatisticsList(null, r.getErrorCode(), r.getMsg());
				}
			}
		}
	}

}
