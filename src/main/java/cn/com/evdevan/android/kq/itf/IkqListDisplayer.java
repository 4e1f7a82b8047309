/*
 * Callback that hands over a list of AndroidBeankq records together with the server's error code
 * and message.
 */
package cn.com.evdevan.android.kq.itf;

import cn.com.evdevan.android.kq.model.AndroidBeankq;

import java.util.List;

/**

 * 显示考勤列表
 */
public interface IkqListDisplayer {
	public void loadKQList(List<AndroidBeankq> kqs, String errorcode,String msg);
}
