/*
 * Writes a text message to the students passed in as userIds, showing their names and the user's
 * name as signature, with an optional planned send time. Sending disables the button while
 * ClientHomeworkSms.add runs. receipt closes the screen on success, or shows the error and
 * re-enables the button.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.evdevan.android.homework.control.ClientHomeworkSms;
import cn.com.evdevan.android.homework.itf.IHomeworkSms;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nb.dialog;

/**
 * 作业短信：给选中的学生家长发短信（extras userIds, names），可定时发送。
 */
public class W58Sms extends Activity implements IHomeworkSms {
	private ClientHomeworkSms client;
	private String username;
	/**
	 * Stays null unless both a date and a time are picked, and is passed to add as it is.
	 */
	private Date plantime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w58_sms);
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		username = user.getUsername();
		((TextView) findViewById(R.id.tv_w58_receiver)).setText(getIntent().getStringExtra("names"));
		((TextView) findViewById(R.id.tv_w58_signature)).setText("【" + username + "】");
		client = new ClientHomeworkSms(MobileurlsBiz.getMobileurl(this, 100), this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.rl_w58_time:
			// One Calendar is shared by both pickers. The date picker sets the day, then the time
			// picker opened from its callback sets hour and minute on the same instance.
			// Cancelling the time picker leaves plantime unchanged.
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					c.set(year, month, day);
					new TimePickerDialog(W58Sms.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hour, int minute) {
							c.set(Calendar.HOUR_OF_DAY, hour);
							c.set(Calendar.MINUTE, minute);
							// Seconds and milliseconds keep their values from when the date dialog
							// opened, since only hour and minute are set.
							plantime = c.getTime();
							((TextView) findViewById(R.id.tv_w58_time)).setText(new SimpleDateFormat("MM-dd HH:mm").format(plantime));
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_w58_send:
			String content = ((EditText) findViewById(R.id.et_w58_content)).getText().toString().trim();
			if (content.length() == 0) {
				dialog.alertInUiThread("请输入短信内容", this);
				return;
			}
			// Blocks a second send until receipt answers.
			v.setEnabled(false);
			// userIds is the comma-joined id list built in W57ProDetail.
			client.add(getIntent().getStringExtra("userIds"), content, plantime, username);
			break;
		}
	}

	@Override
	public void receipt(String errCode, String errMsg) {
		if ("0".equals(errCode)) {
			dialog.alertByBackGroundThread("发送成功", this);
			// The success alert is raised just before the screen closes.
			finish();
		} else {
			dialog.alertByBackGroundThread(errMsg, this);
			// The button is re-enabled through runOnUiThread, like the other view changes made
			// from these callbacks.
			runOnUiThread(new Runnable() {
				public void run() {
					findViewById(R.id.btn_w58_send).setEnabled(true);
				}
			});
		}
	}
}
