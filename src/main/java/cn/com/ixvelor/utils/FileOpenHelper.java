/*
 * Turns a file extension into a MIME type through a map filled once from a flat table, and builds
 * a VIEW intent so another app can open the file. The single instance comes from getInstance. open
 * returns null for extensions not in the table, and callers must handle that.
 */
package cn.com.ixvelor.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 按文件类型生成打开文件的Intent
 */
public class FileOpenHelper {

	/**
	 * Pairs laid end to end, extension then MIME type; the length must stay even or the
	 * constructor reads past the end.
	 */
	private static final String[] TYPES = {
			"doc", "application/msword", "docx", "application/msword",
			"xls", "application/vnd.ms-excel", "xlsx", "application/vnd.ms-excel",
			"ppt", "application/vnd.ms-powerpoint", "pptx", "application/vnd.ms-powerpoint",
			"pdf", "application/pdf", "txt", "text/plain", "htm", "text/html", "html", "text/html",
			"jpg", "image/*", "jpeg", "image/*", "png", "image/*", "gif", "image/*", "bmp", "image/*",
			"mp4", "video/*", "3gp", "video/*", "avi", "video/*", "wmv", "video/*", "mpg", "video/*",
			"mpeg", "video/*", "rm", "video/*", "rmvb", "video/*", "asf", "video/*", "flv", "video/*",
			"swf", "application/x-shockwave-flash"};

	private static final FileOpenHelper INSTANCE = new FileOpenHelper();

	private final Map<String, String> mimeTypes = new HashMap<String, String>();

	private FileOpenHelper() {
		// Steps by two, so each extension is stored with the type that follows it; a repeated
		// extension keeps its last type.
		for (int i = 0; i < TYPES.length; i += 2) {
			mimeTypes.put(TYPES[i], TYPES[i + 1]);
		}
	}

	public static FileOpenHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * A VIEW intent for the file at path with the MIME type of its extension, or null when no
	 * viewer type is known for the extension.
	 */
	public Intent open(String type, String path) {
		// Lookup ignores case: PDF and pdf both map to application/pdf. A null type returns null.
		String mimeType = type == null ? null : mimeTypes.get(type.toLowerCase());
		if (mimeType == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// path is used as given, wrapped in a file Uri.
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		return intent;
	}
}
