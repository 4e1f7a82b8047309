/*
 * Holds a teacher's week as course and class grids of 8 by 10, with rows 1-7 for days and columns
 * 1-9 for sections, read from flat JSON keys.
 */
package cn.com.evdevan.android.coursetable.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * 教师的课程表
 *
 */
public class AndroidBeanTeacherCourseTable {
	private String courseNames[][] = new String[8][10];// 第1行--第7行对应周一到周日;第1列-第9列对应1-9节课（下标从1开始）
	private String clsNames[][] = new String[8][10];// 第1行--第7行对应周一到周日;第1列-第9列对应1-9节课（下标从1开始）

	private String teacherid;//教师ID
	public AndroidBeanTeacherCourseTable() {
	}
	public String getTeacherid() {
		return teacherid;
	}
	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}
	public String[][] getCourseNames() {
		return courseNames;
	}
	public void setCourseNames(String[][] courseNames) {
		this.courseNames = courseNames;
	}
	public String[][] getClsNames() {
		return clsNames;
	}
	public void setClsNames(String[][] clsNames) {
		this.clsNames = clsNames;
	}
	/**
	 * Each key is the day digit followed by the section digit, so the third day's fifth section
	 * comes from course35 and cls35. Every day from 1 to 7 and section from 1 to 9 is read,
	 * whatever the response contains.
	 */
	public static AndroidBeanTeacherCourseTable fromJson(TopsJSonObject json){
		AndroidBeanTeacherCourseTable result=new AndroidBeanTeacherCourseTable();
		result.setTeacherid(json.getTopsString("teacherid"));
		for(int i=1;i<8;i++){
			for(int j=1;j<10;j++){
				result.courseNames[i][j]=json.getTopsString("course"+i+j);
				result.clsNames[i][j]=json.getTopsString("cls"+i+j);
			}
		}
		return result;
	}
}
