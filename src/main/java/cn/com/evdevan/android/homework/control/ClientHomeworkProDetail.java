/*
 * Shows and updates one student's task progress on one homework. taskList requests the tasks with
 * m105LoadHomeworkByTaskDetail, and taskFinish marks one task finished with m208FinishTask. doit
 * hands each reply to the displayer according to the method name echoed in the request.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkProDetail;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkProDetail;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientHomeworkProDetail implements ICommunicateResultDealer {

	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
	private String serverUrl = "";
	private IHomeworkProDetail displayer;

	public ClientHomeworkProDetail(String serverUrl, IHomeworkProDetail in) {
		displayer = in;
		this.serverUrl = serverUrl + "/ajaxHomework.do";
	}

	public void taskList(int homeworkid, String studentid) {
		Map<String, String> params = new HashMap<String, String>();
		String methodName = "m105LoadHomeworkByTaskDetail";
		params.put("method", methodName);
		params.put("homeworkId", "" + homeworkid);
		params.put("studentId", studentid);
		CommunicateWithServer.doit(serverUrl, params, this);
	}

	/**
	 * accounts is sent as onetaskaccountsfor and the remark as finishremark; studentid goes into
	 * the map as given.
	 */
	public void taskFinish(int homeworkid, String studentid, int taskid,
			int accounts, String remark) {
		Map<String, String> params = new HashMap<String, String>();
		String methodName = "m208FinishTask";
		params.put("method", methodName);
		params.put("homeworkId", "" + homeworkid);
		params.put("studentId", studentid);
		params.put("taskid", "" + taskid);
		params.put("onetaskaccountsfor", "" + accounts);
		if (remark != null)
			params.put("finishremark", remark);
		CommunicateWithServer.doit(serverUrl, params, this);
	}

	@Override
	public void doit(TopsJSonObject response) {
		SDKLog.debug(response.toString());
		if ("m105LoadHomeworkByTaskDetail".equals(response
				.getHttpCmdParameters().get("method"))) {
			if (!"0".equals(response.getErrorCode())) {
				if (displayer != null) {
					displayer.taskList(null, response.getErrorCode(),
							response.getMsg());
				}
			} else {
				ArrayList<AndroidBeanHomeworkProDetail> result = new ArrayList<AndroidBeanHomeworkProDetail>();
				TopsJSonObject ret = response.getResultObject();
				// The homework id comes from the reply, not the request, and is -1 when the id
				// field is missing; every task bean is built with it.
				int homeworkid = ret.getTopsInt("id", -1);
				List<TopsJSonObject> rr = ret.getTopsJSONList("tasks");
				// Unlike the other lists, task rows are parsed without a try block or null check,
				// so an exception from fromJson leaves doit before the displayer is called.
				for (int i = 0; rr != null && i < rr.size(); i++) {
					result.add(AndroidBeanHomeworkProDetail.fromJson(rr.get(i),
							homeworkid));
				}
				if (displayer != null) {
					displayer.taskList(result, response.getErrorCode(),
							response.getMsg());
				}
			}
		} else if ("m208FinishTask".equals(response.getHttpCmdParameters().get(
				"method"))) {
			// Only the error code and message are passed on; no task list is reloaded here.
			if (displayer != null) {
				displayer.taskFinish(response.getErrorCode(),
						response.getMsg());
			}
		}
	}
}
