/*
 * Fetches the per-student results of one exam, or of one exam type within a class, from the grade
 * server and hands the parsed list to an optional displayer. The constructor builds the request
 * and sends it at once, passing itself as the result handler. The library later calls doit with
 * the reply, which carries the original request parameters, so doit can tell which of the two
 * queries it is answering. The courses string is kept only to pass to the student parser for the
 * exam-type reply.
 */
package cn.com.evdevan.android.grade.control;

import cn.com.evdevan.android.grade.itf.IGradeClassDetail;
import cn.com.evdevan.android.grade.model.AndroidBeanTestStudentDetail;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用流程
 * 1：new
 * 2：doit
 *
 */
public class ClientGradeClassDetail implements ICommunicateResultDealer {

    /**
     * May be null; every callback below is then skipped, so the reply is parsed and dropped.
     */
    private IGradeClassDetail displayer;
    private String gradeUrl = "";
    private String courses="";

    /**
     * 传入displayer，可以为空
     *
     * @param displayer
     * @param clsid    统考时使用的班级id
     * @param coursename    为null，则调用读统考的url，否则调用读成绩的url
     * @param id        如果成绩，这里是testid
     *                  如果统考，这里是typeid
     */
    public ClientGradeClassDetail(String gradeUrl,IGradeClassDetail displayer,
                                  String clsid,String coursename,String id,String courses) {
        this.displayer = displayer;
        this.gradeUrl=gradeUrl;
        this.courses=courses;
        Map<String, String> p = new HashMap<String, String>();
        // A null course name selects the exam-type query, which sends both the type id and the
        // class id; otherwise id is sent as the exam id and clsid is not sent.
        if(coursename==null){
            p.put("method", "ajaxGetTestTypeDetail");
            p.put("typeId", id);
            p.put("classId", clsid);
        }else {
            p.put("method", "ajaxGetTestDetail");
            p.put("testid", id);
        }

        // Creating the object is what starts the load, because the request goes out from the
        // constructor and there is no separate start call.
        CommunicateWithServer.doit(this.gradeUrl+"/ajaxMobileScore.do", p, this);
    }

    public void doit(TopsJSonObject r) {

        SDKLog.debug(r.toString());

        // The method parameter of the original request decides which reply this is; a reply for
        // any other method gets no callback.
        if ("ajaxGetTestTypeDetail".equals(r.getHttpCmdParameters().get(
                "method"))) {
            if ("0".equals(r.getErrorCode())) {
                // Students sit under the "students" key inside the result payload; if the list
                // comes back null, the loop runs zero times and an empty list is sent.
                List<TopsJSonObject> rs = (new TopsJSonObject(r.getResult()))
                        .getTopsJSONList("students");
                List<AndroidBeanTestStudentDetail> students = new ArrayList<AndroidBeanTestStudentDetail>();

                for (int i = 0; rs != null && i < rs.size(); i++) {
                    try {
                        // The true flag and the course names make the parser read the exam-type
                        // layout; a row that throws or parses to null is dropped, so the list can
                        // be shorter than the reply.
                        AndroidBeanTestStudentDetail n = AndroidBeanTestStudentDetail
                                .fromJson(rs.get(i),true,courses);
                        if (n != null)
                            students.add(n);
                    } catch (Exception e) {

                    }
                }
                if (displayer != null)
                    displayer.listDetail(students, r.getErrorCode(), r.getMsg());
            }else {
                if (displayer != null)
                    displayer.listDetail(null, r.getErrorCode(), r.getMsg());
            }
        }else if ("ajaxGetTestDetail".equals(r.getHttpCmdParameters().get("method"))) {
            if ("0".equals(r.getErrorCode())) {
                List<TopsJSonObject> rs = (new TopsJSonObject(r.getResult()))
                        .getTopsJSONList("students");
                List<AndroidBeanTestStudentDetail> students = new ArrayList<AndroidBeanTestStudentDetail>();

                for (int i = 0; rs != null && i < rs.size(); i++) {
                    try {
                        // Same loop as the exam-type branch, but it uses the single-exam layout
                        // and no course list.
                        AndroidBeanTestStudentDetail n = AndroidBeanTestStudentDetail
                                .fromJson(rs.get(i),false,"");
                        if (n != null)
                            students.add(n);
                    } catch (Exception e) {

                    }
                }
                if (displayer != null)
                    displayer.listDetail(students, r.getErrorCode(), r.getMsg());
            }else {
                if (displayer != null)
                    displayer.listDetail(null, r.getErrorCode(), r.getMsg());
            }
        }
    }

}
