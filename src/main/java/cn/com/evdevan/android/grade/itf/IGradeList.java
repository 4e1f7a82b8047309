/*
 * Callbacks for the exam list screen: clearing and filling the exam list, and showing the user's
 * courses and classes; a null list marks a failed request.
 */
package cn.com.evdevan.android.grade.itf;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.grade.model.AndroidBeanTest;

import java.util.List;

public interface IGradeList {
	public abstract void clearTestes(boolean tongkao);
	public abstract void showTestList(boolean tongkao,List<AndroidBeanTest> testes,boolean hasMore,
									  String errorCode,String msg);
	public abstract void showMyCourse(List<String> courseNames,String errorCode,String msg);
	public abstract void showMyCls(List<AndroidBeanOrgnization> orgs,String errorCode,String msg);
}
