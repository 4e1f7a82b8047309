/*
 * Callback that receives a list of homework beans along with the server's error code and message.
 */
package cn.com.evdevan.android.homework.itf;

import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkPro;

import java.util.List;

public interface IHomeworkPros {
	public void listPro(List<AndroidBeanHomeworkPro> bean,String errorcode,String msg);
}
