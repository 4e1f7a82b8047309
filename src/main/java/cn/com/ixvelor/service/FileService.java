/*
 * Writes a bitmap as a full-quality PNG under the yixiaotong folder of external storage, creating
 * the folder first.
 */
package cn.com.ixvelor.service;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures to the app's folder yixiaotong on the external storage.
 */
public class FileService {

	public static void saveToSD(String filename, Bitmap bitmap) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "yixiaotong");
		// The result of mkdirs is not checked; if the folder is missing, opening the stream throws
		// an IOException instead.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, filename));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// finally closes the stream even when compress throws.
			out.close();
		}
	}
}
