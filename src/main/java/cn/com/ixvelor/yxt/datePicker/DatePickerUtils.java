/*
 * Opens confirm dialogs that let the user pick a date, a date and time, or a time value and write
 * the result into a TextView. Each method seeds the picker from the view's current text when it
 * has any, otherwise from the string passed in, builds the picker view from a helper, puts it into
 * the date_content area of the pop_confirm_date layout, sets the title and shows the dialog. Only
 * the yes button writes back; the no action is null, so cancelling leaves the view unchanged.
 */
package cn.com.ixvelor.yxt.datePicker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

public class DatePickerUtils {

	public static void createDateAndTimePicker(Activity activity,
			String currentTime, final TextView textView,
			final DoOnDatePickerDialogCallback callback) {

		// Existing text wins over currentTime, so reopening the picker starts from the value
		// chosen last time.
		if (!DatePickerTools.isEmpty(textView)) {
			currentTime = DatePickerTools.getText(textView);
		}

		final YMDHMPickerUtils dt = new YMDHMPickerUtils(activity, currentTime);
		Dialog dialog = DatePickerTools.getDialog(activity,
				R.layout.pop_confirm_date, new Runnable() {
					@Override
					public void run() {
						// On yes, the helper's trimmed result replaces the view's text, an
						// EditText also loses any error message, and then callback.doYes runs, so
						// the callback must not be null.
						final String str = dt.dateChange().trim();
						textView.setText(str);
						if (textView instanceof EditText) {
							EditText[] editTexts = { (EditText) textView };
							DatePickerTools.clearEidtTextError(editTexts);
						}
						callback.doYes();
					}
				}, null);

		// The picker view is added before show; the layout must hold a LinearLayout date_content
		// and a TextView date_title.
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

		// Same flow as the date-and-time picker, without a callback; validRange is replaced by any
		// text already in the view.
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
		// The time helper takes the format and two flags here, where the other helpers build their
		// view without arguments.
		calendarView.addView(dt.crateDateTimePicker(
				MyTimePickerUtils.dateFormat_yMd, true, true));
		TextView title = (TextView) dialog.findViewById(R.id.date_title);
		title.setText("请选择日期和时间");
		dialog.show();
	}
}
