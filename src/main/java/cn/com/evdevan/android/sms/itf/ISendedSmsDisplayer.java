/*
 * Callback for a view that lists sent submissions page by page, clears that list, and shows the
 * result of removing one.
 */
package cn.com.evdevan.android.sms.itf;

import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmit;

import java.util.List;

/**
 * 显示短信发送列表的窗口实现这个接口
 */
public interface ISendedSmsDisplayer {

	void listSms(List<AndroidBeanSmsSubmit> smsList, boolean hasNextPage,
			String resultCode, String resultMessage);

	void clearSms();

	void removeSentSmsResult(int smsId, String resultCode, String resultMessage);
}
