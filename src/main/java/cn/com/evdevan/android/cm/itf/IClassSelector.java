/*
 * Receives the class list, or null together with a non-"0" error code and message.
 */
package cn.com.evdevan.android.cm.itf;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;

import java.util.List;

public interface IClassSelector {

	public void listClasses(List<AndroidBeanOrgnization> classes, String code, String msg);
	
}
