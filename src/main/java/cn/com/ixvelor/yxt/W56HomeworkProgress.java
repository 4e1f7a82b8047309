/*
 * Shows how far students have got with one homework. A teacher sees counts and percentages of
 * finished, in-progress and not-started students for the chosen class, and a parent sees the
 * child's own ratio. onCreate picks the role and calls load, and results come back through the
 * IHomeworkStatistics callbacks, which post their view changes with runOnUiThread. For a parent,
 * myChild stores the child's homeworkId and studentId and only then requests that homework's
 * statistics, so the counts always follow the child lookup. A RESULT_OK return from class
 * selection or from the settings screen reloads everything.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evdevan.android.homework.control.ClientHomeworkStatistics;
import cn.com.evdevan.android.homework.itf.IHomeworkStatistics;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkPro;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkStatistics;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import nb.dialog;

/**
 * 作业进度：教师看一个班最近一次作业的完成情况（全部、已完成、进行中、未开始），家长看孩子最近一次作业的完成度并可设置任务进度。
 * 点各项人数进入学生进度列表。
 */
public class W56HomeworkProgress extends Activity implements IHomeworkStatistics {
	private ClientHomeworkStatistics client;
	private boolean isTeacher;
	private String classid;
	/**
	 * -1 means no homework has been loaded yet, and showStudents ignores taps until a result
	 * replaces it.
	 */
	private int homeworkId = -1;
	/**
	 * Only myChild sets this, so it stays null for a teacher and the settings button then does
	 * nothing.
	 */
	private String studentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w56_workpro);
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		isTeacher = user.hasRole("教师");
		findViewById(R.id.ll_w56_teacher).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_w56_parent).setVisibility(isTeacher ? View.GONE : View.VISIBLE);
		client = new ClientHomeworkStatistics(MobileurlsBiz.getMobileurl(this, 100), this);
		// The class saved in preferences under pclassid; a teacher's pick from
		// SelectOneClassActivity replaces it in onActivityResult.
		classid = getSharedPreferences("yxtData", MODE_PRIVATE).getString("pclassid", null);
		load();
	}

	private void load() {
		if (isTeacher) {
			// Passes -1 as the homework id together with the class id; the answer arrives in
			// listHomework.
			client.loadStatisticsHomework(-1, classid, true);
		} else {
			// A parent first looks up the child; myChild then asks for that homework's statistics.
			client.getMyChild();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.btn_w56_other:
			// Request code 1 marks the class picker, whose extras value and caption
			// onActivityResult reads.
			startActivityForResult(new Intent(this, SelectOneClassActivity.class), 1);
			break;
		case R.id.btn_w56_settingpro:
			if (studentId != null) {
				Intent intent = new Intent(this, W59Setting.class);
				intent.putExtra("homeworkId", homeworkId);
				intent.putExtra("studentId", studentId);
				// Request code 2: W59Setting sets RESULT_OK after a task is finished, so returning
				// here reloads the progress.
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.rl_w56_all:
			showStudents(0);
			break;
		case R.id.rl_w56_finish:
			showStudents(1);
			break;
		case R.id.rl_w56_doing:
			showStudents(2);
			break;
		case R.id.rl_w56_never:
			showStudents(3);
			break;
		}
	}

	/**
	 * which: 0 全部，1 已完成，2 进行中，3 未开始。
	 */
	private void showStudents(int which) {
		if (homeworkId != -1) {
			Intent intent = new Intent(this, W57ProDetail.class);
			intent.putExtra("homeworkId", homeworkId);
			intent.putExtra("which", which);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled class pick, or a settings screen where nothing was finished, returns without
		// reloading.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			// Only request 1 carries data; request 2 falls through and reloads with the same
			// class.
			classid = data.getStringExtra("value");
			((TextView) findViewById(R.id.tv_w56_class)).setText(data.getStringExtra("caption"));
		}
		load();
	}

	@Override
	public void listHomework(final AndroidBeanHomeworkStatistics st, String errCode, String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				homeworkId = st.getHomeworkid();
				// Working students are whatever remains, e.g. 40 in all, 25 finished and 5 not
				// begun gives 10.
				int doing = st.getAll() - st.getFinish() - st.getNotbegin();
				((TextView) findViewById(R.id.tv_w56_title)).setText(st.getTitle());
				((TextView) findViewById(R.id.tv_w56_numall)).setText(st.getAll() + "人");
				((TextView) findViewById(R.id.tv_w56_numfinish)).setText(st.getFinish() + "人");
				((TextView) findViewById(R.id.tv_w56_numdoing)).setText(doing + "人");
				((TextView) findViewById(R.id.tv_w56_numnever)).setText(st.getNotbegin() + "人");
				((TextView) findViewById(R.id.tv_w56_profinish)).setText(percent(st.getFinish(), st.getAll()));
				((TextView) findViewById(R.id.tv_w56_prodoing)).setText(percent(doing, st.getAll()));
				((TextView) findViewById(R.id.tv_w56_pronever)).setText(percent(st.getNotbegin(), st.getAll()));
			}
		});
	}

	private static String percent(int n, int all) {
		// Integer division truncates, so 1 of 3 shows 33%; a total of 0 shows 0% instead of
		// dividing by zero.
		return (all > 0 ? n * 100 / all : 0) + "%";
	}

	@Override
	public void myChild(final AndroidBeanHomeworkPro child, String errCode, String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		// Stored before the UI post so the statistics request below can use the id right away.
		homeworkId = child.getHomeworkId();
		studentId = child.getStudentId();
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView) findViewById(R.id.tv_w56_class)).setText(child.getStudentName());
				((TextView) findViewById(R.id.tv_w56_pro)).setText(child.getRatio() + "%");
				((ProgressBar) findViewById(R.id.pb_w56_finish)).setProgress(child.getRatio());
			}
		});
		// No class and false this time: asks for the child's homework statistics, which then
		// arrive in listHomework.
		client.loadStatisticsHomework(homeworkId, null, false);
	}
}
