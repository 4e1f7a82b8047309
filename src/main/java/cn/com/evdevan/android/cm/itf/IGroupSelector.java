/*
 * Receives the group list, or null with the error code and message.
 */
package cn.com.evdevan.android.cm.itf;

import cn.com.evdevan.android.common.model.AndroidBeanGroup;

import java.util.List;

public interface IGroupSelector {

	public void listGroups(List<AndroidBeanGroup> groups, String code, String msg);
	
}
