/*
 * Background worker that sends one log record per received intent. It reads the "code" extra, the
 * stored account id and school id from two preference files, and phone details from the
 * application, then posts them with YXTLogUtils to the mobile URL stored under id 17. The server's
 * reply is only printed through APKHelper.PrintDebug.
 */
package cn.com.ixvelor.yxt;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.YXTLogUtils;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.always.application.UserApplication;

import java.net.URLEncoder;
import java.util.HashMap;

public class PostService extends IntentService {
	public static final String INFOS = "Info";

	public PostService() {
		super("PostService");
	}

	public PostService(String name, Context context) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		String code = bundle.getString("code");
		SharedPreferences sp = getSharedPreferences(INFOS, Context.MODE_PRIVATE);
		String accountid = sp.getString("account", "");
		sp = getSharedPreferences("yxtData", Context.MODE_PRIVATE);
		String schooid = sp.getString("pschoolid", "");
		UserApplication userApplication = (UserApplication) getApplication();
		HashMap<String, String> tinfo = userApplication.loadPhoneStatus();
		String str = MobileurlsBiz.getMobileurl(this, 17);
		// Only the phone model is URL-encoded; appending "" turns a missing map value into the
		// text "null".
		YXTLogUtils yu = new YXTLogUtils(new String[] { accountid, tinfo.get("no") + "", code, URLEncoder.encode(tinfo.get("model") + ""), tinfo.get("fw") + "", schooid + "" }, str);
		String result = yu.postAction();
		APKHelper.PrintDebug("PostService" + result);
	}
}
