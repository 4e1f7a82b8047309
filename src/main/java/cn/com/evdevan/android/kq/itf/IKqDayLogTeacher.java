/*
 * Callbacks for KqDayLogTeacherClient: a null list comes with a code other than "0", while an
 * empty list means success with no usable rows.
 */
package cn.com.evdevan.android.kq.itf;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.kq.model.ActfrmKqDayLog;

import java.util.List;

public interface IKqDayLogTeacher {
	public void showKqDayLogs(List<ActfrmKqDayLog> orgs, String errorcode,String msg);
	public void showMyCls(List<AndroidBeanOrgnization> orgs, String errorcode,String msg);
}
