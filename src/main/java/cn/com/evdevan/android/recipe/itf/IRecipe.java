package cn.com.evdevan.android.recipe.itf;

import cn.com.evdevan.android.recipe.model.Grade;
import cn.com.evdevan.android.recipe.model.Recipe;

import java.util.List;

/**
 * Results are delivered through the arguments passed in, since both methods return nothing; on
 * success errorCode and msg are null.
 */
public interface IRecipe {
	void getRecipeByDate(Recipe curr_recipe, String errorCode, String msg);

	void getGradeList(List<Grade> list, String errorCode, String msg);
}
