/*
 * Callback for a view that lists received messages page by page, clears that list, and shows the
 * result of removing one message.
 */
package cn.com.evdevan.android.sms.itf;

import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmitDetail;

import java.util.List;

/**
 * 显示短信的窗口实现这个接口
 */
public interface IRecvSmsDisplayer {
	void listSmsRecv(List<AndroidBeanSmsSubmitDetail> recvList,
			boolean hasNextPage, String resultCode, String resultMessage);

	void clearSmsRecv();

	void removeRecvSmsResult(int smsId, String resultCode, String resultMessage);
}
