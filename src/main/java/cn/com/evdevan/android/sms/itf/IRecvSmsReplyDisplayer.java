/*
 * Callback for a view that shows the result of a reply.
 */
package cn.com.evdevan.android.sms.itf;

/**
 * 显示个人回复状态实现这个接口
 */
public interface IRecvSmsReplyDisplayer {
	void showReplyResult(String resultCode, String resultMessage);
}
