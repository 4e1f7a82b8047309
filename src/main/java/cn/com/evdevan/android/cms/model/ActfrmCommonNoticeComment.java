/*
 * Builds a read-only notice comment from server JSON through fromJson, which reads the commenter,
 * text and time. Callers get no setters.
 */
package cn.com.evdevan.android.cms.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

/**
 * 通知的评论
 */
public class ActfrmCommonNoticeComment {
	private long id;
	private String userName;//评论人
	private String comment;//评论内容
	private Date createDate;//评论时间

	/**
	 * Returns null when "id" is missing.
	 */
	public static ActfrmCommonNoticeComment fromJson(TopsJSonObject j){
		ActfrmCommonNoticeComment result=new ActfrmCommonNoticeComment();
		// -1 is the missing-id sentinel, so a real comment id of -1 is also rejected as absent.
		result.id=j.getTopsLong("id",-1L);
		if(result.id==-1L){
			return null;
		}
		result.userName=j.getTopsString("userName");
		result.comment=j.getTopsString("comment");
		result.createDate=j.getTopsDateTimeByTimestamp("createDate");
		return result;
	}
	public String getUserName() {
		return userName;
	}
	public String getComment() {
		return comment;
	}
	public Date getCreateDate() {
		return createDate;
	}
}
