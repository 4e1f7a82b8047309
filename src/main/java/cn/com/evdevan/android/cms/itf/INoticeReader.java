/*
 * Callbacks a notice reading screen implements: one notice, the outcome of adding a comment, and
 * pages of comments, each passed with a result code and message.
 */
package cn.com.evdevan.android.cms.itf;

import cn.com.evdevan.android.cms.model.ActfrmCommonNotice;
import cn.com.evdevan.android.cms.model.ActfrmCommonNoticeComment;

import java.util.List;

/**
 * 阅读通知界面
 *
 */
public interface INoticeReader {
	void showNotice(ActfrmCommonNotice notice,String result,String msg);
	void addCommentResult(ActfrmCommonNoticeComment comment,String result,String msg);
	void showComments(List<ActfrmCommonNoticeComment> comments,boolean lastPage,String result,String msg);//显示评论们,LastPage=true时，表示最后一页
}
