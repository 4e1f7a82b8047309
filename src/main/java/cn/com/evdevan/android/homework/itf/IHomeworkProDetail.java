/*
 * Callback that receives task detail beans, or a task-finish outcome, each paired with error code
 * and message.
 */
package cn.com.evdevan.android.homework.itf;

import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkProDetail;

import java.util.ArrayList;

public interface IHomeworkProDetail {
	public void taskList(ArrayList<AndroidBeanHomeworkProDetail> da,String errorcode,String msg);
	public void taskFinish(String errorcode,String msg);
}
