/*
 * Turns a group JSON object into an id and name pair. fromJson is the only place the fields are
 * set, and there are no setters.
 */
package cn.com.evdevan.android.common.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * A group of users (a teachers' group, for one).
 */
public class AndroidBeanGroup {
	private String id;
	private String name;

	/**
	 * Null for null input or a missing "id".
	 */
	public static AndroidBeanGroup fromJson(TopsJSonObject json) {
		if (json == null || json.getTopsString("id") == null)
			return null;
		AndroidBeanGroup g = new AndroidBeanGroup();
		// The id is read a second time, and the check above has already shown it is non-null.
		g.id = json.getTopsString("id");
		g.name = json.getTopsString("name");
		return g;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
