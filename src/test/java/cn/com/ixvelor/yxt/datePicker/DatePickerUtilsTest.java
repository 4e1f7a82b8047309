/*
 * Robolectric tests of the DatePickerUtils dialogs. Each opens a picker on a TextView that already
 * holds a date, drives its WheelViews with synthetic touch drags or confirms directly with
 * date_btn_yes, and then checks the text written back. The dialog is found through
 * ShadowDialog.getLatestDialog, which returns the one just opened.
 */
package cn.com.ixvelor.yxt.datePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerUtilsTest {

	/**
	 * Sends down, move and up at x 10 over 2 s of event time. It then idles the main looper, so
	 * the wheel finishes the scrolling it posted there before the test asserts.
	 */
	private static void drag(WheelView wheel, float fromY, float toY) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, toY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void draggingTheMonthOnToAShorterOneMovesTheDayBackToTheFirst() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView field = new TextView(a);
		field.setText("2024-01-31");
		DatePickerUtils.createDatePicker(a, "", field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView month = (WheelView) dialog.findViewById(R.id.month);
		WheelView day = (WheelView) dialog.findViewById(R.id.day);
		// Items are zero-based, so index 30 is day 31, read from the field's text.
		assertEquals(30, day.getCurrentItem());

		// One row up brings the next month to the middle.
		int row = month.getTextSize() * 2;
		drag(month, 200, 200 - row);
		assertEquals(1, month.getCurrentItem());
		// February 2024 has 29 days, so the day adapter shrinks to 29 items. Day 31 no longer
		// exists, so the selection goes back to index 0.
		assertEquals(29, day.getAdapter().getItemsCount());
		assertEquals(0, day.getCurrentItem());

		// Down a row from the first day: the cyclic day wheel turns round to the last.
		drag(day, 200, 200 + row);
		assertEquals("29", day.getAdapter().getItem(day.getCurrentItem()));
		dialog.findViewById(R.id.date_btn_yes).performClick();
		assertEquals("2024-02-29", field.getText().toString());
	}

	@Test
	public void aConfirmedDateAndTimeIsToldToTheCallerForAPlainTextView() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView field = new TextView(a);
		field.setText("2024-01-31 08:30");
		boolean[] told = new boolean[1];
		// The flag is a one-element array because the lambda cannot assign to a local variable.
		DatePickerUtils.createDateAndTimePicker(a, "", field, () -> told[0] = true);
		ShadowDialog.getLatestDialog().findViewById(R.id.date_btn_yes).performClick();
		// Confirming without any change leaves the "yyyy-MM-dd HH:mm" text exactly as it was.
		assertEquals("2024-01-31 08:30", field.getText().toString());
		assertTrue(told[0]);
	}
}
