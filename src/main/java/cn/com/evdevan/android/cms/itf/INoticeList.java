/*
 * Callback a notice list screen implements to receive a page of notices with its result code and
 * message, or to drop the notices it holds.
 */
package cn.com.evdevan.android.cms.itf;

import cn.com.evdevan.android.cms.model.ActfrmCommonNotice;

import java.util.List;

/**
 * 通知的列表界面
 *
 */
public interface INoticeList {
	void listNotice(List<ActfrmCommonNotice> notices,boolean lastPage,String result,String msg);//显示通知列表,LastPage=true时，表示最后一页
	void clearNotices();//清除内部记录的通知
}
