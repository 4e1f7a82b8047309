/*
 * Holds one outbound message submission and builds it from a TopsJSonObject. fromJson reads the
 * scalar fields, passing 0 as the default for each count and flag. It then collects the detail
 * entries into one list, with replied entries first and unreplied entries after them. Everything
 * else in the class is plain getters and setters.
 */
package cn.com.evdevan.android.sms.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 *  短信发件箱内容:
 */
public class AndroidBeanSmsSubmit {
	/**
	 * fromJson reads this with a default of -1 and treats -1 as having no id, so it returns null.
	 */
	private int id;
	private Date planSendTime;
	private String msgContent;
	private Date sendTime;
	private int totalMobileCount;
	private int receivedTelCount = 0;// 回执条数
	private int moMobileCount = 0;// 回复条数
	/**
	 * Stored as an int, not a boolean; fromJson passes 0 as its default.
	 */
	private int isUniqueSms;
	/**
	 * Starts as an empty list, so fromJson can append to it straight away. It becomes null only if
	 * setDetails is given null.
	 */
	private List<AndroidBeanSmsSubmitDetail> details = new ArrayList<AndroidBeanSmsSubmitDetail>();

	/**
	 * Callers must check for null, because a result whose id reads as -1 is discarded before any
	 * other field is read. If the JSON has a valid id but neither detail key yields a list, the
	 * object is still returned with an empty details list.
	 */
	public static AndroidBeanSmsSubmit fromJson(TopsJSonObject j) {
		AndroidBeanSmsSubmit result = new AndroidBeanSmsSubmit();
		result.id = j.getTopsInt("id", -1);
		if (result.id == -1)
			result = null;
		else {
			result.planSendTime = j
					.getTopsDateTimeByTimestamp("planSendTime");
			result.msgContent = j.getTopsString("msgContent");
			result.sendTime = j.getTopsDateTimeByTimestamp("sendTime");
			result.totalMobileCount = j.getTopsInt("totalMobileCount", 0);
			result.receivedTelCount = j.getTopsInt("receivedTelCount", 0);
			result.moMobileCount = j.getTopsInt("moMobileCount", 0);
			result.isUniqueSms = j.getTopsInt("isUniqueSms", 0);

			// 先填充已回复列表
			List<TopsJSonObject> ds = j.getTopsJSONList("details_rep");
			// The ds != null test is part of the loop condition, so a missing list skips the loop
			// instead of throwing.
			for (int i = 0; ds != null && i < ds.size(); i++) {
				TopsJSonObject d = ds.get(i);
				AndroidBeanSmsSubmitDetail detail = AndroidBeanSmsSubmitDetail
						.fromJson(d);
				// An entry whose own fromJson returns null is dropped, so details can hold fewer
				// entries than the JSON arrays.
				if (detail != null)
					result.details.add(detail);
			}
			// 再填充未回复列表
			ds = j.getTopsJSONList("details_unrep");
			// Unreplied entries are appended after the replied ones. For example, 2 replied and 3
			// unreplied entries end up at indexes 0-1 and 2-4.
			for (int i = 0; ds != null && i < ds.size(); i++) {
				TopsJSonObject d = ds.get(i);
				AndroidBeanSmsSubmitDetail detail = AndroidBeanSmsSubmitDetail
						.fromJson(d);
				if (detail != null)
					result.details.add(detail);
			}

		}

		return result;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getPlanSendTime() {
		return planSendTime;
	}

	public void setPlanSendTime(Date planSendTime) {
		this.planSendTime = planSendTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public int getTotalMobileCount() {
		return totalMobileCount;
	}

	public void setTotalMobileCount(int totalMobileCount) {
		this.totalMobileCount = totalMobileCount;
	}

	public int getReceivedTelCount() {
		return receivedTelCount;
	}

	public void setReceivedTelCount(int receivedTelCount) {
		this.receivedTelCount = receivedTelCount;
	}

	public int getMoMobileCount() {
		return moMobileCount;
	}

	public void setMoMobileCount(int moMobileCount) {
		this.moMobileCount = moMobileCount;
	}

	public int getIsUniqueSms() {
		return isUniqueSms;
	}

	public void setIsUniqueSms(int isUniqueSms) {
		this.isUniqueSms = isUniqueSms;
	}

	/**
	 * Returns the list held by this object, so a caller's changes to it show up here.
	 */
	public List<AndroidBeanSmsSubmitDetail> getDetails() {
		return details;
	}

	public void setDetails(List<AndroidBeanSmsSubmitDetail> details) {
		this.details = details;
	}

}
