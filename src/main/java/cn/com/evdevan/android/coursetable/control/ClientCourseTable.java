/*
 * Requests class or teacher timetables from the server and routes the replies to an
 * ICourseTableShower. Both load methods post to the same endpoint and differ only in the method
 * parameter, passing this object as the result handler. doit reads that parameter back from the
 * response to choose the parser and display callback. The isTeacher constructor argument is not
 * stored.
 */
package cn.com.evdevan.android.coursetable.control;

import cn.com.evdevan.android.coursetable.itf.ICourseTableShower;
import cn.com.evdevan.android.coursetable.model.AndroidBeanClassCourseTable;
import cn.com.evdevan.android.coursetable.model.AndroidBeanTeacherCourseTable;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程表
 *
 */
public class ClientCourseTable implements ICommunicateResultDealer {

	// 服务器的URL
	/**
	 * 服务器的URL
	 */
	private String serverUrl = "";
	// 显示产品的界面
	private ICourseTableShower displayer;

	/**
	 * @param serverUrl
	 *            服务器的地址，比如http://server.example:8180
	 */
	public ClientCourseTable(String serverUrl, ICourseTableShower displayer,
			boolean isTeacher) {
		this.displayer = displayer;
		// The path is appended with its own leading slash, so the base address is expected without
		// a trailing slash.
		this.serverUrl = serverUrl + "/ajaxLoaderSchoolCourseInfo.do";
		// the parameter isTeacher is not used
	}

	/**
	 * 加载某教师的课程表
	 * 
	 * @param teacherid  教师的ID
	 */
	public void loadTeacherCourseTable(String teacherid) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_LoadTeacherCourseTable");
		// A null id leaves the parameter out rather than sending it empty.
		if (teacherid != null)
			p.put("teacherid", teacherid);
		CommunicateWithServer.doit(serverUrl, p, this);
	}

	/**
	 * 加载某班级的课程表
	 * 
	 * @param clsid  班级的ID
	 */
	public void loadClassCourseTable(String clsid) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_LoadClassCourseTable");
		if (clsid != null)
			p.put("clsid", clsid);
		// The value returned by the send call is printed to standard output; the timetable itself
		// is delivered through doit.
		System.out.println(CommunicateWithServer.doit(serverUrl, p, this));
	}

	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.toString());
		if ("ajaxJybJSON_LoadTeacherCourseTable".equals(r.getHttpCmdParameters()
				.get("method"))) {
			if ("0".equals(r.getErrorCode())) {
				AndroidBeanTeacherCourseTable ct=AndroidBeanTeacherCourseTable.fromJson(r.getResultObject());
				if(displayer!=null)
					this.displayer.showTeacherCourseTable(ct,r.getErrorCode(), r.getMsg());
			}else{
				if(displayer!=null)//Failed
					this.displayer.showTeacherCourseTable(null,r.getErrorCode(), r.getMsg());
			}
		}else	if ("ajaxJybJSON_LoadClassCourseTable".equals(r.getHttpCmdParameters()
				.get("method"))) {
			if ("0".equals(r.getErrorCode())) {
				AndroidBeanClassCourseTable ct=AndroidBeanClassCourseTable.fromJson(r.getResultObject());
				if(displayer!=null)
					this.displayer.showClassCourseTable(ct,r.getErrorCode(), r.getMsg());
			}else{
				if(displayer!=null)//Failed
					this.displayer.showClassCourseTable(null,r.getErrorCode(), r.getMsg());
			}
		}
	}

}
