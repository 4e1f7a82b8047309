/*
 * Parses one SMS recipient row from JSON: message text, send time, both parties' names and the
 * receiver's replies. All fields are read-only after fromJson.
 */
package cn.com.evdevan.android.sms.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

/*
 *  一条短信的一个接收者: 收件箱的一行, 发件箱详情的一个接收人
 */
public class AndroidBeanSmsSubmitDetail {
	private int id;
	private String msgContent;
	private Date sendTime;
	private String toUserName;
	private String senderUserName;
	/**
	 * The receiver's replies, each as "[time]text".
	 */
	private String responseContent;

	/**
	 * Null when "id" is missing, as AndroidBeanSmsSubmit.fromJson does.
	 */
	public static AndroidBeanSmsSubmitDetail fromJson(TopsJSonObject j) {
		AndroidBeanSmsSubmitDetail result = new AndroidBeanSmsSubmitDetail();
		// -1 is the missing-id sentinel, so a real id of -1 is rejected as well.
		result.id = j.getTopsInt("id", -1);
		if (result.id == -1)
			return null;
		result.msgContent = j.getTopsString("msgContent");
		result.sendTime = j.getTopsDateTimeByTimestamp("sendTime");
		result.toUserName = j.getTopsString("toUserName");
		result.senderUserName = j.getTopsString("senderUserName");
		// The replies arrive joined in one string, and splitting the "[time]text" items is left to
		// callers.
		result.responseContent = j.getTopsString("responseContent");
		return result;
	}

	public int getId() {
		return id;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getSenderUserName() {
		return senderUserName;
	}

	public String getResponseContent() {
		return responseContent;
	}
}
