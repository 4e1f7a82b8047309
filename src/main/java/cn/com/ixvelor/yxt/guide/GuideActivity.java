/*
 * Shows the static payment-guide layout; it has no state and reads no input.
 */
package cn.com.ixvelor.yxt.guide;

import android.app.Activity;
import android.os.Bundle;

import cn.com.ixvelor.yxt.R;

/**
 * 缴费指南：说明如何在线缴费
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
	}
}
