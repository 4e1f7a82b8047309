/*
 * Shows each student's result on one test for a class. All request parameters come from the extras
 * and go into the ClientGradeClassDetail constructor. The instance isn't kept, and results come
 * back through listDetail. Each bean becomes a map through toDataMap, and the SimpleAdapter binds
 * its studentName, scoreIn100 and courseDetail keys to the row's three text views.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evdevan.android.grade.control.ClientGradeClassDetail;
import cn.com.evdevan.android.grade.itf.IGradeClassDetail;
import cn.com.evdevan.android.grade.model.AndroidBeanTestStudentDetail;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * The class's scores of one test (extra coursename) or of one 统考 (coursename null, with its
 * courses), one row a student. Started from W61ScoreList with extras clsid, coursename, id, courses
 * and title.
 */
public class W62ScoreDetail extends Activity implements IGradeClassDetail {
	/**
	 * Replaced as a whole on each result.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w62_score_detail);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText(getIntent().getStringExtra("title"));
		adapter = new SimpleAdapter(this, data, R.layout.item_w62_list,
				new String[] { "studentName", "scoreIn100", "courseDetail" },
				new int[] { R.id.tv_grade_stu_name, R.id.tv_grade_stugrade, R.id.tv_grade_cj });
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
		new ClientGradeClassDetail(MobileurlsBiz.getMobileurl(this, 101), this,
				getIntent().getStringExtra("clsid"), getIntent().getStringExtra("coursename"),
				getIntent().getStringExtra("id"), getIntent().getStringExtra("courses"));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_topbar_back) {
			finish();
		}
	}

	@Override
	public void listDetail(final List<AndroidBeanTestStudentDetail> students, String errorCode, String msg) {
		// A null list means failure and leaves the rows as they were; an empty list clears them.
		if (students == null) {
			dialog.alertByBackGroundThread(msg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				data.clear();
				for (AndroidBeanTestStudentDetail s : students) {
					data.add(s.toDataMap());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
