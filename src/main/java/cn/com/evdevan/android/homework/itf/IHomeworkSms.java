/*
 * Callback that ClientHomeworkSms calls with the server's error code and message.
 */
package cn.com.evdevan.android.homework.itf;

public interface IHomeworkSms {
	public void receipt(String errorcode,String msg);
}
