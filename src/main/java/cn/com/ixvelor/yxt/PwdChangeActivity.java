/*
 * Lets a user set a new password after a recovery step. It checks two password fields and an SMS
 * code on the UI thread, then posts the account, new password and code to a server endpoint on a
 * background thread and shows the reply. An SMS broadcast receiver registered in onStart feeds
 * incoming message text into the code field through onReceived. The isPressed flag blocks repeat
 * submissions: each failed check clears it, while a submission that starts leaves it set because
 * the activity then finishes. Back, by key or by button, returns to ForgetActivity.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PwdChangeActivity extends Activity implements SMSBroadcastReceiver.MessageListener{
	private EditText new_pwd, new_pwd2, random;
	private Button finish;
	/**
	 * Set before validation on each tap of the finish button and cleared only when a check fails,
	 * so taps during a pending request are ignored.
	 */
	protected boolean isPressed = false;
	private ProgressDialog webLoadProgressDialog;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	private TextView textView;
	private Button but_back;
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is made and registered on the first onStart only and unregistered once in
		// onDestroy, so later starts do not add more receivers on the application context.
		if (mSMSBroadcastReceiver == null) {
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		mSMSBroadcastReceiver.setmMessageListener(this);	        
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(800);
        getApplicationContext().registerReceiver(mSMSBroadcastReceiver, intentFilter);
		}
		
		}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Unregisters through the application context because that is the context onStart
	    // registered the receiver on.
	    getApplicationContext().unregisterReceiver(mSMSBroadcastReceiver);
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pwdchange);
		new_pwd=(EditText)findViewById(R.id.new_pwd);
		new_pwd2=(EditText)findViewById(R.id.new_pwd2);
		random=(EditText)findViewById(R.id.code);
		finish=(Button)findViewById(R.id.next_button);
		webLoadProgressDialog = new ProgressDialog(this);
		webLoadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		webLoadProgressDialog.setMessage("数据载入中，请稍候！");  
		// Back while the dialog is up only hides it; returning false leaves the key unconsumed, so
		// the dialog's default key handling still runs.
		webLoadProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener () {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					webLoadProgressDialog.hide();
				}
			return false;
			}
		});
		textView=(TextView)findViewById(R.id.pwdchange_txt);
		textView.setText("新密码");
		but_back=(Button)findViewById(R.id.pwdchange_but_back);
		but_back.setBackgroundResource(R.drawable.selector_back_out);
		but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webLoadProgressDialog.isShowing()){
					webLoadProgressDialog.dismiss();
				}
				Intent intent = new Intent(PwdChangeActivity.this, ForgetActivity.class);
				startActivity(intent);
				finish();
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				// Checks run in this order: both fields non-empty, first field at least 6
				// characters, first field not all digits, code non-empty, then both fields equal.
				// Only the first field is tested for length and digits, and the equality test
				// covers the second. For example, "abc12" fails on length, "123456" fails as all
				// digits, and "abc123" with "abc124" fails on mismatch.
				if (!isPressed) {
					isPressed = true;
					if (new_pwd.getText()!=null&&!new_pwd.getText().toString().equals("")&&new_pwd2.getText()!=null&&!new_pwd2.getText().toString().equals("")) {
						if(new_pwd.getText().toString().length()<6) {
							Toast.makeText(PwdChangeActivity.this, "新输入密码长度不得小于6位", Toast.LENGTH_SHORT).show();
							isPressed = false;
						} else if(isNumStr(new_pwd.getText().toString())) {
							Toast.makeText(PwdChangeActivity.this, "新输入密码不能为纯数字", Toast.LENGTH_SHORT).show();
							isPressed = false;
						} else if (random.getText()!=null&&!random.getText().toString().equals("")) {
							if(!new_pwd.getText().toString().equals(new_pwd2.getText().toString())){
							Toast.makeText(PwdChangeActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
							isPressed = false;
							} else {
								// The HTTP call blocks, so it runs on its own thread instead of
								// the UI thread.
								new Thread() {
									public void run() {
										changePassword();
									}
								}.start();
							}
						} else {
							Toast.makeText(PwdChangeActivity.this, "请输入短信校验码", Toast.LENGTH_SHORT).show();
							isPressed = false;
						}
					}else {
							Toast.makeText(PwdChangeActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
							isPressed = false;
					}
			    }
		    }
	    });
	}
	/**
	 * Runs on the worker thread and reads the field values only after validation has passed. The
	 * result is the server's text, an error text with the status code, or an error text alone on
	 * any exception. In every case it is shown as a toast and the user is sent to W02Login.
	 */
	private void changePassword() {
		String result = "";
		String strUrl = MobileurlsBiz.getMobileurl(this, 19);
		HttpPost httpRequest = new HttpPost(strUrl);
		List <NameValuePair> params = new ArrayList <NameValuePair> ();  
		params.add(new BasicNameValuePair("account", ShareManage.getAccount()));
		params.add(new BasicNameValuePair("password", new_pwd.getText().toString()));
		params.add(new BasicNameValuePair("random", random.getText().toString()));
		try {  
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient httpClient = CustomerHttpClient.getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body must start with a two-byte length followed by modified UTF-8, as
				// DataInputStream.readUTF expects. A body in another form throws and falls into
				// the catch below.
				byte[] byResult = EntityUtils.toByteArray(httpResponse.getEntity());
				ByteArrayInputStream bais = new ByteArrayInputStream(byResult);
				DataInputStream dis = new DataInputStream(bais);
				result = new String(dis.readUTF());
				Log.i("服务器返回信息result:", result);
				bais.close();    
				dis.close();
			} else {
				// For example, a 500 reply yields the error text ending in " 500".
				result = "网络异常...XGMM " + httpResponse.getStatusLine().getStatusCode();
			}  
		} catch (Exception e) {  
		    e.printStackTrace();  
		    result = "网络异常...XGMM";  
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final String endresult = result;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PwdChangeActivity.this, endresult, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(PwdChangeActivity.this, W02Login.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Counts all characters in i and ASCII digits '0' to '9' in j; equal counts mean every
	 * character is a digit. For example, "123456" gives i=j=6 and returns true, while "12a456"
	 * gives i=6 and j=5 and returns false. An empty string gives 0=0 and returns true, but the
	 * caller rejects empty input first.
	 */
	public boolean isNumStr(String text){
	    int i = 0,j = 0;
	    char[] chars = text.toCharArray();
	    for(char c : chars){
	        if(c >= '0' && c <= '9'){
	            j++;
	        }
	        i++;
	    }
	    if(i == j){
	        return true;
	    }else{
	        return false;
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dismisses the dialog and opens ForgetActivity before finishing; super.onKeyDown still
		// receives the same key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webLoadProgressDialog.isShowing()){
				webLoadProgressDialog.dismiss();
			}
	    	Intent intent = new Intent(PwdChangeActivity.this, ForgetActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	public void onReceived(String message) {
		// The string passed by the SMS receiver replaces whatever was typed in the code field.
		random.setText(message);
		
	}
}
