/*
 * Tests the QR code screen: showing an entry's code in a dialog, saving a new entry and reading a
 * code back through the scanner. Camera frames come from CameraManager.feed in the order they are
 * fed, so a test queues its images before starting the scanner. scan() opens the scanner from the
 * screen's scan link, lets queued work run and hands the scanner's result back only when it
 * finished, since Robolectric does not pass results between built activities. Saved entries
 * persist between screens, which the second test relies on when it reopens the screen.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.zxing.always.MipcaActivityCapture;
import cn.com.zxing.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CreateEWMTest {

	/**
	 * Builds a new screen each call; entries saved by an earlier screen show up in the new one.
	 */
	private static CreateEWM open() {
		Context ctx = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(CreateEWM.class, new Intent(ctx, CreateEWM.class)).setup().get();
	}

	/**
	 * The dialog's image must hold a BitmapDrawable, which is where the generated code is read
	 * from.
	 */
	private static Bitmap qrImage(Dialog dialog) {
		ImageView image = (ImageView) dialog.findViewById(R.id.dialog_iv_create_ewm);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** The scanner started by the screen's scan link, run until it ends; its result is handed back. */
	private static MipcaActivityCapture scan(CreateEWM ewm) {
		// The scan link starts the scanner for a result; the intent is needed later to return that
		// result.
		ewm.findViewById(R.id.lldown).performClick();
		Intent started = shadowOf(ewm).getNextStartedActivityForResult().intent;
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, started).setup().get();
		// Runs the decode work queued on the main looper so the scanner can find a code and
		// finish.
		shadowOf(Looper.getMainLooper()).idle();
		// An unfinished scanner has no result to hand back, as in the test where no code is in
		// sight.
		if (scanner.isFinishing()) {
			shadowOf(ewm).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		}
		return scanner;
	}

	@Test
	public void codeOfAnEntryScansBackToIt() {
		CreateEWM ewm = open();
		ListView list = (ListView) ewm.findViewById(R.id.lv_creatwewm);
		// Tapping the first entry opens its dialog with the entry's text and code.
		list.performItemClick(null, 0, 0);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("http://www2.school-app.example/m/", ((EditText) shown.findViewById(R.id.dialog_et_create_ewm)).getText().toString());

		// A blank frame goes first, so the scanner has to skip a frame without a code before it
		// reads the real one.
		CameraManager.feed(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		CameraManager.feed(qrImage(shown));
		MipcaActivityCapture scanner = scan(ewm);

		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Dialog scanned = ShadowDialog.getLatestDialog();
		// The scanned result opens a new dialog, not the one shown before scanning.
		assertTrue(scanned != shown && scanned.isShowing());
		assertEquals("http://www2.school-app.example/m/", ((EditText) scanned.findViewById(R.id.dialog_et_create_ewm)).getText().toString());
	}

	@Test
	public void savedEntryIsKeptAndItsCodeReadsBackWithChineseText() {
		CreateEWM ewm = open();
		ewm.findViewById(R.id.bt_create_ewm).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_et_create_ewm)).setText("班级群 http://127.0.0.1/班级");
		// The yes button generates the code into the dialog's image; idling lets that finish
		// before it is read.
		dialog.findViewById(R.id.btn_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap code = qrImage(dialog);
		// The no button closes the dialog once the code image has been taken.
		dialog.findViewById(R.id.btn_no).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ewm = open();
		ListView list = (ListView) ewm.findViewById(R.id.lv_creatwewm);
		// Three rows now, one more than before the save.
		assertEquals(3, list.getAdapter().getCount());
		// The saved entry is the third row, at position 2.
		list.performItemClick(null, 2, 2);
		Dialog saved = ShadowDialog.getLatestDialog();
		// The yes button of a saved entry's dialog carries this label.
		assertEquals("生成", ((android.widget.Button) saved.findViewById(R.id.btn_yes)).getText().toString());

		CameraManager.feed(code);
		scan(ewm);
		// The code generated from text with Chinese characters and a URL decodes back to the same
		// text.
		assertEquals("班级群 http://127.0.0.1/班级", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_create_ewm)).getText().toString());
	}

	@Test
	public void scannerWithoutACodeInSightKeepsWaiting() {
		// Only a blank frame is fed, so there is no code to find.
		CameraManager.feed(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		MipcaActivityCapture scanner = scan(open());
		assertTrue(!scanner.isFinishing());
		// No result intent exists because the scanner never finished.
		assertNull(shadowOf(scanner).getResultIntent());
	}
}
