/*
 * Records how far one student has got on one homework, as a completion ratio. fromJson fills it
 * from a TopsJSonObject.
 */
package cn.com.evdevan.android.homework.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

public class AndroidBeanHomeworkPro {
	private int homeworkId;
	private String studentId;
	private String studentName;
	/**
	 * Taken as an integer, with 0 when the key is absent.
	 */
	private int ratio; // 完成度

	public int getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(int homeworkId) {
		this.homeworkId = homeworkId;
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

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	/**
	 * Never returns null. A missing homeworkId becomes -1, which callers can test to spot an
	 * incomplete record.
	 */
	public static AndroidBeanHomeworkPro fromJson(TopsJSonObject j) {
		AndroidBeanHomeworkPro result = new AndroidBeanHomeworkPro();
		result.homeworkId = j.getTopsInt("homeworkId", -1);
		result.studentId = j.getTopsString("studentId");
		result.studentName = j.getTopsString("studentName");
		result.ratio = j.getTopsInt("ratio", 0);
		return result;
	}
}
