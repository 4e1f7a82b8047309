/*
 * Drives the exam list screen: it loads the classes and course names a user can pick, then pages
 * through the exams for a chosen class and course, sending each result to the displayer. Every
 * request passes this object as the result handler, and doit routes each reply by the method
 * parameter it was sent with. Paging state lives in curPage, curCourseName and curClsid, so
 * loadFirstPage must run before listNextPage, and each later listNextPage call asks for the next
 * page of the same query. Class data comes from the server URL, while courses and exams come from
 * the grade URL.
 */
package cn.com.evdevan.android.grade.control;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.grade.itf.IGradeList;
import cn.com.evdevan.android.grade.model.AndroidBeanTest;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 调用流程 1：new 2：loadFirstPage(coursename,clsid)
 * 3(人为滚动界面): listNextPage()
 * 
 */
public class ClientGradeList implements ICommunicateResultDealer {

	private IGradeList displayer;
	private String serverUrl = "";
	private String gradeUrl = "";
	/**
	 * Rows per page; doit also uses it to decide whether more pages remain.
	 */
	private int pagesize = 10;
	/**
	 * Number of the last page requested, counting from 1; it is 0 before the first request.
	 */
	private int curPage = 0;
	private String curCourseName;
	private String curClsid;
	private boolean isTeacher;

	public ClientGradeList(String serverUrl,String gradeUrl, IGradeList displayer,boolean isTeacher) {
		this.displayer = displayer;
		this.serverUrl = serverUrl;
		this.gradeUrl = gradeUrl;
		this.isTeacher = isTeacher;
	}

	public void loadClsByTeacher() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_LoadMyRelativeGrades");
		CommunicateWithServer.doit(this.serverUrl+"/ajaxLoaderSchoolOrgnization.do", p, this);
	}

	public void loadCourses() {
		Map<String, String> p = new HashMap<String, String>();
        p.put("method","ajaxGetkmListJson");
        CommunicateWithServer.doit(this.gradeUrl+"/actTblStudentTestPhone.do", p, this);
	}

	/**
	 * Resets paging to the start of a new course and class; the reply to this first request also
	 * clears the displayer's old list.
	 */
	public void loadFirstPage(String coursename, String clsid) {
		curClsid = clsid;
		curCourseName = coursename;
		curPage = 0;
		listNextPage();
	}


	public void listNextPage() {
		// curPage is advanced before the request; an error reply rolls it back so the next call
		// asks for the same page again.
		curPage++;
		Map<String, String> p = new HashMap<String, String>();

		// The literal "统考成绩" course name switches to the exam-type list, which is not filtered by
		// course; any other name asks for that course's exams.
		if("统考成绩".equals(curCourseName)){
			p.put("method", "ajaxGetTestTypeByClassId");
		}else{
			p.put("method", "ajaxGetTestByClassIdAndCourse");
			p.put("course", curCourseName);
		}
		// A null or empty class id is left out of the request rather than sent blank.
		if (curClsid != null && !"".equals(curClsid)) {
			p.put("classId", curClsid);
		}

		p.put("pagesize", "" + pagesize);
		p.put("page", "" + curPage);
		CommunicateWithServer.doit(this.gradeUrl+"/ajaxMobileScore.do", p, this);
	}

	public void doit(TopsJSonObject r) {

		SDKLog.debug(r.toString());
		// One handler serves all four requests, matching each reply on the method name it was sent
		// with.
		if ("ajaxJybJSON_LoadMyRelativeGrades".equals(r.getHttpCmdParameters()
				.get("method"))) {// 年级、班级信息

			// Rows that fail to parse or parse to null are skipped; on success the displayer gets
			// code "0" and an empty message rather than the server's.
			if ("0".equals(r.getErrorCode())) {
				List<TopsJSonObject> rs = r.getResultSetObject();
				List<AndroidBeanOrgnization> grades = new ArrayList<AndroidBeanOrgnization>();
				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						AndroidBeanOrgnization n = AndroidBeanOrgnization
								.fromJson(rs.get(i));
						if (n != null)
							grades.add(n);
					} catch (Exception e) {

					}
				}
				if (displayer != null)
					displayer.showMyCls(grades, "0", "");
			} else {
				if (displayer != null)
					displayer.showMyCls(null, r.getErrorCode(), r.getMsg());
			}
		} else if ("ajaxGetkmListJson".equals(r.getHttpCmdParameters().get("method"))) {
			// For this request, success is signalled by code "S03", not "0", and the body is a raw
			// JSON array of objects whose "name" fields become the course list.
			if ("S03".equals(r.getErrorCode())) {
				try {
					JSONArray arr=   new JSONArray(r.getRawJSONString());
					SDKLog.debug(arr.toString());
					List<String> lst = new ArrayList<String>();
					for(int i=0;i<arr.length();i++){
						lst.add(arr.getJSONObject(i).getString("name"));
					}
					if (displayer != null)
						displayer.showMyCourse(lst, r
								.getErrorCode(), r.getMsg());
					// Returning here stops the failure callback below from also firing after a
					// successful list.
					return;
				} catch (JSONException e) {
					// A malformed array is logged and then falls through to the null-list
					// callback.
					e.printStackTrace();
				}
			}
			// Reached only when the course list failed: the displayer gets null.
			if (displayer != null)
				displayer.showMyCourse(null, r.getErrorCode(), r.getMsg());
		} else if ("ajaxGetTestTypeByClassId".equals(r.getHttpCmdParameters().get("method"))) {// 统考列表
			if ("0".equals(r.getErrorCode())) {
                TopsJSonObject rr =   new TopsJSonObject( r.getResult());
				List<TopsJSonObject> rs = rr.getTopsJSONList("testTypeList");
				List<AndroidBeanTest> testes = new ArrayList<AndroidBeanTest>();

				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						AndroidBeanTest n = AndroidBeanTest.fromJson(
								rs.get(i), true);
						if (n != null)
							testes.add(n);
					} catch (Exception e) {

					}
				}
				if (displayer != null){
					// Page 1 replaces the old list instead of adding to it.
					if (curPage == 1) // 如果是第一页
						displayer.clearTestes(true);
					// More pages remain while the total exceeds the rows fetched so far. With 25
					// records, page 2 covers 20, so hasMore is true; page 3 covers 30, so it is
					// false. A missing total counts as 0 and gives false.
					displayer.showTestList(true, testes, rr
								.getTopsInt("totalRecordCount", 0) > curPage*pagesize,
							r.getErrorCode(), r.getMsg());
                }
			} else {
				curPage--;
				if (displayer != null)
					displayer.showTestList(true, null, true, r.getErrorCode(), r.getMsg());
			}
		} else if ("ajaxGetTestByClassIdAndCourse".equals(r.getHttpCmdParameters().get("method"))) {// 成绩考试列表
			if ("0".equals(r.getErrorCode())) {
				TopsJSonObject rr =   new TopsJSonObject( r.getResult());
				List<TopsJSonObject> rs = rr.getTopsJSONList("testList");
				List<AndroidBeanTest> testes = new ArrayList<AndroidBeanTest>();

				for (int i = 0; rs != null && i < rs.size(); i++) {
					try {
						AndroidBeanTest n = AndroidBeanTest.fromJson(rs.get(i),false);
						if (n != null)
							testes.add(n);
					} catch (Exception e) {

					}
				}
				if (displayer != null){
					if (curPage == 1) // 如果是第一页
						displayer.clearTestes(true);
					displayer.showTestList(true, testes, rr.getTopsInt("totalRecordCount", 0) > curPage*pagesize,
							r.getErrorCode(), r.getMsg());}

			} else {
				curPage--;
				if (displayer != null)
					displayer.showTestList(true, null, true, r.getErrorCode(), r.getMsg());
			}
		}

	}

}
