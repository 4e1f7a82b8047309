/*
 * Loads the per-student progress of a homework. getList sends m105LoadHomeworkDetail with students
 * included, and doit turns the students array of the reply into AndroidBeanHomeworkPro items for
 * the displayer.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkPros;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkPro;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientHomeworkPros implements ICommunicateResultDealer {
	private String serverUrl = "";

	private IHomeworkPros displayer;

	public ClientHomeworkPros(String serverUrl, IHomeworkPros homeworkpros) {
		displayer = homeworkpros;
		this.serverUrl = serverUrl + "/ajaxHomework.do";
	}

	public void getList(int which, int homeWorkId, boolean isteacher) {
		Map<String, String> params = new HashMap<String, String>();
		// Only a positive which is sent, as finishremark; 0 or less leaves that filter out.
		if (which > 0)
			params.put("finishremark", which + "");
		params.put("homeworkId", homeWorkId + "");
		params.put("withStudent", "true");
		// Non-teachers also send studentId all; withStudent is true for both roles.
		if (!isteacher)
			params.put("studentId", "all");
		params.put("method", "m105LoadHomeworkDetail");
		CommunicateWithServer.doit(serverUrl, params, this);
	}

	@Override
	public void doit(TopsJSonObject response) {
		SDKLog.debug(response.toString());
		if ("m105LoadHomeworkDetail"
				.equals(response.getHttpCmdParameters().get("method"))) {
			// An error reply reaches the displayer as a null list with the server's code and
			// message.
			if (!"0".equals(response.getErrorCode())) {
				if (displayer != null) {
					displayer.listPro(null, response.getErrorCode(),
							response.getMsg());
				}
			} else {
				TopsJSonObject rr = response.getResultObject();

				List<TopsJSonObject> rs = rr.getTopsJSONList("students");

				List<AndroidBeanHomeworkPro> result = new ArrayList<AndroidBeanHomeworkPro>();
				// Rows that throw or yield null are skipped, and a missing students array gives an
				// empty list rather than null.
				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						AndroidBeanHomeworkPro hw = AndroidBeanHomeworkPro
								.fromJson(rs.get(i));
						if (hw != null) {
							result.add(hw);
						}
					} catch (Exception e) {
					}
				}
				if (displayer != null) {
					displayer.listPro(result, response.getErrorCode(),
							response.getMsg());
				}
			}
		}
	}

}
