/*
 * Callback that receives open-class entries, such as those AndroidBeanOpenClass.fromJson builds,
 * with an error code and message.
 */
package cn.com.evdevan.android.kq.itf;

import cn.com.evdevan.android.kq.model.AndroidBeanOpenClass;

import java.util.List;

public interface IOpenClassListDisplayer {
	public void loadOpenClassList(List<AndroidBeanOpenClass> openClasss, String errorcode,String msg);
}
