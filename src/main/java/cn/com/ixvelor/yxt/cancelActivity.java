package cn.com.ixvelor.yxt;

import android.app.Activity;

public class cancelActivity extends Activity {
}
