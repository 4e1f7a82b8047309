/*
 * Shows the grades returned by ClientClassSelector as a checkbox list. The list starts with an
 * "all" row, and grades already chosen come up ticked. The caller passes earlier choices as the
 * intent action, which StringUtil.getSet turns into a set of "id=name" entries. When OK is
 * pressed, that same set is cleared and refilled from the ticked rows, then returned through
 * StringUtil.toString. Each row is a map whose "selector" value is the state bound to its
 * checkbox.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evdevan.android.cm.control.ClientClassSelector;
import cn.com.evdevan.android.cm.itf.IClassSelector;
import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.ixvelor.yxt.adapter.CheckboxListViewAdapter;
import cn.com.ixvelor.yxt.adapter.IListViewCheckboxChangeListener;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nb.dialog;

/**
 * Multi-select list of departments: the grades above the user's classes, as SelectClassActivity
 * lists the classes under them. The result goes under the "deptids" extra as "id=name" entries.
 */
public class SelectDeptActivity extends Activity implements IClassSelector, IListViewCheckboxChangeListener {

	private ListView myListView;
	private CheckboxListViewAdapter myadapter;
	private ArrayList<HashMap<String, Object>> myarrayList;
	/**
	 * Holds "id=name" strings, both for pre-ticking rows and as the result. It is assigned later
	 * in onCreate than the OK listener is attached, but that listener only runs after onCreate has
	 * returned.
	 */
	private Set<String> selectedDeptIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_dept);

		myListView = (ListView) findViewById(R.id.dept_listView);
		myListView.setCacheColorHint(0);
		myarrayList = new ArrayList<HashMap<String, Object>>();
		// The adapter binds "selector" to the checkbox and "content" to the title. It gets this
		// activity as its change listener, so checkbox changes reach checkboxChange.
		myadapter = new CheckboxListViewAdapter(this, myarrayList, R.layout.item_multi_select,
				new String[] { "selector", "content" }, new int[] { R.id.item_selector, R.id.item_title }, R.id.item_selector, this, "selector");
		myListView.setAdapter(myadapter);

		Button btnOk = (Button) findViewById(R.id.btn_topbar_ok);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDeptIds.clear();
				for (int i = 0; i < myarrayList.size(); i++) {
					// Row 0, the "all" row, has an empty id and is never part of the result.
					if (myarrayList.get(i).get("id").equals(""))
						continue;
					// Concatenating with "" turns a Boolean true and the string "true" alike into
					// "true", so either stored form counts as ticked.
					if ("true".equals("" + myarrayList.get(i).get("selector")))
						selectedDeptIds.add(myarrayList.get(i).get("id") + "=" + myarrayList.get(i).get("content"));
				}
				Intent intent = new Intent();
				intent.putExtra("deptids", StringUtil.toString(selectedDeptIds));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// With no earlier choice from the caller, a fresh empty set is used instead.
		selectedDeptIds = StringUtil.getSet(getIntent().getAction());
		if (selectedDeptIds == null)
			selectedDeptIds = new HashSet<String>();
		// The selector starts its request here and answers through listClasses, which builds the
		// rows.
		new ClientClassSelector(MobileurlsBiz.getMobileurl(this, 100), this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		}
	}

	@Override
	public void listClasses(final List<AndroidBeanOrgnization> grades, String errCode, String errMsg) {
		// Any code but "0" shows errMsg and leaves the list empty.
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// row 0 "全部" (all), as the other pickers
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("id", "");
				map1.put("content", "全部");
				map1.put("selector", false);
				myarrayList.add(map1);
				for (AndroidBeanOrgnization g : grades) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", g.getId());
					map.put("content", g.getName());
					// A grade is ticked only if both its id and its name match an earlier entry,
					// so a renamed grade comes back unticked.
					map.put("selector", selectedDeptIds.contains(g.getId() + "=" + g.getName()));
					myarrayList.add(map);
				}
				myadapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void checkboxChange(int index, boolean stat) {
		// Only the "all" row fans out: ticking it ticks rows 1..n, and unticking it clears them.
		// Changing a single row never updates row 0.
		if (index == 0) {
			for (int i = 1; i < myarrayList.size(); i++)
				myarrayList.get(i).put("selector", stat);
			myadapter.notifyDataSetChanged();
		}
	}
}
