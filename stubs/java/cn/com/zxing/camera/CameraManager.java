/*
 * Plain stand-in for the camera (a device) behind the QR scanner; not a camera driver. Frames are fed to
 * it by feed() (by a test, or by whoever runs the app without a camera) and handed out one per
 * requestPreviewFrame, as a preview frame is: NV21 bytes, on the main thread. With no frame left it hands
 * out nothing, as a camera that sees no code.
 */
package cn.com.zxing.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.LinkedList;

public class CameraManager {

	public interface PreviewCallback {
		void onPreviewFrame(byte[] nv21, int width, int height);
	}

	private static final LinkedList<Object[]> frames = new LinkedList<Object[]>();

	/** Queues a picture as the next preview frame (its luminance; the chroma is flat grey). */
	public static void feed(Bitmap picture) {
		int w = picture.getWidth(), h = picture.getHeight();
		int[] argb = new int[w * h];
		picture.getPixels(argb, 0, w, 0, 0, w, h);
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		for (int i = 0; i < w * h; i++) {
			int r = (argb[i] >> 16) & 0xff, g = (argb[i] >> 8) & 0xff, b = argb[i] & 0xff;
			nv21[i] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
		}
		synchronized (frames) {
			frames.add(new Object[] { nv21, w, h });
		}
	}

	public static void requestPreviewFrame(final PreviewCallback callback) {
		final Object[] frame;
		synchronized (frames) {
			frame = frames.poll();
		}
		if (frame != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onPreviewFrame((byte[]) frame[0], (Integer) frame[1], (Integer) frame[2]);
				}
			});
		}
	}
}
