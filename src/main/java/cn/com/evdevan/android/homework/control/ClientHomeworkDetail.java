/*
 * Loads one homework's detail as soon as the object is built: the constructor sends
 * m105LoadHomeworkDetail to ajaxHomework.do with this object as callback. doit turns the reply
 * into an AndroidBeanHomework for the displayer.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkDetailDisplayer;
import cn.com.evdevan.android.homework.model.AndroidBeanHomework;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.Map;

public class ClientHomeworkDetail implements ICommunicateResultDealer {
	private String serverUrl = "";
	private IHomeworkDetailDisplayer displayer;
	public String currentCourse;
	private boolean isTeacher;
	private int hwId = 0;

	public ClientHomeworkDetail(String serverUrl, IHomeworkDetailDisplayer in,
			boolean isTeacher, int hwId) {
		displayer = in;
		// The base URL gains /ajaxHomework.do here, and that full URL is used for the request and
		// for logging.
		this.serverUrl = serverUrl + "/ajaxHomework.do";
		this.isTeacher = isTeacher;
		this.hwId = hwId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "m105LoadHomeworkDetail");
		params.put("homeworkId", "" + hwId);
		// Teachers ask for the student list along with the homework; students send false.
		params.put("withStudent", "" + this.isTeacher);

		params.put("__showActionMethod", "true");
		CommunicateWithServer.doit(this.serverUrl, params, this);
	}

	@Override
	public void doit(TopsJSonObject response) {
		SDKLog.debug(serverUrl + "?method="
				+ response.getHttpCmdParameters().get("method") + "="
				+ response.toString());
		// Replies for any other method are ignored. An error code other than 0 reaches the
		// displayer with a null homework so it can show the message.
		if ("m105LoadHomeworkDetail".equals(response.getHttpCmdParameters()
				.get("method"))) {
			if (!"0".equals(response.getErrorCode())) {
				if (displayer != null) {
					displayer.showHomework(null, response.getErrorCode(),
							response.getMsg());
				}
			} else {
				if (displayer != null) {
					displayer.showHomework(AndroidBeanHomework
							.fromJson(response.getResultObject()), response
							.getErrorCode(), response.getMsg());
				}
			}
		}
	}
}
