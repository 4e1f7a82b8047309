/*
 * Shows breakfast and lunch for a chosen grade on a chosen day. At start-up RecipeClient is asked
 * for the grade list. getGradeList then fills the drop-down menu and selects the first grade,
 * which stores its id in RecipeClient.orgid and loads that day's recipe. After that, picking a
 * grade from the menu or a date written into tvDate by the picker loads again. The date text is
 * parsed with sdf for each request, so the text is the only record of the chosen day.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.evdevan.android.recipe.control.RecipeClient;
import cn.com.evdevan.android.recipe.itf.IRecipe;
import cn.com.evdevan.android.recipe.model.Grade;
import cn.com.evdevan.android.recipe.model.Recipe;
import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.datePicker.DatePickerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nb.dialog;

/**
 * 营养配餐: a grade's recipe of a day, breakfast and lunch. The grade is chosen from the user's
 * grades, the day (today at first) with the date wheel.
 */
public class W103Recipe extends Activity implements IRecipe {
	/**
	 * Used both to write today into tvDate and to parse it back in load, so the picker must write
	 * dates in this same yyyy-MM-dd form.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private RecipeClient client;
	/**
	 * Kept index-aligned with the names given to popGrades, so a menu index picks the matching
	 * Grade.
	 */
	private List<Grade> grades = new ArrayList<Grade>();
	private PopMenu popGrades;
	private Button btnGrade;
	private TextView tvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w103_recipe);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("营养配餐");
		btnGrade = (Button) findViewById(R.id.btn_topbar_submit);
		// The menu spans the full screen width.
		popGrades = new PopMenu(this, getResources().getDisplayMetrics().widthPixels, 0);
		popGrades.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			public void onItemClick(int index) {
				selectGrade(grades.get(index));
			}
		});
		tvDate = (TextView) findViewById(R.id.tv_date);
		// Set before the watcher is attached, so no load runs until a grade is selected.
		tvDate.setText(sdf.format(new Date()));
		tvDate.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				load();
			}
		});
		client = new RecipeClient(MobileurlsBiz.getMobileurl(this, 100), this);
		client.getGradeList();
	}

	private void selectGrade(Grade grade) {
		// orgid is a static field, so the chosen grade is shared by every RecipeClient rather than
		// held by this client alone.
		RecipeClient.orgid = grade.getId();
		btnGrade.setText(grade.getName());
		load();
	}

	private void load() {
		try {
			// A text that does not parse marks the field with an error and sends nothing.
			client.getRecipeByDate(sdf.parse(tvDate.getText().toString()));
		} catch (ParseException e) {
			tvDate.setError("日期有误");
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_topbar_back) {
			finish();
		} else if (id == R.id.btn_topbar_submit) {
			popGrades.showAsDropDown(v, 0, 0);
		} else if (id == R.id.tv_date) {
			DatePickerUtils.createDatePicker(this, "", tvDate);
		}
	}

	@Override
	public void getGradeList(final List<Grade> list, String errorCode, String msg) {
		// A null list shows the server's message, and an empty one shows a notice that no grade
		// may be viewed. Either way the menu stays empty and no recipe loads.
		if (list == null || list.size() == 0) {
			dialog.alertByBackGroundThread(list == null ? msg : "没有您可以查看的年级", this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// The grades list is refilled from the new result so menu indexes keep matching
				// it.
				grades.clear();
				grades.addAll(list);
				String[] names = new String[grades.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = grades.get(i).getName();
				}
				popGrades.addItems(names);
				popGrades.refresh();
				// Selecting the first grade here triggers the first recipe load.
				selectGrade(grades.get(0));
			}
		});
	}

	@Override
	public void getRecipeByDate(final Recipe recipe, String errorCode, String msg) {
		// Unlike the other callbacks here, success is a null errorCode. A null recipe without an
		// error shows 暂无食谱 in both fields.
		if (errorCode != null) {
			dialog.alertByBackGroundThread(msg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView) findViewById(R.id.tv_breakfast)).setText(recipe == null ? "暂无食谱" : recipe.getBreakfast());
				((TextView) findViewById(R.id.tv_lunch)).setText(recipe == null ? "暂无食谱" : recipe.getLunch());
			}
		});
	}
}
