/*
 * Holds one student's status on a single homework: who the student is, which class they are in,
 * their status string, how many exchanges took place, and the latest read and feedback times. The
 * static fromJSON fills every field from a TopsJSonObject, and AndroidBeanHomework uses it for
 * each element of its students array.
 */
package cn.com.evdevan.android.homework.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

/**
 * @ClassName: AndroidBeanHomeworkDetail
 * @Description: 学生的作业明细
 */
public class AndroidBeanHomeworkDetail {
	/**
	 * Set to -1 by fromJSON when the JSON has no id, unlike the parent homework, which rejects
	 * that case.
	 */
	private int id; // Id

	private String studentId; // 学生Id
	private String studentName; // 学生姓名
	private Date recentReadTime; // 最近的阅读时间
	private Date recentFeedbackTime; // 最近的反馈时间
	private String status; // 作业状态
	private String clsid; // 班级ID
	private String clsname; // 班级名称
	/**
	 * Defaults to 0 when the JSON omits the count.
	 */
	private int comunicateTimes; // 沟通次数

	/**
	 * Always returns a new object and never null, even for an entry with no id. The two dates are
	 * converted from timestamps, and the string fields are copied straight from the same-named
	 * keys.
	 */
	public static AndroidBeanHomeworkDetail fromJSON(TopsJSonObject j) {
		AndroidBeanHomeworkDetail result = new AndroidBeanHomeworkDetail();
		result.id = j.getTopsInt("id", -1);
		result.studentId = j.getTopsString("studentId");
		result.studentName = j.getTopsString("studentName");
		result.status = j.getTopsString("status");
		result.clsid = j.getTopsString("clsid");
		result.clsname = j.getTopsString("clsname");
		result.comunicateTimes = j.getTopsInt("comunicateTimes", 0);
		result.recentReadTime = j.getTopsDateTimeByTimestamp("recentReadTime");
		result.recentFeedbackTime = j.getTopsDateTimeByTimestamp("recentFeedbackTime");
		return result;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public Date getRecentReadTime() {
		return recentReadTime;
	}

	public void setRecentReadTime(Date recentReadTime) {
		this.recentReadTime = recentReadTime;
	}

	public Date getRecentFeedbackTime() {
		return recentFeedbackTime;
	}

	public void setRecentFeedbackTime(Date recentFeedbackTime) {
		this.recentFeedbackTime = recentFeedbackTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getClsid() {
		return clsid;
	}

	public void setClsid(String clsid) {
		this.clsid = clsid;
	}

	public String getClsname() {
		return clsname;
	}

	public void setClsname(String clsname) {
		this.clsname = clsname;
	}

	public int getComunicateTimes() {
		return comunicateTimes;
	}

	public void setComunicateTimes(int comunicateTimes) {
		this.comunicateTimes = comunicateTimes;
	}
}
