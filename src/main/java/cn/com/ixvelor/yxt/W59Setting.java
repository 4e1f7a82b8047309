/*
 * Lists one student's tasks for a homework and lets the user mark an unfinished task as done. The
 * adapter reports a tap through OnSettingListener, which calls taskFinish on the client. A
 * successful taskFinish callback sets RESULT_OK and reloads the list so the new finish time shows.
 * W56HomeworkProgress reloads its progress when it sees that result.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.com.evdevan.android.homework.control.ClientHomeworkProDetail;
import cn.com.evdevan.android.homework.itf.IHomeworkProDetail;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkProDetail;
import cn.com.ixvelor.yxt.adapter.W59ListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.util.ArrayList;

import nb.dialog;

/**
 * 设置作业进度：一个学生在一次作业中的各项任务及所占比例（extras homeworkId, studentId），点任务的按钮标记完成。
 */
public class W59Setting extends Activity implements IHomeworkProDetail {
	private ClientHomeworkProDetail client;
	private int homeworkId;
	private String studentId;
	private ArrayList<AndroidBeanHomeworkProDetail> myarrayList = new ArrayList<AndroidBeanHomeworkProDetail>();
	private W59ListAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w59_setting);
		homeworkId = getIntent().getIntExtra("homeworkId", -1);
		studentId = getIntent().getStringExtra("studentId");
		myadapter = new W59ListAdapter(this, myarrayList);
		myadapter.setSettingListener(new W59ListAdapter.OnSettingListener() {
			public void doFinish(AndroidBeanHomeworkProDetail detail, int position) {
				// A non-null finish time means the task is done, so no second request is sent.
				if (detail.getFinishtime() != null) {
					dialog.alertInUiThread("该任务已完成", W59Setting.this);
				} else {
					// The task's own homework id is sent, not the extra.
					client.taskFinish(detail.getHomeworkid(), studentId, detail.getTaskid(), detail.getAccounts(), null);
				}
			}
		});
		((ListView) findViewById(R.id.lv_w59)).setAdapter(myadapter);
		client = new ClientHomeworkProDetail(MobileurlsBiz.getMobileurl(this, 100), this);
		// The first load; the taskList callback fills the list.
		client.taskList(homeworkId, studentId);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_topbar_back) {
			finish();
		}
	}

	@Override
	public void taskList(final ArrayList<AndroidBeanHomeworkProDetail> list, String errCode, String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				myarrayList.clear();
				// The adapter's own list object is refilled, not replaced.
				myarrayList.addAll(list);
				myadapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void taskFinish(String errCode, String errMsg) {
		if ("0".equals(errCode)) {
			// 进度变了，返回时作业进度界面重新读取
			setResult(RESULT_OK);
			client.taskList(homeworkId, studentId);
		} else {
			dialog.alertByBackGroundThread(errMsg, this);
		}
	}
}
