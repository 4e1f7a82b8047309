/*
 * First step of password recovery: the user enters an account, and the next button posts it to
 * MobileurlsBiz entry 18 and reads a one-string reply. Reply 0 shows a Toast asking the user to
 * check the number, and reply 00000 stores the account in ShareManage and moves to
 * PwdChangeActivity. Network failures show a Toast, with the status code when there is one. The
 * back button and the Back key both return to W02Login and finish this screen, dismissing the
 * progress dialog if it is showing.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ForgetActivity extends Activity {

	private Button but_back;
	private TextView textView;
	private Button but_next;
	private Boolean isClick;
	private EditText account_edit;
	private ProgressDialog webLoadProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget);
		RelativeLayout menu_title = (RelativeLayout) findViewById(R.id.forget_title);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）
		// The title bar gets the full screen width and one twelfth of the height, e.g. 1920 px
		// tall gives 160 px, and the new params replace those from the layout XML, dropping any
		// RelativeLayout rules set there.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height/12);
		menu_title.setLayoutParams(param);

		textView = (TextView) findViewById(R.id.forget_txt);
		textView.setText("找回密码");
		
		but_back = (Button) findViewById(R.id.forget_but_back);
		but_back.setBackgroundResource(R.drawable.selector_back_out);

		// 下一步
		but_next = (Button) findViewById(R.id.next_button);

		account_edit = (EditText) findViewById(R.id.login_user);
		// Turns true only after reply 00000, so later taps send nothing while the screen finishes.
		isClick = false;
		
		webLoadProgressDialog = new ProgressDialog(this);
		webLoadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		webLoadProgressDialog.setMessage("数据载入中，请稍候！");
		webLoadProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					webLoadProgressDialog.hide();
				}
				// Returning false leaves the key unconsumed, so the dialog's own Back handling
				// still runs.
				return false;
			}
		});

		
		but_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webLoadProgressDialog.isShowing()) {
					webLoadProgressDialog.dismiss();
				}
				Intent intent = new Intent(ForgetActivity.this, W02Login.class);
				startActivity(intent);
				finish();
			}
		});
		
		// 找回密码
		but_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断手机号是否存在
				if (!isClick) {
					// Stays null unless a non-200 status or an exception occurs, and only then is
					// an error Toast shown.
					String err = null;
					String strUrl = MobileurlsBiz.getMobileurl(ForgetActivity.this, 18);
					HttpPost httpRequest = new HttpPost(strUrl);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("account", account_edit.getText().toString()));
					// The request runs synchronously inside the click handler, which returns only
					// after a response or an exception.
					try {
						// 发出http请求
						httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						// 获得服务器响应信息
						HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpRequest);

						int StatusCode = httpResponse.getStatusLine().getStatusCode();
						if (StatusCode == 200) {
							// 返回的是byte数组
							final byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
							// 按 readUTF 格式读出字符串
							ByteArrayInputStream bais = new ByteArrayInputStream(data);
							DataInputStream dis = new DataInputStream(bais);
							// readUTF expects a two-byte big-endian length followed by that many
							// bytes of modified UTF-8, e.g. 00 01 30 reads as "0", and a shorter
							// body throws EOFException, which is caught below as a network error.
							String result = new String(dis.readUTF());
							Log.i("result----", result);
							bais.close();
							dis.close();

							// Any reply other than 0 or 00000 leaves the screen unchanged, with no
							// message.
							if (result.equals("0")) {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ForgetActivity.this, "请确定手机号输入是否正确", Toast.LENGTH_SHORT).show();
									}
								});

							} else if (result.equals("00000")) {
								isClick = true;
								// Stores the typed account in ShareManage before PwdChangeActivity
								// starts.
								ShareManage.setAccount(account_edit.getText().toString());
								Intent intent = new Intent(ForgetActivity.this, PwdChangeActivity.class);
								startActivity(intent);
								ForgetActivity.this.finish();
							}

						} else {
							err = "网络异常...WJMM " + StatusCode;
						}
					} catch (Exception e) {
						e.printStackTrace();
						err = "网络异常...WJMM";
					}
					if (err != null) {
						final String errStr = err;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ForgetActivity.this, errStr, Toast.LENGTH_LONG).show();
							}
						});

					}
				}
			}
		});
	}

	/**
	 * Back leads to W02Login like the back button, then the event still passes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webLoadProgressDialog.isShowing()) {
				webLoadProgressDialog.dismiss();
			}
			Intent intent = new Intent(this, W02Login.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
