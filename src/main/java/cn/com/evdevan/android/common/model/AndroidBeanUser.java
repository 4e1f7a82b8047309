/*
 * Reads a selectable user's id and name from JSON. fromJson is the only place these fields are
 * set, and there are no setters.
 */
package cn.com.evdevan.android.common.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * A user (student, parent or teacher) in a list to choose from.
 */
public class AndroidBeanUser {
	private String id;
	private String name;

	/**
	 * Null for null input or a missing "id".
	 */
	public static AndroidBeanUser fromJson(TopsJSonObject json) {
		if (json == null || json.getTopsString("id") == null)
			return null;
		AndroidBeanUser u = new AndroidBeanUser();
		u.id = json.getTopsString("id");
		u.name = json.getTopsString("name");
		return u;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
