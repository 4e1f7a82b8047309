/*
 * Callback for a homework list screen that covers loading, clearing and removing entries and
 * loading course names. Results carry the server's error code and message.
 */
package cn.com.evdevan.android.homework.itf;

import cn.com.evdevan.android.homework.model.AndroidBeanHomework;

import java.util.List;

public interface IHomeworkListDisplayer {
	public void listHomework(List<AndroidBeanHomework> list,boolean homeworkType,String errorcode,String msg);
	public void clearHomeworkList();
	public void removeHomework(int id,String errorcode,String msg);
	public void listCourses(List<String> courses,String errorcode,String msg);
}
