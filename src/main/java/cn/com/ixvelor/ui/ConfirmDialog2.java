/*
 * Builds a configurable confirmation dialog from R.layout.dialog_confirm3 with up to three
 * buttons, an optional message, two optional checkboxes and an optional text field. Empty strings
 * passed to the ten-argument constructor act as switches that hide the matching view in onCreate,
 * while the boolean controls the text field. onCreate also stores the checkbox, text, message and
 * content-panel views in fields, so the public accessors that touch them work only after the
 * dialog has been created. Each button calls its optional listener before cancelling, so the
 * inputs can still be read from inside the listener.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

public class ConfirmDialog2 extends Dialog {
	Context context;
	private String msg;
	private String title;
	private String yesstr;
	private String nostr;
	private String midstr;
	private LinearLayout dc3_ll_content;
	private EditText dc3_et_content;
	private CheckBox dc3_cb0;
	private CheckBox dc3_cb1;
	private boolean isEditTextShow;
	private String content_t;
	private String check0;
	private String check1;
	private TextView tv_msg;

	public String getContent_t() {
		// Refreshes the cached text from the field once that field exists. Before onCreate, it
		// returns the last cached value, which starts as null.
		if (dc3_et_content != null)
			content_t = dc3_et_content.getText().toString();
		return content_t;
	}
	/**
	 * Returns a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public int getContentVisable() {
		return dc3_ll_content.getVisibility();
	}
	public void setContentVisable(int v) {
		dc3_ll_content.setVisibility(v);
	}
	public boolean isCheckBoxCheck(int num){
		// Any number other than 0 reads the second checkbox.
		return 0 == num ? dc3_cb0.isChecked() :dc3_cb1.isChecked();
	}
	public void setMsg(String msg){
			tv_msg.setText(msg);
	}
	public String getMsg(){
		return tv_msg.getText().toString();
	}


	public ConfirmDialog2(Context context) {
		super(context);

		this.context = context;
	}

	public ConfirmDialog2(Context context, int theme, String title, String msg,
			String check0, String check1, boolean isEditTextShow, String yesstr,
			String nostr, String midstr) {
		super(context, theme);
		this.yesstr = yesstr;
		this.nostr = nostr;
		this.midstr = midstr;
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.isEditTextShow = isEditTextShow;
		this.check0 = check0;
		this.check1 = check1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm3);
		TextView dlg_txv_btnDivider = (TextView) findViewById(R.id.dlg_txv_btnDivider);

		TextView dlg_txv_btnDivider1 = (TextView) findViewById(R.id.dlg_txv_btnDivider1);

		TextView txtTitle = (TextView) findViewById(R.id.tv_title);
		 tv_msg = (TextView) findViewById(R.id.tv_msg);
		dc3_ll_content = (LinearLayout) findViewById(R.id.dc3_ll_content);
		dc3_cb0 = (CheckBox) findViewById(R.id.dc3_cb0);
		dc3_cb1 = (CheckBox) findViewById(R.id.dc3_cb1);
		dc3_et_content = (EditText) findViewById(R.id.dc3_et_content);
		Button btnNo = (Button) findViewById(R.id.btn_no);

		Button btnYes = (Button) findViewById(R.id.btn_yes);

		Button btnmid = (Button) findViewById(R.id.btn_middle);

		// An empty Yes label hides the Yes button, its divider and the content panel together. A
		// null label is not empty, so those views stay visible.
		if ("".equals(yesstr)) {
			btnYes.setVisibility(View.GONE);
			dlg_txv_btnDivider.setVisibility(View.GONE);
			setContentVisable(View.GONE);
		} else {
			btnYes.setVisibility(View.VISIBLE);
			dlg_txv_btnDivider.setVisibility(View.VISIBLE);
			setContentVisable(View.VISIBLE);
		}
		if ("".equals(nostr))
			btnNo.setVisibility(View.GONE);
		else {
			btnNo.setVisibility(View.VISIBLE);
		}
		if ("".equals(midstr)){
			btnmid.setVisibility(View.GONE);
			dlg_txv_btnDivider1.setVisibility(View.GONE);
		}
		else{
			btnmid.setVisibility(View.VISIBLE);
			dlg_txv_btnDivider1.setVisibility(View.VISIBLE);
		}
		// A null msg also counts as not empty here, so tv_msg stays visible and shows empty text.
		if ("".equals(msg))
			tv_msg.setVisibility(View.GONE);
		else {
			tv_msg.setVisibility(View.VISIBLE);
			tv_msg.setText(msg);
		}
		if (isEditTextShow)
			dc3_et_content.setVisibility(View.VISIBLE);
		else
			dc3_et_content.setVisibility(View.GONE);
		// The negated test treats a null label as present, so the checkbox is shown with empty
		// text.
		if (!"".equals(check0)) {
			dc3_cb0.setVisibility(View.VISIBLE);
			dc3_cb0.setText(check0);
		} else
			dc3_cb0.setVisibility(View.GONE);
		if (!"".equals(check1)) {
			dc3_cb1.setVisibility(View.VISIBLE);

			dc3_cb1.setText(check1);
		} else
			dc3_cb1.setVisibility(View.GONE);

		// Labels are applied to hidden buttons as well, where they have no visible effect.
		btnYes.setText(yesstr);
		btnNo.setText(nostr);
		btnmid.setText(midstr);
		txtTitle.setText(title);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNo();
				cancel();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doYes();
				cancel();
			}
		});
		btnmid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The middle button follows the same order as Yes and No: its own optional
				// listener first, then cancel().
				doMiddle();
				cancel();
			}
		});
	}

	private OnYesListener onYesListener;

	public interface OnYesListener {
		public void doYes();
	}

	public void setonYesListener(OnYesListener yesListener) {
		this.onYesListener = yesListener;
	}

	private OnNoListener onNoListener;

	public interface OnNoListener {
		public void doNo();
	}

	public void setonNoListener(OnNoListener onNoListener) {
		this.onNoListener = onNoListener;
	}

	private OnMiddleListener onMiddleListener;

	public interface OnMiddleListener {
		public void doMiddle();
	}

	public void setonMiddleListener(OnMiddleListener onMiddleListener) {
		this.onMiddleListener = onMiddleListener;
	}

	private void doYes() {

		if (null != onYesListener) {
			onYesListener.doYes();
		}
	}

	private void doMiddle() {

		if (null != onMiddleListener) {

			onMiddleListener.doMiddle();

		}
	}

	private void doNo() {
		if (null != onNoListener) {
			onNoListener.doNo();
		}
	}

}
