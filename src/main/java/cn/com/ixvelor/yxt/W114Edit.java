/*
 * Builds an SMS from content, an optional signature and receivers of six kinds, each chosen in its
 * own picker activity. KINDS, EXTRAS, the chosen array and the pickers array in choose share one
 * index. That index is also the request code, so onActivityResult knows which extra to read and
 * which map to refill. The receivers field only shows a summary of counts, and its emptiness is
 * tested before sending. send disables the button until showSmsSendResult arrives, and a success
 * closes the screen.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.sms.control.ClientSmsSender;
import cn.com.evdevan.android.sms.itf.ISmsSender;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.utils.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nb.dialog;

/**
 * 写短信: 接收人(班级, 学生, 家长, 教师, 群组, 部门), 内容, 签名
 * <p>
 * Each picker returns "id=name" entries under its extra; the ids go to ClientSmsSender, a signature
 * is appended as 【签名】. Empty content or no receiver is refused here.
 */
public class W114Edit extends Activity implements ISmsSender {
	private static final String[] KINDS = { "班级", "学生", "家长", "教师", "群组", "部门" };
	/**
	 * Students and parents both come from the student picker, so both read "studentids".
	 */
	private static final String[] EXTRAS = { "clsids", "studentids", "studentids", "teacherids", "groupids", "deptids" };

	// chosen receivers per kind, id → name
	@SuppressWarnings("unchecked")
	private final Map<String, String>[] chosen = new Map[KINDS.length];
	private EditText etClass;
	private EditText etContent;
	private EditText etSign;
	private ClientSmsSender client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w114_edit);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("写短信");
		for (int i = 0; i < KINDS.length; i++)
			chosen[i] = new HashMap<String, String>();
		etClass = (EditText) findViewById(R.id.et_sms_class);
		etContent = (EditText) findViewById(R.id.et_sms_content);
		etSign = (EditText) findViewById(R.id.et_sms_sign);
		client = new ClientSmsSender(MobileurlsBiz.getMobileurl(this, 100), this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.et_sms_class:
			new AlertDialog.Builder(this).setTitle("选择接收人").setItems(KINDS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					choose(which);
				}
			}).show();
			break;
		case R.id.bt_smssend:
			send();
			break;
		default:
			break;
		}
	}

	private void choose(int kind) {
		Class<?>[] pickers = { SelectClassActivity.class, SelectStudentActivity.class, SelectStudentActivity.class,
				SelectTeacherActivity.class, SelectGroupActivity.class, SelectDeptActivity.class };
		Intent intent = new Intent(this, pickers[kind]);
		// the student picker takes the role as its action, the others the ids chosen so far
		intent.setAction(kind == 1 || kind == 2 ? KINDS[kind] : StringUtil.toString(chosen[kind].keySet()));
		// The kind index doubles as the request code.
		startActivityForResult(intent, kind);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, an unknown request code or a missing intent leaves earlier choices
		// untouched.
		if (resultCode != RESULT_OK || requestCode < 0 || requestCode >= KINDS.length || data == null)
			return;
		Set<String> x = StringUtil.getSet(data.getStringExtra(EXTRAS[requestCode]));
		// The new result replaces the kind's previous choice rather than adding to it.
		chosen[requestCode].clear();
		for (String s : x == null ? new HashSet<String>() : x) {
			String[] z = s.split("=");
			// Entries that do not split into exactly an id and a name are dropped, such as a name
			// holding "=" or an empty name.
			if (z.length == 2)
				chosen[requestCode].put(z[0], z[1]);
		}
		String text = "";
		// Builds a summary such as "班级2 学生5" from the non-empty kinds, in KINDS order.
		for (int i = 0; i < KINDS.length; i++) {
			if (chosen[i].size() > 0)
				text += (text.length() > 0 ? " " : "") + KINDS[i] + chosen[i].size();
		}
		etClass.setText(text);
	}

	private void send() {
		String content = etContent.getText().toString().trim();
		if (content.length() == 0) {
			dialog.alertInUiThread("请输入内容", this);
			return;
		}
		// The summary stands for the receivers, so an empty one means no kind has anyone chosen.
		if (etClass.getText().length() == 0) {
			dialog.alertInUiThread("请选择接收人", this);
			return;
		}
		String sign = etSign.getText().toString().trim();
		// Content 明天放假 with signature 三年级 becomes 明天放假【三年级】.
		if (sign.length() > 0)
			content += "【" + sign + "】";
		// students and parents both go as user ids
		Set<String> users = new HashSet<String>(chosen[1].keySet());
		users.addAll(chosen[2].keySet());
		findViewById(R.id.bt_smssend).setEnabled(false);
		// The argument order is classes, users, departments, teachers, groups, which differs from
		// the KINDS order.
		client.send(content, chosen[0].keySet(), users, chosen[5].keySet(), chosen[3].keySet(), chosen[4].keySet());
	}

	@Override
	public void showSmsSendResult(String errCode, final String errMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.bt_smssend).setEnabled(true);
			}
		});
		// The button is re-enabled whatever the result. "0" closes the screen after a toast, "S"
		// shows 服务器出错, and any other code shows the server's message.
		if ("0".equals(errCode)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(W114Edit.this, "发送成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		} else if ("S".equals(errCode)) {
			dialog.alertByBackGroundThread("服务器出错", this);
		} else {
			dialog.alertByBackGroundThread(errMsg, this);
		}
	}
}
