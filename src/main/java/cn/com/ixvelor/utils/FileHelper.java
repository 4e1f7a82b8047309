/*
 * Finds the yxt/attach folder that attachment files are saved in, creating it when needed, either
 * on external storage or under a given root.
 */
package cn.com.ixvelor.utils;

import android.os.Environment;

import java.io.File;

/**
 * 知识点大全附件的保存目录
 */
public class FileHelper {

	private static final String ATTACHMENT_DIR = "yxt/attach";

	/**
	 * The attachment folder on external storage, made when absent.
	 */
	public static File getAttachmentFilesDir() {
		return getAttachmentFilesDir(Environment.getExternalStorageDirectory());
	}

	/**
	 * The attachment folder under root (the app's files folder when no card is mounted), made when
	 * absent.
	 */
	public static File getAttachmentFilesDir(File root) {
		File dir = new File(root, ATTACHMENT_DIR);
		// Creating an existing folder does no harm; the result is not checked, so the returned
		// folder may not exist if it could not be made.
		dir.mkdirs();
		return dir;
	}
}
