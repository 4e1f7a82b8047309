/*
 * Reads a grade's id and name from JSON so recipes can be looked up per grade.
 */
package cn.com.evdevan.android.recipe.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * A grade that recipes are planned for; null from fromJson when the row has no id.
 */
public class Grade {
	private String id;
	private String name;

	public static Grade fromJson(TopsJSonObject json) {
		// json must be non-null; unlike the common-model parsers, nothing checks for null first.
		if (json.getTopsString("id") == null) {
			return null;
		}
		Grade result = new Grade();
		result.id = json.getTopsString("id");
		result.name = json.getTopsString("name");
		return result;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
