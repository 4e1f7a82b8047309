/*
 * Replacement for outside code (the QR scanner screen of the library the app was built with; no registry
 * serves it), written from its callers in this app: it decodes each preview frame with ZXing
 * (com.google.zxing:core) and ends with RESULT_OK and the extra "result" at the first QR code it reads.
 * The frames come from cn.com.zxing.camera.CameraManager, a plain stand-in for the camera.
 */
package cn.com.zxing.always;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.com.zxing.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public class MipcaActivityCapture extends Activity implements CameraManager.PreviewCallback {

	private boolean previewing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tips = new TextView(this);
		tips.setGravity(Gravity.CENTER);
		tips.setText("将二维码放入框内，即可自动扫描");
		// Only a line of text is shown: this screen has no camera preview or viewfinder, which the
		// library's scanner screen draws.
		setContentView(tips);
	}

	@Override
	protected void onResume() {
		super.onResume();
		previewing = true;
		CameraManager.requestPreviewFrame(this);
	}

	@Override
	protected void onPause() {
		previewing = false;
		super.onPause();
	}

	public void onPreviewFrame(byte[] nv21, int width, int height) {
		if (!previewing) {
			return;
		}
		String text = decode(nv21, width, height);
		if (text == null) {
			CameraManager.requestPreviewFrame(this);
			return;
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	/** The text of the QR code in a frame, or null when the frame holds none. */
	private static String decode(byte[] nv21, int width, int height) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
