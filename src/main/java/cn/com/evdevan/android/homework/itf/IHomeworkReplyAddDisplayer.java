/*
 * Callback that reports a reply-add request's error code and message.
 */
package cn.com.evdevan.android.homework.itf;

public interface IHomeworkReplyAddDisplayer {
	public void showAddResult(String errorcode,String msg);
}
