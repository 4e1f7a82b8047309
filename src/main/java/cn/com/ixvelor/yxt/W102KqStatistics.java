/*
 * Shows attendance counts (出勤, 迟到, 早退) for one class on one day, reloading whenever the date
 * changes. The date lives only in the text of tvDate. load copies it into the client's fromDate
 * before each request, and the date picker writes its choice into that same TextView. The
 * TextWatcher therefore turns every date change into a new request. Results arrive through
 * loadKQStatisticsList and are applied on the UI thread.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.evdevan.android.kq.control.ClientkqStatisticsList;
import cn.com.evdevan.android.kq.itf.IkqStatisticsListDisplayer;
import cn.com.evdevan.android.kq.model.AndroidBeankqStatistics;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.datePicker.DatePickerUtils;

import nb.dialog;

/**
 * 考勤统计: how many of a class were present, late and left early on a day. Started from
 * W101Attendance with extras classid, title (the class name) and date (yyyy-MM-dd); tapping the
 * date picks another.
 */
public class W102KqStatistics extends Activity implements IkqStatisticsListDisplayer {
	/**
	 * One client is reused for every date, with fromDate set just before each loadKQList.
	 */
	private ClientkqStatisticsList client;
	private String classid;
	private TextView tvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w102_kq_statistics);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText(getIntent().getStringExtra("title"));
		classid = getIntent().getStringExtra("classid");
		client = new ClientkqStatisticsList(MobileurlsBiz.getMobileurl(this, 100), this);
		tvDate = (TextView) findViewById(R.id.tv_kq_datefrom);
		// Set before the watcher is attached, so this first value does not trigger a load; the
		// explicit load at the end of onCreate does.
		tvDate.setText(getIntent().getStringExtra("date"));
		tvDate.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				load();
			}
		});
		load();
	}

	private void load() {
		// fromDate is assigned before loadKQList so the request uses the date now shown.
		client.fromDate = tvDate.getText().toString();
		client.loadKQList(classid);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_topbar_back) {
			finish();
		} else if (id == R.id.tv_kq_datefrom) {
			// The picker writes the chosen date into tvDate, whose watcher then calls load.
			DatePickerUtils.createDatePicker(this, "", tvDate);
		}
	}

	@Override
	public void loadKQStatisticsList(final AndroidBeankqStatistics kqs, String errorcode, String msg) {
		// Only a null result counts as failure here; errorcode is not consulted, and the three
		// counts keep their previous text.
		if (kqs == null) {
			dialog.alertByBackGroundThread(msg, this);
			return;
		}
		// The views are updated through runOnUiThread because the callback may come from a
		// background thread.
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView) findViewById(R.id.tv_kq_duty)).setText("出勤：" + kqs.getDuty());
				((TextView) findViewById(R.id.tv_kq_late)).setText("迟到：" + kqs.getLate());
				((TextView) findViewById(R.id.tv_kq_early)).setText("早退：" + kqs.getEarly());
			}
		});
	}
}
