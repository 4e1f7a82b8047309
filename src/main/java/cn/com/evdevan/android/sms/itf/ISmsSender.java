/*
 * Callback for a view that shows the result of sending a message.
 */
package cn.com.evdevan.android.sms.itf;

/**
 * 发送短信的窗口实现这个接口
 */
public interface ISmsSender {
	void showSmsSendResult(String resultCode, String resultMessage);
}
