/*
 * Parses one growth-record reply from JSON: who wrote it, the text, the time and whether it
 * belongs to the current user. All fields are read-only afterwards.
 */
package cn.com.evdevan.android.czjl.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

/**
 * 成长记录的回复
 */
public class AndroidBeanCzjlReply {
	private int id;
	private String username;//回复人
	private String content;//回复内容
	private Date sendDate;//回复时间
	private boolean ismyself;//是否本人回复（可删除）

	/**
	 * Returns null when "id" is missing.
	 */
	public static AndroidBeanCzjlReply fromJSON(TopsJSonObject j){
		AndroidBeanCzjlReply result=new AndroidBeanCzjlReply();
		// -1 is the missing-id sentinel, so with an int id a real -1 would also be treated as
		// absent.
		result.id=j.getTopsInt("id",-1);
		if(result.id==-1){
			return null;
		}
		result.username=j.getTopsString("username");
		result.content=j.getTopsString("content");
		result.sendDate=j.getTopsDateTimeByTimestamp("sendDate");
		result.ismyself=j.getTopsBoolean("ismyself");
		return result;
	}
	public int getId() {
		return id;
	}
	public String getUsername() {
		return username;
	}
	public String getContent() {
		return content;
	}
	public Date getSendDate() {
		return sendDate;
	}
	public boolean isIsmyself() {
		return ismyself;
	}
}
