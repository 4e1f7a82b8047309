/*
 * Callbacks for a timetable screen; each receives a parsed table, or null on failure, together
 * with the server's result code and message.
 */
package cn.com.evdevan.android.coursetable.itf;

import cn.com.evdevan.android.coursetable.model.AndroidBeanClassCourseTable;
import cn.com.evdevan.android.coursetable.model.AndroidBeanTeacherCourseTable;

/**
 * 课程的界面 需要继承该接口
 *
 */
public interface ICourseTableShower {
	void showTeacherCourseTable(AndroidBeanTeacherCourseTable ctb,String result,String msg);
	void showClassCourseTable(AndroidBeanClassCourseTable ctb,String result,String msg);
}
