/*
 * Forwards straight to W01Splash and finishes at once, so it never shows a screen of its own and
 * is not left on the back stack.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the reminder that the user has not logged in for days: starts the app from its launcher
 * screen.
 */
public class cancelActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, W01Splash.class));
		finish();
	}
}
