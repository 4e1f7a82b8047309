/*
 * Shows the order carried in the resultBean extra, with its total converted from fen to yuan, and
 * on the first button press hands the same ResultModel to ForPay_End and closes itself.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ixvelor.yxt.forpaybiz.bean.ResultModel;

import java.math.BigDecimal;

public class ForPay_Detail extends Activity {

	private EditText et_partnername;
	private EditText et_goodsname;
	private EditText et_goodscount;
	private TextView tv_txnamount;
	private Button bt_goyzf;
	private ResultModel resultBean;
	private boolean isInfoComeBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_forpay_detail);

		// Must be present, because a null extra throws at the first getter call below.
		resultBean = (ResultModel) getIntent().getSerializableExtra("resultBean");
		isInfoComeBack = true;

		et_partnername = (EditText) findViewById(R.id.et_partnername);
		et_goodsname = (EditText) findViewById(R.id.et_goodsname);
		et_goodscount = (EditText) findViewById(R.id.et_goodscount);

		tv_txnamount = (TextView) findViewById(R.id.tv_txnamount);

		bt_goyzf = (Button) findViewById(R.id.bt_goyzf);

		et_partnername.setText(resultBean.getPartnerName());
		et_goodsname.setText(resultBean.getGoodsName());
		et_goodscount.setText(resultBean.getGoodsCount());
		// txnaMount holds fen as an integer string, and Integer.parseInt throws on empty or
		// non-numeric text, e.g. 1234 displays as 12.34.
		String yuan = "合计代缴费用: " + changeFenToYuan(Integer.parseInt(resultBean.getTxnaMount())) + " 元";
		tv_txnamount.setText(yuan);


		bt_goyzf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag and the disabled button both keep a second tap from starting ForPay_End
				// twice before finish takes effect.
				if (isInfoComeBack) {
					isInfoComeBack = false;
					bt_goyzf.setEnabled(false);

					Intent i = new Intent(ForPay_Detail.this, ForPay_End.class);
					i.putExtra("resultBean", resultBean);
					startActivity(i);

					ForPay_Detail.this.finish();
				}
			}
		});
	}


	/**
	 * Divides by 100 to two decimals, rounding half up: 1234 gives 12.34, 5 gives 0.05 and -250
	 * gives -2.50.
	 */
	public String changeFenToYuan(int fen) {
		BigDecimal b1 = new BigDecimal(Integer.toString(fen) + ".00");
		BigDecimal b2 = new BigDecimal(Integer.toString(100) + ".00");

		String yuan = b1.divide(b2,  2, BigDecimal.ROUND_HALF_UP) + "";
		return yuan;
	}

}
