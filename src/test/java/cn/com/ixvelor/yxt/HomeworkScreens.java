/*
 * Static helpers that let tests drive screens under Robolectric. One starts an activity through
 * its whole lifecycle, one polls a condition while running the main looper, and one takes the
 * intent a screen started. The rest lay out a list so its rows exist as child views, or read its
 * count and texts. They keep no state of their own.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Test helpers for the homework screens: starting them, waiting for replies, reading their lists. */
class HomeworkScreens {

	/**
	 * Polls up to 500 times, draining queued main-looper work and sleeping 20 ms between checks,
	 * so about ten seconds at most. The final assert fails with the given label if the condition
	 * still does not hold.
	 */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that a started next, as the app asked for it. */
	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		return i;
	}

	/** The row view at position, laid out as the list shows it. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		// Children are indexed from the first visible row, so the position is shifted first. A row
		// that falls outside the fixed 8000-pixel layout gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static int count(ListView list) {
		// A list whose adapter has not been set yet counts as empty rather than failing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
