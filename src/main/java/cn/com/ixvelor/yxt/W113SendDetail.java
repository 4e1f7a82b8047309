/*
 * Loads and shows the details of one sent SMS. onCreate binds the views and creates the detail
 * client for the intent's "id" (-1 if absent), then calls refresh. The result arrives in
 * showSmsDetail, which shows errMsg in an alert for any code other than "0". Otherwise it fills
 * the content, the send time and the receiver list on the UI thread.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.evdevan.android.sms.control.ClientSendedSmsDetail;
import cn.com.evdevan.android.sms.itf.ISendedSmsDetailDisplayer;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmit;
import cn.com.evdevan.android.sms.model.AndroidBeanSmsSubmitDetail;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.text.SimpleDateFormat;

import nb.dialog;

/**
 * 短信的发送详情页面
 *
 */
public class W113SendDetail extends Activity implements
		ISendedSmsDetailDisplayer {
	private TextView txtTitle;
	private TextView txtContent;
	private TextView txtName;
	private TextView txtTime;
	private TextView txtState;
	private TextView txtType;
	private TextView txtList;

	private ClientSendedSmsDetail client;
	/**
	 * Send time is shown to the minute, as year-month-day hour:minute.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w113_senddetail);
		txtTitle = (TextView) findViewById(R.id.tv_topbar_pathName);
		txtTitle.setText("发送详情");
		int id = getIntent().getIntExtra("id", -1);

		// 内容
		txtContent = (TextView) findViewById(R.id.tv_message_smscontent);
		// 发送人
		txtName = (TextView) findViewById(R.id.tv_message_sendername);
		// 发送时间
		txtTime = (TextView) findViewById(R.id.tv_message_sendtime);
		// 发送状态
		txtState = (TextView) findViewById(R.id.tv_message_state);
		// 接收者列表
		txtList = (TextView) findViewById(R.id.tv_message_receiverlist);

		String burl = MobileurlsBiz.getMobileurl(this, 100);
		client = new ClientSendedSmsDetail(burl, this, id);
		// refresh starts the load; its result arrives through showSmsDetail.
		client.refresh();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_topbar_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void showSmsDetail(final AndroidBeanSmsSubmit sms, String errCode,
			String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txtContent.setText(sms.getMsgContent());
					txtTime.setText(sdf.format(sms.getSendTime()));

					// One line per detail as "name:response". An empty or null response leaves
					// just "name:", so userA replying "ok" and userB not replying give
					// "userA:ok\nuserB:\n".
					String reciver = "";
					for (int i = 0; i < sms.getDetails().size(); i++) {
						AndroidBeanSmsSubmitDetail s = sms.getDetails()
								.get(i);
						String con = "";
						if (s.getResponseContent() != null
								&& !s.getResponseContent().equals(""))
							con = s.getResponseContent();
						reciver += s.getToUserName() + ":" + con + "\n";
					}
					txtList.setText(reciver);
				}
			});

		}
	}

}
