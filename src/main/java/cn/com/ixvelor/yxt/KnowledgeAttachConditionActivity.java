/*
 * Shows a grade list and a course grid over a picture of the previous screen. On confirm it saves
 * the chosen ids and positions to shared preferences and opens AttachSearchListActivity with them.
 * The opener must call prepare before starting this activity, since prepare fills the static
 * screenShot that onCreate shows. Both pickers start at the positions saved last time, or 0. Each
 * click moves the adapter's selection and updates the label above the picker.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvelor.utils.GlobalVariables;
import cn.com.ixvelor.yxt.adapter.KnowledgeAttachCourseAdapter;
import cn.com.ixvelor.yxt.adapter.KnowledgeAttachGradeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 知识点大全：选择年级和科目。The list screen that opens it stays visible beside the menu as a
 * picture; confirming stores the choice under the KNOWLEDGE_CONDITION prefs and opens the search
 * list for it.
 */
public class KnowledgeAttachConditionActivity extends Activity {

	/**
	 * Static so the opener's picture survives from prepare into onCreate; each prepare replaces or
	 * clears it.
	 */
	private static Bitmap screenShot;
	private KnowledgeAttachGradeAdapter gradeAdapter;
	private KnowledgeAttachCourseAdapter courseAdapter;
	/**
	 * Parallel to the name arrays: position i in a picker gives id i.
	 */
	private String[] gradeIds;
	private String[] courseIds;

	/**
	 * Takes a picture of the caller's view with the given id, shown beside the menu; a view not
	 * laid out yet gives none.
	 */
	public static void prepare(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Cleared first, so a failed capture shows no picture rather than an older one.
		screenShot = null;
		// A zero width or height would make createBitmap throw, so views not yet measured are
		// skipped.
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			// Draws the view's current content into the bitmap off screen.
			view.draw(new Canvas(screenShot));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_select);
		// The same prefs the confirm button writes, so the pickers reopen on the last choice.
		final SharedPreferences sp = getSharedPreferences(GlobalVariables.KNOWLEDGE_CONDITION_XML, Context.MODE_PRIVATE);
		gradeIds = getResources().getStringArray(R.array.knowledge_grade_ids);
		courseIds = getResources().getStringArray(R.array.knowledge_course_ids);

		ImageView placeholder = (ImageView) findViewById(R.id.slideout_placeholder);
		// A null picture leaves the placeholder empty.
		placeholder.setImageBitmap(screenShot);
		placeholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the picture of the previous screen closes the menu without saving.
				finish();
			}
		});

		final TextView gradeText = (TextView) findViewById(R.id.grade_condition_textView);
		ListView gradeList = (ListView) findViewById(R.id.grade_condition_listView);
		gradeAdapter = new KnowledgeAttachGradeAdapter(this, items(R.array.knowledge_grade_names, gradeIds));
		// Defaults to the first grade when nothing was saved yet.
		gradeAdapter.setSelectIndex(sp.getInt(GlobalVariables.KNOWLEDGE_CONDITION_GRADEINDEX_XML, 0));
		gradeText.setText(gradeAdapter.getITEMTEXT());
		gradeList.setAdapter(gradeAdapter);
		gradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gradeAdapter.setSelectIndex(position);
				// notifyDataSetChanged redraws the rows so the highlight moves to the new
				// position.
				gradeAdapter.notifyDataSetChanged();
				gradeText.setText(gradeAdapter.getITEMTEXT());
			}
		});

		final TextView courseText = (TextView) findViewById(R.id.course_condition_textView);
		GridView courseGrid = (GridView) findViewById(R.id.course_condition_gridView);
		courseAdapter = new KnowledgeAttachCourseAdapter(this, items(R.array.knowledge_course_names, courseIds));
		courseAdapter.setSelectIndex(sp.getInt(GlobalVariables.KNOWLEDGE_CONDITION_COURSEINDEX_XML, 0));
		courseText.setText(courseAdapter.getITEMTEXT());
		courseGrid.setAdapter(courseAdapter);
		courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				courseAdapter.setSelectIndex(position);
				courseAdapter.notifyDataSetChanged();
				courseText.setText(courseAdapter.getITEMTEXT());
			}
		});

		Button confirm = (Button) findViewById(R.id.confirm_ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int grade = gradeAdapter.getSelectIndex();
				int course = courseAdapter.getSelectIndex();
				// Ids and positions are stored together; commit writes synchronously before the
				// next screen reads them.
				sp.edit().putString(GlobalVariables.KNOWLEDGE_CONDITION_GRADE_XML, gradeIds[grade])
						.putInt(GlobalVariables.KNOWLEDGE_CONDITION_GRADEINDEX_XML, grade)
						.putString(GlobalVariables.KNOWLEDGE_CONDITION_COURSE_XML, courseIds[course])
						.putInt(GlobalVariables.KNOWLEDGE_CONDITION_COURSEINDEX_XML, course).commit();
				Intent intent = new Intent(KnowledgeAttachConditionActivity.this, AttachSearchListActivity.class);
				intent.putExtra("gradeId", gradeIds[grade]);
				intent.putExtra("courseId", courseIds[course]);
				intent.putExtra("keyword", "");
				// An open search list is replaced, so choosing again does not stack lists.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				// (0, 0) removes the animation for both opening the list and closing this menu.
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * Rows for the adapters: "itemText" from the names array and "itemId" from ids.
	 */
	private ArrayList<HashMap<String, Object>> items(int namesId, String[] ids) {
		// ids must have at least as many entries as the names array, or the loop indexes past its
		// end.
		String[] names = getResources().getStringArray(namesId);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("itemText", names[i]);
			item.put("itemId", ids[i]);
			list.add(item);
		}
		return list;
	}
}
