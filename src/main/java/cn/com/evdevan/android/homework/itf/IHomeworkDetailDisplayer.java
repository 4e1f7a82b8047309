/*
 * Callback that receives one homework bean together with the server's error code and message.
 */
package cn.com.evdevan.android.homework.itf;

import cn.com.evdevan.android.homework.model.AndroidBeanHomework;

public interface IHomeworkDetailDisplayer {
	public void showHomework(AndroidBeanHomework bean,String errorcode,String msg);
}
