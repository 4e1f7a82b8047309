/*
 * Keeps only a student's name from JSON. fromJson checks that an id is present but never stores
 * it.
 */
package cn.com.evdevan.android.czjl.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * 成长记录涉及的学生
 */
public class AndroidBeanCzjlStudent {
	private String name;

	/**
	 * Returns null when "id" is missing.
	 */
	public static AndroidBeanCzjlStudent fromJSON(TopsJSonObject j){
		// j must be non-null, since there is no null check before this call.
		if(j.getTopsString("id")==null){
			return null;
		}
		AndroidBeanCzjlStudent result=new AndroidBeanCzjlStudent();
		result.name=j.getTopsString("name");
		return result;
	}
	public String getName() {
		return name;
	}
}
