/*
 * Callback for ClientHomeworkStatistics. Each bean is null when the error code is not "0", and
 * myChild may receive an unfilled bean.
 */
package cn.com.evdevan.android.homework.itf;

import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkPro;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkStatistics;

public interface IHomeworkStatistics {
	public void listHomework(AndroidBeanHomeworkStatistics list,String errorcode,String msg);
	
	public void myChild(AndroidBeanHomeworkPro list,String errorcode,String msg);
}
