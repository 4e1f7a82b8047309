/*
 * Receives the teacher list, or null with the error code and message.
 */
package cn.com.evdevan.android.cm.itf;

import cn.com.evdevan.android.common.model.AndroidBeanUser;

import java.util.List;

public interface ISelectTeacher {

	public void listTeachers(List<AndroidBeanUser> teachers, String code, String msg);
	
}
