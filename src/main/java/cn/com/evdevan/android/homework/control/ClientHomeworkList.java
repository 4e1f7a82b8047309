/*
 * Drives a paged homework list for a teacher or a student. loadCourse fetches course names,
 * loadFirstPage and refresh restart paging, listNextPage fetches the next page, and removeHomework
 * deletes one item. Every request goes to the same ajaxHomework.do URL with this object as
 * callback, and doit routes each reply by the method name echoed in its request parameters.
 * curPage and currentCourse are shared between the request methods and doit, which uses curPage to
 * clear the list on page one and to work out whether more pages remain.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkListDisplayer;
import cn.com.evdevan.android.homework.model.AndroidBeanHomework;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.StringUtil;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientHomeworkList implements ICommunicateResultDealer {
	private String serverUrl = "";
	private int pagesize = 10;
	private int curPage = 0;
	private IHomeworkListDisplayer displayer;
	public String currentCourse;
	private boolean isTeacher;

	public ClientHomeworkList(String serverUrl, IHomeworkListDisplayer in,
			boolean isTeacher) {
		displayer = in;
		this.serverUrl = serverUrl + "/ajaxHomework.do";
		this.isTeacher = isTeacher;
	}

	public void loadCourse() {
		Map<String, String> params = new HashMap<String, String>();
		String methodName = "m101LoadCourseNameByTeacher";
		if (!isTeacher) {
			methodName = "m102LoadCourseNameByStudent";
		}
		params.put("method", methodName);
		CommunicateWithServer.doit(serverUrl, params, this);
	}

	public void refresh() {
		// Resetting to 0 makes the next call request page 1 and keeps the current course filter.
		curPage = 0;
		listNextPage();
	}

	public void loadFirstPage(String courseName) {
		currentCourse = courseName;
		curPage = 0;
		listNextPage();
	}

	public void listNextPage() {
		// The increment comes before the request, so pages are numbered from 1.
		curPage++;
		Map<String, String> params = new HashMap<String, String>();
		String methodName = "m103LoadHomeworkByTeacherByPhone";
		if (!isTeacher) {
			methodName = "m104LoadHomeworkByStudentByPhone";
		}
		params.put("method", methodName);
		params.put("pagesize", "" + pagesize);
		params.put("page", "" + curPage);
		// A null course sends no courseName parameter at all.
		if (currentCourse != null)
			params.put("courseName", StringUtil.toUtf8(currentCourse));
		CommunicateWithServer.doit(serverUrl, params, this);
	}

	public void removeHomework(int id) {
		Map<String, String> params = new HashMap<String, String>();
		String methodName = "m203DeleteHomework";
		params.put("method", methodName);
		params.put("homeworkId", "" + id);
		CommunicateWithServer.doit(serverUrl, params, this);
	}

	@Override
	public void doit(TopsJSonObject response) {
		SDKLog.debug(serverUrl + "?method="
				+ response.getHttpCmdParameters().get("method") + "="
				+ response.toString());
		if ("m101LoadCourseNameByTeacher".equals(response
				.getHttpCmdParameters().get("method"))
				|| "m102LoadCourseNameByStudent".equals(response
						.getHttpCmdParameters().get("method"))) {
			if (!"0".equals(response.getErrorCode())) {
				if (displayer != null) {
					displayer.listCourses(null, response.getErrorCode(),
							response.getMsg());
				}
			} else {
				List<String> result = new ArrayList<String>();
				List<TopsJSonObject> rr = response.getResultSetObject();
				// A missing result set gives an empty course list, not a null one.
				for (int i = 0; rr != null && i < rr.size(); i++) {
					result.add(rr.get(i).getTopsString("courseName"));
				}
				if (displayer != null) {
					displayer.listCourses(result, response.getErrorCode(),
							response.getMsg());
				}
			}
		} else if ("m103LoadHomeworkByTeacherByPhone".equals(response
				.getHttpCmdParameters().get("method"))
				|| "m104LoadHomeworkByStudentByPhone".equals(response
						.getHttpCmdParameters().get("method"))) {
			// On error the list is null and the more-pages flag is true.
			if (!"0".equals(response.getErrorCode())) {
				if (displayer != null) {
					displayer.listHomework(null, true, response.getErrorCode(),
							response.getMsg());
				}
			} else {
				TopsJSonObject rr = new TopsJSonObject(response.getResult());
				List<TopsJSonObject> rs = rr.getTopsJSONList("homeworks");

				List<AndroidBeanHomework> homeworks = new ArrayList<AndroidBeanHomework>();
				// A row that throws or yields null is left out, so a page may hold fewer than
				// pagesize items.
				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						AndroidBeanHomework homework = AndroidBeanHomework
								.fromJson(rs.get(i));
						if (homework != null) {
							homeworks.add(homework);
						}
					} catch (Exception e) {

					}
				}
				SDKLog.debug("hw=" + homeworks.size());
				if (displayer != null) {
					// curPage is read when the reply arrives, so it matches the requested page
					// only if no other listNextPage call was made in between.
					if (curPage == 1) {
						displayer.clearHomeworkList();
					}
					// More pages remain while the total exceeds pages loaded times pagesize. With
					// 25 records, page 2 gives 25 > 20 (true) and page 3 gives 25 > 30 (false).
					displayer.listHomework(homeworks, rr.getTopsInt(
							"totalRecordCount", 0) > curPage * pagesize, "0",
							"");
				}
			}
		} else if ("m203DeleteHomework".equals(response.getHttpCmdParameters()
				.get("method"))) {
			if (displayer != null) {
				// The deleted id comes from the echoed request parameters. The displayer gets it
				// with the server's error code whether or not the deletion succeeded.
				displayer.removeHomework(Integer.parseInt(response
						.getHttpCmdParameters().get("homeworkId")), response
						.getErrorCode(), response.getMsg());
			}
		}
	}

}
