/*
 * Pages through a class's tests for one course, with an extra 统考 entry added to the course list.
 * The loads run in a fixed chain. A teacher's classes load first and showMyCls picks the first
 * class, which loads courses while none is chosen. showMyCourse then picks the first course, which
 * loads the first page. A parent skips classes and uses the pclassid preference. curClsid and
 * curCourse hold the current filter, clearTestes empties the rows before a new first page, and
 * showTestList appends each page.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.grade.control.ClientGradeList;
import cn.com.evdevan.android.grade.itf.IGradeList;
import cn.com.evdevan.android.grade.model.AndroidBeanTest;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.yxt.adapter.ScoreListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * 成绩管理: the tests of a class in one course, or its 统考, ten at a time. A teacher chooses the
 * class, everyone the course; a row opens the class's scores of that test.
 */
public class W61ScoreList extends Activity implements IGradeList {
	/**
	 * Added as the last course, and openTest treats it as a combined exam.
	 */
	private static final String TONGKAO = "统考成绩";
	private ClientGradeList client;
	/**
	 * data feeds the adapter and tests holds the beans, index for index, so a tapped position
	 * finds its test.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private List<AndroidBeanTest> tests = new ArrayList<AndroidBeanTest>();
	private ScoreListAdapter adapter;
	private List<AndroidBeanOrgnization> classes = new ArrayList<AndroidBeanOrgnization>();
	private List<String> courses = new ArrayList<String>();
	private PopMenu popClasses;
	private PopMenu popCourses;
	private Button btnClass;
	private Button btnCourse;
	private TextView tvMore;
	private String curClsid;
	private String curCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w61_score_list);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("成绩管理");
		btnClass = (Button) findViewById(R.id.btn_topbar_submit);
		btnCourse = (Button) findViewById(R.id.btn_grade);
		tvMore = (TextView) findViewById(R.id.tv_more);
		ListView lv = (ListView) findViewById(R.id.lv_list);
		adapter = new ScoreListAdapter(this, this, data, R.layout.item_w61_teacher, new String[0], new int[0]);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTest(tests.get(position));
			}
		});
		int width = getResources().getDisplayMetrics().widthPixels;
		popClasses = new PopMenu(this, width, 0);
		popClasses.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			public void onItemClick(int index) {
				// The popup's names were built from classes in the same order, so its index
				// selects the matching class.
				selectClass(classes.get(index));
			}
		});
		popCourses = new PopMenu(this, width, 0);
		popCourses.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			public void onItemClick(int index) {
				selectCourse(courses.get(index));
			}
		});

		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		boolean teacher = user.hasRole("教师");
		client = new ClientGradeList(MobileurlsBiz.getMobileurl(this, 100), MobileurlsBiz.getMobileurl(this, 101),
				this, teacher);
		if (teacher) {
			client.loadClsByTeacher(); // 班级加载后再加载科目
		} else {
			// A parent sees the child's class.
			btnClass.setVisibility(View.GONE);
			// Null if the preference was never saved; it is then passed as the class to
			// loadFirstPage.
			curClsid = getSharedPreferences("yxtData", MODE_PRIVATE).getString("pclassid", null);
			client.loadCourses();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_topbar_back) {
			finish();
		} else if (id == R.id.btn_topbar_submit) {
			popClasses.showAsDropDown(v, 0, 0);
		} else if (id == R.id.btn_grade) {
			popCourses.showAsDropDown(v, 0, 0);
		} else if (id == R.id.tv_more) {
			tvMore.setVisibility(View.GONE);
			// Hidden until the next page reports more, which also stops repeated taps.
			client.listNextPage();
		}
	}

	private void selectClass(AndroidBeanOrgnization cls) {
		curClsid = cls.getId();
		btnClass.setText(cls.getName());
		// On the first class pick no courses are loaded yet and showMyCourse will load the first
		// page; later picks reload the current course's first page.
		if (curCourse == null) {
			client.loadCourses();
		} else {
			client.loadFirstPage(curCourse, curClsid);
		}
	}

	private void selectCourse(String course) {
		curCourse = course;
		btnCourse.setText(course);
		client.loadFirstPage(curCourse, curClsid);
	}

	private void openTest(AndroidBeanTest test) {
		Intent it = new Intent(this, W62ScoreDetail.class);
		// For 统考 the course name goes as null and the test's own course list is passed instead;
		// for a single course the list is empty.
		boolean tongkao = TONGKAO.equals(curCourse);
		it.putExtra("clsid", curClsid);
		it.putExtra("coursename", tongkao ? null : curCourse);
		it.putExtra("id", test.getId());
		it.putExtra("courses", tongkao ? test.getFldCourse() : "");
		it.putExtra("title", test.getFldTypeName());
		startActivity(it);
	}

	@Override
	public void showMyCls(final List<AndroidBeanOrgnization> orgs, String errorCode, String msg) {
		// A null list means the request failed and msg is shown; an empty one gets its own
		// message.
		if (orgs == null || orgs.size() == 0) {
			dialog.alertOnTopByBackGroundThread(orgs == null ? msg : "没有您可以查看的班级", this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				classes.clear();
				for (AndroidBeanOrgnization grade : orgs) {
					// The classes are the children of every returned grade, flattened in order.
					classes.addAll(grade.getChildren());
				}
				String[] names = new String[classes.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = classes.get(i).getName();
				}
				popClasses.addItems(names);
				popClasses.refresh();
				// Guards against grades that have no children.
				if (classes.size() > 0) {
					selectClass(classes.get(0));
				}
			}
		});
	}

	@Override
	public void showMyCourse(final List<String> courseNames, String errorCode, String msg) {
		if (courseNames == null) {
			dialog.alertByBackGroundThread(msg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				courses.clear();
				courses.addAll(courseNames);
				// 统考 is always last, so a real course, if any, is picked first; with no courses
				// the first pick is 统考.
				courses.add(TONGKAO);
				popCourses.addItems(courses.toArray(new String[courses.size()]));
				popCourses.refresh();
				// Selecting loads the first page of tests.
				selectCourse(courses.get(0));
			}
		});
	}

	@Override
	public void clearTestes(boolean tongkao) {
		runOnUiThread(new Runnable() {
			public void run() {
				data.clear();
				tests.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void showTestList(boolean tongkao, final List<AndroidBeanTest> testes, final boolean hasMore,
			String errorCode, String msg) {
		// On failure the alert is shown but the UI post still runs, adding no rows and setting the
		// more link from hasMore.
		if (testes == null) {
			dialog.alertByBackGroundThread(msg, this);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; testes != null && i < testes.size(); i++) {
					HashMap<String, Object> row = testes.get(i).toDataMap();
					// The first row carries the prompt that rows open the class's scores.
					row.put("cour", data.isEmpty() ? 1 : 0);
					// data.isEmpty() is read before this add, so only the first row of the whole
					// list gets 1, not the first row of later pages.
					data.add(row);
					tests.add(testes.get(i));
				}
				adapter.notifyDataSetChanged();
				tvMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
			}
		});
	}
}
