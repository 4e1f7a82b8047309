/*
 * Handles the result of a general API post. A reply whose msgcode is 0000 goes to INetBackOk. Any
 * other code, an unreadable reply, or a network failure becomes a toast labelled with labels[0]
 * and labels[1]. The toast is posted to the activity's UI thread, because these callbacks can
 * arrive on the request thread.
 */
package cn.com.ixvelor.yxt.network.impl;

import android.app.Activity;
import android.widget.Toast;

import cn.com.ixvelor.yxt.interfaces.INetBackOk;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack1;

import org.json.JSONObject;

/**
 * 通用API接口post结果的回调：msgcode为0000时交给INetBackOk解析，其余情况提示
 * <p>
 * labels[0] names the list in messages and labels[1] is its short code.
 */
public class BaseAPIpostResultCallBackImpl implements IpostResultCallBack1 {

	private Activity activity;
	private String[] labels;
	private INetBackOk iNetBackOk;

	public BaseAPIpostResultCallBackImpl(Activity activity, String[] labels, INetBackOk iNetBackOk) {
		this.activity = activity;
		this.labels = labels;
		this.iNetBackOk = iNetBackOk;
	}

	@Override
	public void onBack_OK(String resultStr) {
		String msgcode = null;
		try {
			// An unparseable reply or a missing msgcode leaves msgcode null, which goes to the
			// failure branch and prints as null.
			msgcode = new JSONObject(resultStr).getString("msgcode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("0000".equals(msgcode)) {
			iNetBackOk.parseResultStr(resultStr, msgcode);
		} else {
			// For example, labels {通知, W71} with msgcode 1001 give the toast "通知获取失败...W71 1001".
			show(labels[0] + "获取失败..." + labels[1] + " " + msgcode);
		}
	}

	@Override
	public void onBack_NOT_OK(int stateCode, String resultStr) {
		// A state code of -1 adds no number, so the toast reads only "网络异常..." followed by
		// labels[1].
		show("网络异常..." + labels[1] + (stateCode == -1 ? "" : " " + stateCode));
	}

	@Override
	public void onBackEnd() {
	}

	private void show(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
