/*
 * Shows a confirmation dialog on R.layout.dialog_confirm3 whose message goes into the title view,
 * with up to three buttons that are hidden by passing an empty label. checkInfoThree validates the
 * layout's checkboxes and text field and records the chosen option and the text for getCheckType
 * and getContent_t. View fields are assigned only in onCreate, so checkInfoThree needs the dialog
 * to have been created, while the visibility helpers handle the case where it has not. Each button
 * calls its optional listener and then cancels the dialog.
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

public class ConfirmDialog3 extends Dialog {
	Context context;
	private String msg;
	private String yesstr;
	private String nostr;
	private String midstr;
	private LinearLayout dc3_ll_content;
	private EditText dc3_et_content;
	private CheckBox dc3_cb0;
	private CheckBox dc3_cb1;
	private String content_t;
	private String checkType;

	public String getContent_t() {
		return content_t;
	}

	public String getCheckType() {
		return checkType;
	}

	public int getContentVisable() {
		// Before onCreate the panel has not been looked up, so GONE is reported instead of
		// throwing.
		return dc3_ll_content == null ? View.GONE : dc3_ll_content
				.getVisibility();
	}

	/**
	 * Returns whether the visibility could be applied. It is false before onCreate has found the
	 * panel.
	 */
	public boolean setContentVisable(int v) {

		if (dc3_ll_content == null) {
			return false;
		} else {
			dc3_ll_content.setVisibility(v);
			return true;
		}
	}

	public ConfirmDialog3(Context context) {
		super(context);

		this.context = context;
	}

	public ConfirmDialog3(Context context, int theme, String msg,
			String yesstr, String nostr, String midstr) {
		super(context, theme);
		this.yesstr = yesstr;
		this.nostr = nostr;
		this.midstr = midstr;
		this.context = context;
		this.msg = msg;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm3);

		TextView dlg_txv_btnDivider = (TextView) findViewById(R.id.dlg_txv_btnDivider);

		TextView dlg_txv_btnDivider1 = (TextView) findViewById(R.id.dlg_txv_btnDivider1);

		TextView txtTitle = (TextView) findViewById(R.id.tv_title);
		dc3_ll_content = (LinearLayout) findViewById(R.id.dc3_ll_content);
		dc3_cb0 = (CheckBox) findViewById(R.id.dc3_cb0);
		dc3_cb1 = (CheckBox) findViewById(R.id.dc3_cb1);
		dc3_et_content = (EditText) findViewById(R.id.dc3_et_content);
		Button btnNo = (Button) findViewById(R.id.btn_no);

		Button btnYes = (Button) findViewById(R.id.btn_yes);

		Button btnmid = (Button) findViewById(R.id.btn_middle);

		// An empty Yes label hides the Yes button, its divider and the content panel together. A
		// null label is not empty, so those views stay shown.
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
	btnYes.setText(yesstr);
		btnNo.setText(nostr);
		btnmid.setText(midstr);
		txtTitle.setText(msg);
		// Selecting the title view is what lets a TextView with marquee ellipsizing scroll.
		// Whether it scrolls depends on the layout's attributes.
		txtTitle.setSelected(true);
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

	public String checkInfoThree() {
		// Returns an empty string when the input passes, and otherwise one of five messages chosen
		// by pageStatus. Both stored results are reset first, so nothing from an earlier call
		// survives. checkType is still set when only the text fails.
		String backmsgPage = "";

		content_t = "";
		checkType = "";
		// pageStatus: 1 = no option checked, 10 = text too long, 100 = text empty
		int pageStatus = 0;

		// If both checkboxes are checked, the first one wins.
		if (dc3_cb0.isChecked()) {

			checkType = "1";
		} else if (dc3_cb1.isChecked()) {
			checkType = "2";
		} else {
			pageStatus = 1;
		}

		String et_content = dc3_et_content.getText().toString();
		if (et_content.length() > 0 && et_content.length() <= 56) {
			content_t = dc3_et_content.getText().toString();
		} else {
			if (et_content.length() > 56)
				pageStatus += 10;
			// Reachable here only for length 0, because a single character already passed the
			// first test.
			if (et_content.length() <= 1)
				pageStatus += 100;
		}

		// pageStatus adds up the flags. For example, no option checked with 60 characters gives 1
		// + 10 = 11, and no option with empty text gives 1 + 100 = 101. A value of 0 matches no
		// branch and keeps the empty string.
		if (pageStatus == 1)
			backmsgPage = "请选中\'同意\',\'不同意\'其中一项";
		else if (pageStatus == 10)
			backmsgPage = "您的批复已经超出了56个数字的限制";
		else if (pageStatus == 11)
			backmsgPage = "请选中\'同意\',\'不同意\'其中一项，请按要求填写\'批复\'注意字数";
		else if (pageStatus == 100)
			backmsgPage = "请按要求填写\'批复\'，内容不能为空";
		else if (pageStatus == 101)
			backmsgPage = "请选中\'同意\',\'不同意\'其中一项，请按要求填写\'批复\'，内容不能为空";

		return backmsgPage;
	}

}
