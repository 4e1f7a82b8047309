/*
 * Offers the same three picker dialogs as DatePickerUtils, with the date-and-time picker built on
 * YMDHMPickerUtils_13 while the date and time pickers use the same helpers as DatePickerUtils.
 * Each method prefers the view's existing text over the passed starting value, adds the helper's
 * picker view to the date_content area of pop_confirm_date, titles and shows the dialog, and on
 * yes writes the trimmed result back to the TextView. The no action is always null, so leaving the
 * dialog writes nothing.
 */
package cn.com.ixvelor.yxt.datePicker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

public class DatePickerUtils_13 {
	
	public static void createDateAndTimePicker(Activity activity,
			String currentTime, final TextView textView,
			final DoOnDatePickerDialogCallback callback) {

		if (!DatePickerTools.isEmpty(textView)) {
			currentTime = DatePickerTools.getText(textView);
		}

		// The helper receives the view's text when present, so the picker opens on the last chosen
		// value; an empty view falls back to currentTime.
		final YMDHMPickerUtils_13 dt = new YMDHMPickerUtils_13(activity, currentTime);
		Dialog dialog = DatePickerTools.getDialog(activity,
				R.layout.pop_confirm_date, new Runnable() {
					@Override
					public void run() {
						// Writes the result, clears any EditText error, then calls callback.doYes
						// without a null check, so callers must supply a callback.
						final String str = dt.dateChange().trim();
						textView.setText(str);
						if (textView instanceof EditText) {
							EditText[] editTexts = { (EditText) textView };
							DatePickerTools.clearEidtTextError(editTexts);
						}
						callback.doYes();
					}
				}, null);

		// findViewById is cast straight to LinearLayout, so pop_confirm_date must keep
		// date_content as a LinearLayout and date_title as a TextView.
		LinearLayout calendarView = (LinearLayout) dialog
				.findViewById(R.id.date_content);
		calendarView.addView(dt.crateDateTimePicker());
		TextView title = (TextView) dialog.findViewById(R.id.date_title);
		title.setText("请选择日期和时间");
		dialog.show();
	}

	public static void createDatePicker(Activity activity, String validRange,
			final TextView textView) {

		if (!DatePickerTools.isEmpty(textView)) {
			validRange = DatePickerTools.getText(textView);
		}

		// Date-only picking uses YMDPickerUtils and no callback; the dialog just updates the view.
		final YMDPickerUtils dt = new YMDPickerUtils(activity, validRange);
		Dialog dialog = DatePickerTools.getDialog(activity,
				R.layout.pop_confirm_date, new Runnable() {
					@Override
					public void run() {
						final String str = dt.dateChange().trim();
						textView.setText(str);
						if (textView instanceof EditText) {
							EditText[] editTexts = { (EditText) textView };
							DatePickerTools.clearEidtTextError(editTexts);
						}
					}
				}, null);

		LinearLayout calendarView = (LinearLayout) dialog
				.findViewById(R.id.date_content);
		calendarView.addView(dt.crateDateTimePicker());
		TextView title = (TextView) dialog.findViewById(R.id.date_title);
		title.setText("请选择日期");
		dialog.show();
	}

	public static void createMyTimePicker(Activity activity, String validRange,
			final TextView textView) {

		if (!DatePickerTools.isEmpty(textView)) {
			validRange = DatePickerTools.getText(textView);
		}

		final MyTimePickerUtils dt = new MyTimePickerUtils(activity, validRange);
		Dialog dialog = DatePickerTools.getDialog(activity,
				R.layout.pop_confirm_date, new Runnable() {
					@Override
					public void run() {
						final String str = dt.dateChange().trim();
						textView.setText(str);
						if (textView instanceof EditText) {
							EditText[] editTexts = { (EditText) textView };
							DatePickerTools.clearEidtTextError(editTexts);
						}
					}
				}, null);

		LinearLayout calendarView = (LinearLayout) dialog
				.findViewById(R.id.date_content);
		// This helper needs the format constant and two flags to build its view, unlike the
		// others.
		calendarView.addView(dt.crateDateTimePicker(
				MyTimePickerUtils.dateFormat_yMd, true, true));
		TextView title = (TextView) dialog.findViewById(R.id.date_title);
		title.setText("请选择日期和时间");
		dialog.show();
	}

}
