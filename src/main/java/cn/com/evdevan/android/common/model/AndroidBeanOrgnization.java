/*
 * Parses an organisation tree from JSON recursively. Each node's "children" array is fed back
 * through fromJson, so nesting may go to any depth.
 */
package cn.com.evdevan.android.common.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An organisation (a grade) with the organisations under it (its classes).
 */
public class AndroidBeanOrgnization {
	private String id;
	private String name;
	/**
	 * Initialised eagerly so getChildren never returns null, even when the JSON has no children.
	 */
	private List<AndroidBeanOrgnization> children = new ArrayList<AndroidBeanOrgnization>();

	/**
	 * Null for null input or a missing "id"; "children" may be absent (an empty list).
	 */
	public static AndroidBeanOrgnization fromJson(TopsJSonObject json) {
		if (json == null || json.getTopsString("id") == null)
			return null;
		AndroidBeanOrgnization org = new AndroidBeanOrgnization();
		org.id = json.getTopsString("id");
		org.name = json.getTopsString("name");
		List<TopsJSonObject> cs = json.getTopsJSONList("children");
		// A null array skips the loop. Children without an id come back null and are dropped, so
		// the list holds only parsed nodes.
		for (int i = 0; cs != null && i < cs.size(); i++) {
			AndroidBeanOrgnization c = fromJson(cs.get(i));
			if (c != null)
				org.children.add(c);
		}
		return org;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<AndroidBeanOrgnization> getChildren() {
		return children;
	}
}
