/*
 * Checks the three password fields locally, then sends the stored uid with the old and new
 * password through ClientChangePwd; changePwdResult handles the answer on the UI thread. On
 * success the new password is saved under "pwd" in the yxtData preferences before the screen
 * closes.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.control.ClientChangePwd;
import cn.com.evdevan.android.login.itf.IChangePwdResultDealer;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import nb.dialog;

/**
 * 修改密码：首次登录时由登录页打开；设置页带 nogo=1 打开，成功后返回 RESULT_OK 由设置页重新登录
 */
public class W13ChangePwd extends Activity implements IChangePwdResultDealer {
	private EditText oldPwd, newPwd, newPwdAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w13_change_pwd);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("修改密码");
		oldPwd = (EditText) findViewById(R.id.et_w13_old_pw);
		newPwd = (EditText) findViewById(R.id.et_w13_new_pw);
		newPwdAgain = (EditText) findViewById(R.id.et_w13_new_pw_again);
		((CheckBox) findViewById(R.id.cb_w13_show_pwd)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checkbox switches all three fields together between visible and hidden
				// password input.
				int type = InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
				oldPwd.setInputType(type);
				newPwd.setInputType(type);
				newPwdAgain.setInputType(type);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.btn_w13_ok:
			String old = oldPwd.getText().toString();
			String pwd = newPwd.getText().toString();
			// An empty old or new password is rejected first, then a mismatch with the
			// confirmation; only input passing both reaches the server.
			if (old.length() == 0 || pwd.length() == 0) {
				dialog.alertInUiThread("请输入原密码和新密码", this);
			} else if (!pwd.equals(newPwdAgain.getText().toString())) {
				dialog.alertInUiThread("两次输入的新密码不一致", this);
			} else {
				// The account id is the uid stored in yxtData, or an empty string when none is
				// stored.
				String passid = getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("uid", "");
				new ClientChangePwd(MobileurlsBiz.getMobileurl(this, 100), this).changePwd(passid, old, pwd);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void changePwdResult(final String status, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!"0".equals(status)) {
					// "S" and "S01" show a generic server error text; any other non-zero status
					// shows the server's msg and keeps the screen open.
					dialog.alertInUiThread("S".equals(status) || "S01".equals(status) ? "服务器出错" : msg, W13ChangePwd.this);
					return;
				}
				// commit writes synchronously, so the stored password is updated before the screen
				// finishes.
				getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("pwd", newPwd.getText().toString()).commit();
				Toast.makeText(W13ChangePwd.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				// RESULT_OK is set only for the nogo=1 caller; any other caller just sees the
				// screen close.
				if (getIntent().getIntExtra("nogo", 0) == 1) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}
}
