/*
 * Plain record of five private string fields for one message entry, each with a getter and setter
 * and no checks.
 */
package cn.com.ixvelor.entity;

public class ParentMessage {

	private String teacherUrl;
	private String childUrl;
	/**
	 * The time is kept as an unparsed string.
	 */
	private String createtime;
	private String teacherSay;
	/**
	 * The type is kept as a string; its setter writes the field with no validation.
	 */
	private String TYPE;

	public String getTeacherUrl() {
		return teacherUrl;
	}

	public void setTeacherUrl(String teacherUrl) {
		this.teacherUrl = teacherUrl;
	}

	public String getChildUrl() {
		return childUrl;
	}

	public void setChildUrl(String childUrl) {
		this.childUrl = childUrl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTeacherSay() {
		return teacherSay;
	}

	public void setTeacherSay(String teacherSay) {
		this.teacherSay = teacherSay;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
}
