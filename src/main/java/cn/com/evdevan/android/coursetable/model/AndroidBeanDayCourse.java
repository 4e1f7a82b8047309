/*
 * Holds one day's course, class and teacher names for sections 1 to 9 in arrays of 10, with index
 * 0 unused, read from flat JSON keys.
 */
package cn.com.evdevan.android.coursetable.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * 一天的课程
 *
 */
public class AndroidBeanDayCourse {
	private String []courses=new String[10];//课程名称，从下表1开始计数
	private String []clss=new String[10];//班级名称，从下表1开始计数
	private String [] teachers=new String[10];//教师名称，从下表1开始计数
	public String[] getCourses() {
		return courses;
	}
	public void setCourses(String[] courses) {
		this.courses = courses;
	}
	public String[] getClss() {
		return clss;
	}
	public void setClss(String[] clss) {
		this.clss = clss;
	}
	public String[] getTeachers() {
		return teachers;
	}
	public void setTeachers(String[] teachers) {
		this.teachers = teachers;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	private int day;//哪一天
	/**
	 * Returns null when day is missing. Otherwise it reads keys cls1..cls9, c1..c9 and t1..t9 into
	 * indexes 1..9; for example, section 3 comes from cls3, c3 and t3.
	 */
	public static AndroidBeanDayCourse fromJson(TopsJSonObject j){
		AndroidBeanDayCourse result=new AndroidBeanDayCourse();
		result.day=j.getTopsInt("day",-1);
		if(result.day==-1){
			result=null;
		}else{
			for(int i=1;i<=9;i++){
				result.clss[i]=j.getTopsString("cls"+i);
				result.courses[i]=j.getTopsString("c"+i);
				result.teachers[i]=j.getTopsString("t"+i);
			}
		}
		return result;
	}
}
