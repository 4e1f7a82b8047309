/*
 * Receives the user list, or null with the error code and message.
 */
package cn.com.evdevan.android.cm.itf;

import cn.com.evdevan.android.common.model.AndroidBeanUser;

import java.util.List;

public interface ISelectStudent {

	public void listStudents(List<AndroidBeanUser> students, String code, String msg);
	
}
