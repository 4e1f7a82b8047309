/*
 * Lists each student's progress on one homework, filtered by the state chosen in a radio group,
 * and lets a teacher gather students to message. The which extra both checks the starting radio
 * button and drives the first getList call, and later checks call getList with the button's index.
 * listPro turns beans into maps with studentId, studentName, ratio and ischeck keys, which
 * W57ListAdapter and sendTo both read. A state choice in W57SmsDialog sends at once. The
 * self-select choice sets selecting and shows check boxes, and the next tap on the SMS icon sends
 * to the ticked rows.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.evdevan.android.homework.control.ClientHomeworkPros;
import cn.com.evdevan.android.homework.itf.IHomeworkPros;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkPro;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.W57SmsDialog;
import cn.com.ixvelor.yxt.adapter.W57ListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * 学生作业进度列表（extras homeworkId, which：0 全部，1 已完成，2 进行中，3 未开始）。教师可给按完成情况或自选的学生发短信。
 */
public class W57ProDetail extends Activity implements IHomeworkPros {
	private ClientHomeworkPros client;
	private boolean isTeacher;
	private int homeworkId;
	/**
	 * Shared with the adapter; it is refilled in place on the UI thread so the adapter keeps the
	 * same list.
	 */
	private ArrayList<HashMap<String, Object>> myarrayList = new ArrayList<HashMap<String, Object>>();
	private W57ListAdapter myadapter;
	/**
	 * True from choosing self-select until sendTo finds at least one ticked student.
	 */
	private boolean selecting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w57_prodetail);
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		isTeacher = user.hasRole("教师");
		findViewById(R.id.img_w57_sms).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
		homeworkId = getIntent().getIntExtra("homeworkId", -1);
		myadapter = new W57ListAdapter(this, myarrayList);
		((ListView) findViewById(R.id.lv_w57)).setAdapter(myadapter);
		client = new ClientHomeworkPros(MobileurlsBiz.getMobileurl(this, 100), this);

		// The order matches which codes 0 to 3, so an index into this array is the value passed to
		// getList.
		final int[] buttons = { R.id.rb_w57_all, R.id.rb_w57_finish, R.id.rb_w57_doing, R.id.rb_w57_never };
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_w57);
		// The which extra must be 0 to 3 or the lookup throws. The button is checked before the
		// listener is set, so this check fires no request and the call below does the first load.
		rg.check(buttons[getIntent().getIntExtra("which", 0)]);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] == checkedId) {
						client.getList(i, homeworkId, isTeacher);
					}
				}
			}
		});
		client.getList(getIntent().getIntExtra("which", 0), homeworkId, isTeacher);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.img_w57_sms:
			if (selecting) {
				// 自选学生后再点一次发送
				sendTo(0);
				return;
			}
			W57SmsDialog smsDialog = new W57SmsDialog(this, R.style.MyDialog);
			smsDialog.setSelectListener(new W57SmsDialog.OnSelectListener() {
				public void doSelect(int which) {
					if (which == W57SmsDialog.SELECTSELF) {
						selecting = true;
						myadapter.notifyDataSetChanged(W57ListAdapter.SHOWCHECK);
					} else {
						sendTo(which);
					}
				}
			});
			smsDialog.show();
			break;
		}
	}

	/**
	 * Opens the message screen for the listed students of one state (W57SmsDialog's SELECTFINISH,
	 * SELECTDOING, SELECTNEVER), or for the ticked ones when which is 0.
	 */
	private void sendTo(int which) {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (HashMap<String, Object> row : myarrayList) {
			int ratio = (Integer) row.get("ratio");
			// A ratio of 100 or more counts as finished, above 0 as in progress, and anything else
			// as not begun; e.g. 60 gives SELECTDOING.
			int state = ratio >= 100 ? W57SmsDialog.SELECTFINISH : ratio > 0 ? W57SmsDialog.SELECTDOING : W57SmsDialog.SELECTNEVER;
			// which 0 uses the ischeck flags; other values compare against the derived state of
			// the rows currently listed, whatever radio filter is on.
			if (which == 0 ? (Boolean) row.get("ischeck") : which == state) {
				// The separator is added only after the first entry, so two ids a and b give "a,b"
				// and the names are joined with 、.
				ids.append(ids.length() == 0 ? "" : ",").append(row.get("studentId"));
				names.append(names.length() == 0 ? "" : "、").append(row.get("studentName"));
			}
		}
		// When nothing matches, selection mode stays on so the user can tick students and tap
		// again.
		if (ids.length() == 0) {
			dialog.alertInUiThread("没有选中学生", this);
			return;
		}
		selecting = false;
		myadapter.notifyDataSetChanged(W57ListAdapter.SHOWNOCHECK);
		Intent intent = new Intent(this, W58Sms.class);
		intent.putExtra("userIds", ids.toString());
		intent.putExtra("names", names.toString());
		startActivity(intent);
	}

	@Override
	public void listPro(List<AndroidBeanHomeworkPro> list, String errCode, String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (AndroidBeanHomeworkPro pro : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("studentId", pro.getStudentId());
			map.put("studentName", pro.getStudentName());
			map.put("ratio", pro.getRatio());
			// Every fresh load starts with no ticks.
			map.put("ischeck", false);
			rows.add(map);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				myarrayList.clear();
				myarrayList.addAll(rows);
				myadapter.notifyDataSetChanged();
			}
		});
	}
}
