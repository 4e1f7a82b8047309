/*
 * Shows a dialog with an edit field, an image area and up to three buttons, and passes the field's
 * text with the image view to CreateQRImageTest.createQRImage. The constructor only stores
 * strings. onCreate inflates the layout and hides each button whose label is exactly empty. When
 * con is non-null, onCreate also fills the field and draws the image from it straight away. Later,
 * createEWM redraws from whatever the user typed, clearEditText resets both views, and a text
 * watcher hides the image whenever the field becomes empty; button taps go to the optional yes, no
 * and middle listeners.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;
import cn.com.zxing.CreateQRImageTest;

public class CreateEWMDialog extends Dialog {
	Context context;
	private String yesstr;
	private String nostr;
	private String midstr;
	private String title;
	private String msg;

	/**
	 * Initial field text; when non-null, onCreate puts it in the field and draws its image before
	 * the user types anything.
	 */
	private String con;

	private OnMiddleListener onMiddleListener;

	private OnNoListener onNoListener;

	private OnYesListener onYesListener;

	EditText dialog_et_create_ewm;
	ImageView dialog_iv_create_ewm;

	public CreateEWMDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param context
	 * @param theme
	 * @param title
	 * @param msg
	 * @param yesstr
	 * @param nostr
	 * @param midstr
	 * @param con
	 */
	public CreateEWMDialog(Context context, int theme, String title,
			String msg, String yesstr, String nostr, String midstr, String con) {
		super(context, theme);
		this.yesstr = yesstr;
		this.nostr = nostr;
		this.midstr = midstr;
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.con = con;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_create_ewm);
		TextView txtTitle = (TextView) findViewById(R.id.tv_title);
		dialog_et_create_ewm = (EditText) findViewById(R.id.dialog_et_create_ewm);
		dialog_iv_create_ewm = (ImageView) findViewById(R.id.dialog_iv_create_ewm);
		dialog_iv_create_ewm.setVisibility(View.INVISIBLE);
		TextView dlg_txv_btnDivider = (TextView) findViewById(R.id.dlg_txv_btnDivider);
		TextView dlg_txv_btnDivider1 = (TextView) findViewById(R.id.dlg_txv_btnDivider1);
		Button btnNo = (Button) findViewById(R.id.btn_no);
		Button btnYes = (Button) findViewById(R.id.btn_yes);
		Button btnmid = (Button) findViewById(R.id.btn_middle);
		// Only an exact empty string hides a button; a null label, as left by the one-argument
		// constructor, keeps it visible with no text. The first divider follows the yes button and
		// the second follows the middle button.
		if ("".equals(yesstr)) {
			btnYes.setVisibility(View.GONE);
			dlg_txv_btnDivider.setVisibility(View.GONE);
		} else {
			btnYes.setVisibility(View.VISIBLE);
			dlg_txv_btnDivider.setVisibility(View.VISIBLE);
		}
		if ("".equals(nostr)) {
			btnNo.setVisibility(View.GONE);
		} else {
			btnNo.setVisibility(View.VISIBLE);
		}
		if ("".equals(midstr)) {
			btnmid.setVisibility(View.GONE);
			dlg_txv_btnDivider1.setVisibility(View.GONE);
		} else {
			btnmid.setVisibility(View.VISIBLE);
			dlg_txv_btnDivider1.setVisibility(View.VISIBLE);
		}
		// The hint is set when con is null and msg is non-null, or when msg is anything but the
		// empty string. For example, a null msg gives setHint(null), while msg "" with a non-null
		// con sets no hint at all.
		if ((con == null && msg != null) || !"".equals(msg)) {
			dialog_et_create_ewm.setHint(msg);
		}
		if (con != null) {
			dialog_et_create_ewm.setText(con);
			dialog_iv_create_ewm.setVisibility(View.VISIBLE);
			/** 生成二维码并显示 */
			CreateQRImageTest.createQRImage(con, dialog_iv_create_ewm);
			/** 隐藏键盘 */
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialog_et_create_ewm.getWindowToken(),
					0);
		}
		// The watcher is attached after the initial setText, so filling the field from con does
		// not pass through it.
		dialog_et_create_ewm.addTextChangedListener(mTextWatcher);
		
		btnYes.setText(yesstr);
		btnNo.setText(nostr);
		btnmid.setText(midstr);
		txtTitle.setText(title);
		// Yes and no only notify their listeners and leave the dialog open, so a listener that
		// wants it closed must dismiss it.
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				CreateEWMDialog.this.doYes();
			}
		});
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				CreateEWMDialog.this.doNo();
			}
		});
		btnmid.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				CreateEWMDialog.this.doMiddle();
				// Unlike yes and no, the middle button cancels the dialog itself, after its
				// listener has run.
				CreateEWMDialog.this.cancel();
			}
		});
	}

	public void setonYesListener(OnYesListener yesListener) {
		this.onYesListener = yesListener;
	}

	public void setonNoListener(OnNoListener onNoListener) {
		this.onNoListener = onNoListener;
	}

	public void setonMiddleListener(OnMiddleListener onMiddleListener) {
		this.onMiddleListener = onMiddleListener;
	}

	/**
	 * Each of these forwarders does nothing until a listener is set through the matching setter.
	 */
	private void doYes() {
		if (onYesListener != null)
			onYesListener.doYes();
	}

	private void doMiddle() {
		if (onMiddleListener != null)
			onMiddleListener.doMiddle();
	}

	private void doNo() {
		if (onNoListener != null)
			onNoListener.doNo();
	}

	/**
	 * 生成二维码并显示
	 */
	public void createEWM() {
		// Both views exist only after onCreate, so an earlier call returns at once; empty text
		// likewise leaves the image as it was.
		if (dialog_et_create_ewm == null || dialog_iv_create_ewm == null) {
			return;
		}
		String etStr = dialog_et_create_ewm.getText().toString();
		if (etStr == null || "".equals(etStr)) {
			return;
		}
		dialog_iv_create_ewm.setVisibility(View.VISIBLE);
		CreateQRImageTest.createQRImage(etStr, dialog_iv_create_ewm);
		/** 隐藏键盘 */
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dialog_et_create_ewm.getWindowToken(), 0);
	}

	public void clearEditText() {
		if (dialog_et_create_ewm == null || dialog_iv_create_ewm == null) {
			return;
		}
		// Clearing a non-empty field makes the watcher hide the image, and the image is also
		// hidden here so the result holds when the field was already empty.
		dialog_et_create_ewm.getText().clear();
		dialog_iv_create_ewm.setVisibility(View.INVISIBLE);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dialog_et_create_ewm.getWindowToken(), 0);
	}

	/**
	 * Returns null before onCreate has run, otherwise the current field text, which may be empty.
	 */
	public String getEditTextString() {
		if (dialog_et_create_ewm != null) {
			String etStr = dialog_et_create_ewm.getText().toString();
			return etStr;
		}
		return null;
	}

	public interface OnMiddleListener {
		void doMiddle();
	}

	public interface OnNoListener {
		void doNo();
	}

	public interface OnYesListener {
		void doYes();
	}
	
	/**
	 * Stores the latest text in onTextChanged, which runs before afterTextChanged, and hides the
	 * image once the text is empty. Typing new text never shows the image again; only createEWM or
	 * a non-null con does.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				// 输入清空时隐藏二维码图
				dialog_iv_create_ewm.setVisibility(View.INVISIBLE);
			}
		}
	};
}
