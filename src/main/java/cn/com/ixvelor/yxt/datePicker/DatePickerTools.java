/*
 * Small helpers shared by the date picker builders: reading trimmed text from a TextView, testing
 * it for emptiness, clearing EditText errors, and building a two-button confirm dialog around
 * given yes and no actions.
 */
package cn.com.ixvelor.yxt.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

public class DatePickerTools {
	public static String getText(TextView mTextView) {
		if (mTextView == null) {
			return "";
		} else {
			return mTextView.getText().toString().trim();
		}
	}

	/**
	 * Treats a null view and text made only of whitespace as empty, since getText trims.
	 */
	public static boolean isEmpty(TextView mTextView) {
		if (mTextView == null) {
			return true;
		} else {
			return TextUtils.isEmpty(getText(mTextView));
		}
	}

	// 清空编辑框中的提示信息
	public static void clearEidtTextError(EditText[] editTexts) {

		// The array and each element must be non-null; each field loses focus and its error
		// message.
		for (EditText editText : editTexts) {
			editText.clearFocus();
			editText.setError(null);

		}
	}

	public static Dialog getDialog(Context context, int alertDialogXml,
			final Runnable runYes, final Runnable runNo) {
		// The layout passed in must contain buttons with ids date_btn_yes and date_btn_no; each
		// button runs its action, if given, then dismisses the dialog, while a touch outside only
		// cancels it without running either.
		final Dialog dialog = new Dialog(context, R.style.pop_dialog_choose);
		dialog.setContentView(alertDialogXml);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.date_btn_yes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (runYes != null) {
							runYes.run();
						}
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.date_btn_no).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (runNo != null) {
							runNo.run();
						}
						dialog.dismiss();
					}
				});
		// runNo also runs each time the dialog is shown, so a non-null no action runs once on show
		// and again on the no button.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (runNo != null) {
					runNo.run();
				}
			}
		});
		return dialog;
	}
}
