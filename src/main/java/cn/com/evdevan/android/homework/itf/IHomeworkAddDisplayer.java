/*
 * Callback through which ClientHomewrokAdd reports an add-homework request's error code and
 * message.
 */
package cn.com.evdevan.android.homework.itf;

public interface IHomeworkAddDisplayer {
	public void showAddResult(String errorcode,String msg);
}
