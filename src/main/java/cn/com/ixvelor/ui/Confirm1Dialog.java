/*
 * Shows a two-button confirmation dialog with a title and message, built from
 * R.layout.dialog_confirm1 when the dialog is first created. The constructors only store their
 * arguments, and onCreate reads them to fill in the text, choose which optional views appear and
 * attach the click handlers. Pressing Yes or No first calls the matching listener, if one was
 * registered, and then cancels the dialog.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

public class Confirm1Dialog extends Dialog {
	Context context;
	private String msg;
	private String title;
	/**
	 * Chooses the layout variant in onCreate. SHOW_CHECKBOX (1) reveals the checkbox and its
	 * divider, and NOT_SHOW_NO (-1) hides the No button and the divider. Any other value, such as
	 * the 0 set by the four-argument constructor, leaves the layout as defined.
	 */
	private int type;
	public final static int SHOW_CHECKBOX = 1;
	public final static int NOT_SHOW_NO = -1;
	private CompoundButton.OnCheckedChangeListener occl;
	/**
	 * Label for the checkbox, applied only when type is SHOW_CHECKBOX.
	 */
	private String occlStr;
	/**
	 * Replaces the Yes button label. When it is null, the label from the layout is kept.
	 */
	private String YesString;

	/*
	 * 
	 * 参数　type中，SHOW_CHECKBOX显示选择按钮，NOT_SHOW_NO不显示“否”按钮
	 */
	public Confirm1Dialog(Context context) {
		// With this constructor, title and msg stay null and type stays 0, so the dialog opens
		// with empty texts and the default layout.
		super(context);

		this.context = context;
	}

	public Confirm1Dialog(Context context, int theme, String title, String msg) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.title = title;
		this.type = 0;

	}

	public Confirm1Dialog(Context context, int theme, String title, String msg,
			int type) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.title = title;
		this.type = type;

	}

	public Confirm1Dialog(Context context, int theme, String title, String msg,
			int type, CompoundButton.OnCheckedChangeListener occl, String occlStr,String YesString) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.title = title;
		this.type = type;
		this.occl = occl;
		this.occlStr = occlStr;
		this.YesString = YesString;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm1);

		TextView txtTitle = (TextView) findViewById(R.id.tv_title);

		TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
		TextView dlg_txv_btnDivider = (TextView) findViewById(R.id.dlg_txv_btnDivider);
		CheckBox cb_cd1 = (CheckBox) findViewById(R.id.cb_cd1);
		Button btnNo = (Button) findViewById(R.id.btn_no);

		Button btnYes = (Button) findViewById(R.id.btn_yes);
		txtTitle.setText(title);
		tv_msg.setText(msg);

		switch (type) {
		case SHOW_CHECKBOX:// 1
			dlg_txv_btnDivider.setVisibility(View.VISIBLE);
			cb_cd1.setVisibility(View.VISIBLE);
			cb_cd1.setText(occlStr);
			break;
		case NOT_SHOW_NO:// -1
			dlg_txv_btnDivider.setVisibility(View.GONE);
			btnNo.setVisibility(View.GONE);
			break;
		default:

		}

		if (YesString != null) {
			btnYes.setText(YesString);
		} 
		// Attached whatever the type is. With every constructor except the last one, occl is null,
		// so no checked-change listener is set.
		cb_cd1.setOnCheckedChangeListener(occl);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before cancel(), so it still sees the dialog open, and
				// cancel() then also fires any cancel listener set on the dialog.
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

	public void setonNoListener(OnNoListener noListener) {
		this.onNoListener = noListener;
	}

	private void doYes() {

		// With no listener registered, Yes only closes the dialog.
		if (null != onYesListener) {
			onYesListener.doYes();
		}
	}

	private void doNo() {
		if (null != onNoListener) {
			onNoListener.doNo();
		}
	}
}
