package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;

public class cancelActivity extends Activity {

	// 点开长时间未登录的提醒：进入应用的启动页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}
}
