/*
 * Describes one task within a homework for a given student, including its name, task id, share
 * value and finish time. fromJson builds it from a task JSON object and takes the homework id from
 * the caller rather than from the JSON.
 */
package cn.com.evdevan.android.homework.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

public class AndroidBeanHomeworkProDetail {
	private String taskname;
	
	/**
	 * Comes from the fromJson argument, so every task parsed for one homework shares the caller's
	 * id.
	 */
	private int homeworkid;
	/**
	 * Read from the JSON key "id", with -1 when absent.
	 */
	private int taskid;
	/**
	 * Read from the JSON key "taskaccountsfor", with -1 when absent.
	 */
	private int accounts;
	
	
	/**
	 * fromJson does not set this field, so it stays null unless setFinishremark is called.
	 */
	private String finishremark;
	private String studentid;
	private Date finishtime;
	public Date getFinishtime() {
		return finishtime;
	}
	public void setFinishtime(Date finishtime) {
		this.finishtime = finishtime;
	}
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public int getHomeworkid() {
		return homeworkid;
	}
	public void setHomeworkid(int homeworkid) {
		this.homeworkid = homeworkid;
	}
	public int getTaskid() {
		return taskid;
	}
	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}
	public int getAccounts() {
		return accounts;
	}
	public void setAccounts(int accounts) {
		this.accounts = accounts;
	}
	public String getFinishremark() {
		return finishremark;
	}
	public void setFinishremark(String finishremark) {
		this.finishremark = finishremark;
	}
	public String getStudentid() {
		return studentid;
	}
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}
	
	/**
	 * Never returns null. Missing integers become -1, and finishtime is read from the key
	 * "finsihtime" exactly as spelled, as a timestamp.
	 */
	public static AndroidBeanHomeworkProDetail fromJson(TopsJSonObject j, int homeworkid){
		AndroidBeanHomeworkProDetail result = new AndroidBeanHomeworkProDetail();
		result.taskname = j.getTopsString("taskname");
		result.homeworkid = homeworkid;
		result.taskid = j.getTopsInt("id", -1);
		result.accounts = j.getTopsInt("taskaccountsfor", -1);
		result.studentid = j.getTopsString("studentId");
		result.finishtime = j.getTopsDateTimeByTimestamp("finsihtime");
		return result;
	}
}
