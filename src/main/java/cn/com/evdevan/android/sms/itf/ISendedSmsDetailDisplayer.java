/*
 * Callback for a view that shows one sent submission together with a result code and message.
 */
package cn.com.evdevan.android.sms.itf;

import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmit;

/**
 * 短信发送详情窗口实现
 */
public interface ISendedSmsDetailDisplayer {
	void showSmsDetail(AndroidBeanSmsSubmit smsSubmit, String resultCode,
			String resultMessage);
}
