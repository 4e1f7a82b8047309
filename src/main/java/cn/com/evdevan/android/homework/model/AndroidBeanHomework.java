/*
 * Holds one homework assignment as the mobile client receives it, with its text, deadline,
 * teacher, counts, three attachment slots and an optional list of per-student details. The static
 * fromJson builds an instance from a TopsJSonObject, and it returns null when the id is missing.
 * Each attachment is decoded from a string field by AndroidBeanServerFile.fromStr. Each entry of
 * the students array becomes an AndroidBeanHomeworkDetail through that class's own parser. The
 * other members only read and write single fields.
 */
package cn.com.evdevan.android.homework.model;

import cn.com.evdevan.android.common.model.AndroidBeanServerFile;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: AndroidBeanHomework
 * @Description: 移动终端作业
 */
public class AndroidBeanHomework {
	/**
	 * Positive server id; -1 is never kept in an instance built by fromJson, because that value
	 * makes fromJson return null.
	 */
	private int id; //id
	private String courseName; // 课程名称(章节)
	private String title; // 作业标题
	private String remark; // 作业描述
	private String type; // 作业类别
	private Date needFinishTime; // 完成时间
	private String teacherid; // 老师ID
	private String teacherName; // 老师姓名
	private int studentCount; // 总人数
	private int readedStudentCount; // 已阅读人数
	private int attCount; // 作业附件数量
	private boolean canEdit; // 有没有权限修改
	/**
	 * Stays null when the JSON has no students array or an empty one, so callers must handle null
	 * as well as an empty list.
	 */
	private List<AndroidBeanHomeworkDetail> students; // 学生列表

	/**
	 * The three attachment fields are each parsed from a single string value, musicFiles, picFiles
	 * and attFiles, so the plural JSON keys map to one object each.
	 */
	private AndroidBeanServerFile musicFile; // 录音附件路径
	private AndroidBeanServerFile picFile; // 图片附件路径
	private AndroidBeanServerFile attFile; // 其他附件路径

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getNeedFinishTime() {
		return needFinishTime;
	}

	public void setNeedFinishTime(Date needFinishTime) {
		this.needFinishTime = needFinishTime;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public int getAttCount() {
		return attCount;
	}

	public void setAttCount(int attCount) {
		this.attCount = attCount;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	/**
	 * Returns null rather than a half-filled bean when id is absent or -1, so callers must
	 * null-check the result before use. Count fields fall back to 0 and string fields take
	 * whatever getTopsString yields.
	 */
	public static AndroidBeanHomework fromJson(TopsJSonObject j) {
		AndroidBeanHomework result = new AndroidBeanHomework();
		result.id = j.getTopsInt("id", -1);
		// An id of -1 acts as the "not a valid homework" signal, since -1 is passed as the
		// fallback to getTopsInt.
		if (result.id == -1) {
			result = null;
		} else {
			result.courseName = j.getTopsString("courseName");
			result.title = j.getTopsString("title");
			result.remark = j.getTopsString("remark");
			result.type = j.getTopsString("type");

			// The deadline arrives as a timestamp and is turned into a Date by the SDK helper.
			result.needFinishTime = j.getTopsDateTimeByTimestamp("needFinishTime");
			result.teacherid = j.getTopsString("teacherid");
			result.teacherName = j.getTopsString("teacherName");
			result.studentCount = j.getTopsInt("studentCount", 0);
			result.attCount = j.getTopsInt("attCount", 0);
			result.readedStudentCount = j.getTopsInt("readedStudentCount", 0);
			result.canEdit = j.getTopsBoolean("canEdit");

			result.musicFile = AndroidBeanServerFile.fromStr(j.getTopsString("musicFiles"));
			result.picFile = AndroidBeanServerFile.fromStr(j.getTopsString("picFiles"));
			result.attFile = AndroidBeanServerFile.fromStr(j.getTopsString("attFiles"));

			// Student details are only built when the array has at least one element. Any entry
			// parsed to null is left out, so students.size() can be smaller than ss.size() and
			// need not equal studentCount.
			List<TopsJSonObject> ss = j.getTopsJSONList("students");
			if (ss != null && ss.size() > 0) {
				List<AndroidBeanHomeworkDetail> ds = new ArrayList<AndroidBeanHomeworkDetail>();
				for (int i = 0; i < ss.size(); i++) {
					AndroidBeanHomeworkDetail d = AndroidBeanHomeworkDetail.fromJSON(ss.get(i));
					if (d != null) {
						ds.add(d);
					}
				}
				result.students = ds;
			}
		}
		return result;
	}

	public int getReadedStudentCount() {
		return readedStudentCount;
	}

	public void setReadedStudentCount(int readedStudentCount) {
		this.readedStudentCount = readedStudentCount;
	}

	public List<AndroidBeanHomeworkDetail> getStudents() {
		return students;
	}

	public void setStudents(List<AndroidBeanHomeworkDetail> students) {
		this.students = students;
	}

	public AndroidBeanServerFile getMusicFile() {
		return musicFile;
	}

	public void setMusicFile(AndroidBeanServerFile musicFile) {
		this.musicFile = musicFile;
	}

	public AndroidBeanServerFile getPicFile() {
		return picFile;
	}

	public void setPicFile(AndroidBeanServerFile picFile) {
		this.picFile = picFile;
	}

	public AndroidBeanServerFile getAttFile() {
		return attFile;
	}

	public void setAttFile(AndroidBeanServerFile attFile) {
		this.attFile = attFile;
	}

}
