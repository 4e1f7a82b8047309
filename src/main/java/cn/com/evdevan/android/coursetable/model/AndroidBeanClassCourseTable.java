/*
 * Holds a class timetable as two 8-by-10 grids indexed [day][section] from 1, with row 0 and
 * column 0 unused. fromJson fills them from a days list in which each entry gives a day from 1 to
 * 7 and a secs array of "course/teacher" strings.
 */
package cn.com.evdevan.android.coursetable.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 班级的课程表
 *
 */
public class AndroidBeanClassCourseTable {
	private String clsId;// 班级的Id;
	public String getClsId() {
		return clsId;
	}

	public void setClsId(String clsId) {
		this.clsId = clsId;
	}

	public String[][] getCourseNames() {
		return courseNames;
	}

	public void setCourseNames(String[][] courseNames) {
		this.courseNames = courseNames;
	}

	public String[][] getTeacherNames() {
		return teacherNames;
	}

	public void setTeacherNames(String[][] teacherNames) {
		this.teacherNames = teacherNames;
	}

	private String[][] courseNames = new String[8][10];// 课程名称,下标从一开始
	private String[][] teacherNames = new String[8][10];// 教师名称,下标从一开始

	public AndroidBeanClassCourseTable() {
	}

	public static AndroidBeanClassCourseTable fromJson(TopsJSonObject json) {
		AndroidBeanClassCourseTable result = new AndroidBeanClassCourseTable();
		result.setClsId(json.getTopsString("clsid"));
		List<TopsJSonObject> days = json.getTopsJSONList("days");
		// Entries with a missing day or one outside 1-7 are skipped. Sections past the ninth are
		// ignored so that indexes stay within the 10 columns.
		for(int i=0;i<days.size();i++){
			TopsJSonObject d=days.get(i);
			int day=d.getTopsInt("day", -1);
			if(day>0&&day<8){//1-7,表示周几
				JSONArray secs=d.getTopsJSONArray("secs");
				// 第j节存入下标j+1，最多9节; a section is "course/teacher"
				for(int j=0;j<secs.length()&&j<9;j++){
					try {
						// Only the first slash splits, so "Math/A/B" gives course "Math" and
						// teacher "A/B". With no slash the teacher is null. Entry j fills column
						// j+1, and an entry that cannot be read leaves its cells null.
						String[] ct = secs.getString(j).split("/", 2);
						result.courseNames[day][j + 1] = ct[0];
						result.teacherNames[day][j + 1] = ct.length > 1 ? ct[1] : null;
					} catch (JSONException e) {
					}
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "AndroidBeanClassCourseTable [clsId=" + clsId
				+ ", courseNames=" + Arrays.toString(courseNames)
				+ ", teacherNames=" + Arrays.toString(teacherNames)
				+ "]";
	}
}
