/*
 * Copies one day's breakfast and lunch text from JSON. fromJson always returns an object and sets
 * no default for a missing meal.
 */
package cn.com.evdevan.android.recipe.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * One day's recipe of a grade: what is served at breakfast and at lunch.
 */
public class Recipe {
	private String breakfast;
	private String lunch;

	public static Recipe fromJson(TopsJSonObject json) {
		Recipe result = new Recipe();
		result.breakfast = json.getTopsString("breakfast");
		result.lunch = json.getTopsString("lunch");
		return result;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public String getLunch() {
		return lunch;
	}
}
