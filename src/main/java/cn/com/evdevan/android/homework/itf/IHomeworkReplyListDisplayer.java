/*
 * Callback for ClientHomeworkReplyList: the list is null on error and possibly empty on success;
 * removal reports only code and message.
 */
package cn.com.evdevan.android.homework.itf;

import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkReply;

import java.util.List;

public interface IHomeworkReplyListDisplayer {
	public void listHomeworkReply(List<AndroidBeanHomeworkReply> answers,String errorcode,String msg);
	public void removeHomeworkReply(String errorcode,String msg);
}
