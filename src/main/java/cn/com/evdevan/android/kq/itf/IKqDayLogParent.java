/*
 * Callback that receives parsed day-log entries with the server's error code and message.
 */
package cn.com.evdevan.android.kq.itf;

import cn.com.evdevan.android.kq.model.ActfrmKqDayLog;

import java.util.List;

public interface IKqDayLogParent {
	public void showKqDayLogs(List<ActfrmKqDayLog> orgs, String errorcode,String msg);
}
