/*
 * Callbacks the detail client uses to hand back the loaded record and the outcomes of sending and
 * deleting replies.
 */
package cn.com.evdevan.android.czjl.itf;

import cn.com.evdevan.android.czjl.model.AndroidBeanCzjl;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjlReply;

public interface ICzjlDetail {

	/**
	 * 显示成长记录详情
	 * @param n
	 * @param errorCode
	 * @param msg
	 */
	public void displayDetail(AndroidBeanCzjl n,String errorCode,String msg);
	
	public void sendReplyResult(String errorCode,String msg,AndroidBeanCzjlReply reply);
	
	public void deleteReplyResult(String errorCode,String msg);
	
}
