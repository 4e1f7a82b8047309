/*
 * Parses one homework reply from JSON, pairing its text with optional recording and picture
 * attachments. AndroidBeanServerFile.fromStr builds each attachment from a string field.
 */
package cn.com.evdevan.android.homework.model;

import cn.com.evdevan.android.common.model.AndroidBeanServerFile;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

/**
 * @ClassName: AndroidBeanHomeworkReply
 * @Description: 作业的一条回复（交流）
 */
public class AndroidBeanHomeworkReply {
	private int id; // 回复ID
	private String sendUserType; // 发送人角色（教师、家长）
	private Date sendTime; // 发送时间
	private String replyContent; // 回复内容
	private AndroidBeanServerFile musicFiles; // 录音附件
	private AndroidBeanServerFile picFiles; // 图片附件

	/**
	 * A missing content reads as "", since the reply adapter compares it with equals.
	 */
	public static AndroidBeanHomeworkReply fromJson(TopsJSonObject j) {
		AndroidBeanHomeworkReply result = new AndroidBeanHomeworkReply();
		// Unlike the sibling parsers, a missing id does not return null; it stays -1. Every JSON
		// object therefore yields a reply.
		result.id = j.getTopsInt("id", -1);
		result.sendUserType = j.getTopsString("sendUserType");
		result.sendTime = j.getTopsDateTimeByTimestamp("sendTime");
		result.replyContent = j.getTopsString("replyContent");
		if (result.replyContent == null) {
			result.replyContent = "";
		}
		// Each attachment arrives as one string handed to fromStr, so what a missing field becomes
		// is decided there.
		result.musicFiles = AndroidBeanServerFile.fromStr(j.getTopsString("musicFiles"));
		result.picFiles = AndroidBeanServerFile.fromStr(j.getTopsString("picFiles"));
		return result;
	}

	public int getId() {
		return id;
	}

	public String getSendUserType() {
		return sendUserType;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public AndroidBeanServerFile getMusicFiles() {
		return musicFiles;
	}

	public AndroidBeanServerFile getPicFiles() {
		return picFiles;
	}
}
