/*
 * Launches the payment web screen as soon as it is created and then reports how it ended. onCreate
 * loads the current user and a ResultModel, or only when that is absent a string array of payment
 * values, then calls doBeforeYZFWeb, which starts YiZhiFuWeb for a result with MobileurlsBiz entry
 * 24 and those values. onActivityResult passes the result code to callBackToServiceWeb, which
 * updates the message and, after a cancel, reveals a button that restarts ForPayService and closes
 * this screen.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.forpaybiz.bean.ResultModel;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

public class ForPay_End extends Activity {
	/**
	 * Set only when no resultBean arrives, so when ForPay_Detail starts this screen it stays null
	 * and null is forwarded.
	 */
	private String[] vals; // 存储缴费时必须所有参数
	private ResultModel resultBean;
	private UserLoginInfo user = null;
	private TextView tv_forpay_theend;
	private Button bt_forpay_theend;
	private Button bt_forpay_back;
	private final int payRequestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forpay_end);
		
		user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);

		Intent i = getIntent();
		resultBean = (ResultModel) i.getSerializableExtra("resultBean");
		if(resultBean == null){
			vals = i.getStringArrayExtra("vals");
		}
		String End = "准备前往翼支付,请稍后";
		tv_forpay_theend = (TextView) findViewById(R.id.tv_forpay_theend);
		tv_forpay_theend.setText(Html.fromHtml(End));
		
		bt_forpay_theend = (Button) findViewById(R.id.bt_forpay_theend);
		bt_forpay_back = (Button) findViewById(R.id.bt_forpay_back);
		
		// Stays hidden until a cancelled payment turns it into the reorder button.
		bt_forpay_theend.setEnabled(false);
		bt_forpay_theend.setVisibility(View.GONE);

		bt_forpay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForPay_End.this.finish();
			}
		});
		bt_forpay_theend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bt_forpay_theend.setEnabled(false);
				// The text equals this label only after callBackToServiceWeb handles
				// RESULT_CANCELED, and the button is disabled first, so a second tap does nothing.
				if("重新下单".equals(bt_forpay_theend.getText())){
					Intent intent = new Intent(getBaseContext(),
							ForPayService.class);
					intent.putExtra("name", user.getUsername());
					startService(intent);
					ForPay_End.this.finish();
				}
			}
		});
		// 准备前往翼支付
		doBeforeYZFWeb(vals);

	}
	
	/**
	 * 准备前往翼支付
	 */
	private void doBeforeYZFWeb(String[] vals){
		Intent i = new Intent(this, YiZhiFuWeb.class);
		i.putExtra("merchanturl", MobileurlsBiz.getMobileurl(this, 24));
		i.putExtra("vals", vals);
		startActivityForResult(i, payRequestCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == payRequestCode) {
			System.out.println("resultCode: " + resultCode);
			callBackToServiceWeb(resultCode);
		}
	}
	
	/**
	 * 回调servicweb 即缴费回调处理
	 */
	public void callBackToServiceWeb(int resultCode){
		switch (resultCode) {
		// Android also delivers RESULT_CANCELED when the started activity finishes without setting
		// a result, such as on Back.
		case RESULT_CANCELED:	// 支付失败
			tv_forpay_theend.setText("支付失败,需重新下单后支付");
			bt_forpay_theend.setText("重新下单");
			bt_forpay_theend.setEnabled(true);
			bt_forpay_theend.setVisibility(View.VISIBLE);
			break;
		case RESULT_OK:	// 支付成功
			tv_forpay_theend.setText("支付成功了，请按\"退出\"按钮回到上一版块");
			break;
		default:
			tv_forpay_theend.setText("支付情况未知，请按\"退出\"按钮回到上一版块");
			break;
		}
	}
}
