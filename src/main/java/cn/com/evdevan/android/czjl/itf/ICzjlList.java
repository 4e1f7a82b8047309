/*
 * Callbacks through which the list client delivers pages, a clear signal before page one, and
 * delete outcomes.
 */
package cn.com.evdevan.android.czjl.itf;

import cn.com.evdevan.android.czjl.model.AndroidBeanCzjl;

import java.util.List;

public interface ICzjlList {

	/**
	 * 列出成长记录
	 * 
	 * @param czjls
	 * @param hasNextPage
	 */
	public void listCzjls(List<AndroidBeanCzjl> czjls,boolean hasNextPage,String errorCode,String msg);
	
	/**
	 * 清空成长记录列表
	 */
	public void clearCzjlList();

	/**
	 * id is the record the delete request was sent for.
	 */
	public void deleteCzjlResult(int id,String errorCode,String msg);

}
