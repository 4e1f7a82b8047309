/*
 * Reads cached bitmaps from a folder under the app's cache directory, one file per key, named by
 * MD5.md5 of the key. getDiskCacheDir picks the folder, openCache makes sure it exists, and get
 * decodes a file when one is present.
 */
package cn.com.ixvelor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsabex.android.topssdk.utils.MD5;

import java.io.File;

/**
 * 图片磁盘缓存：每个 key (图片 URL) 一个文件，文件名为 key 的 MD5，放在缓存目录下
 */
public class DiskLruCache {

	private final File cacheDir;

	/**
	 * Private, so instances come only from openCache, which creates the folder first.
	 */
	private DiskLruCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/** 应用缓存目录下的子目录 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/** 打开缓存目录，必要时创建；只读取，不写入，maxByteSize 不起作用 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		// The result is ignored: a folder that already exists, or cannot be made, still yields a
		// cache, and get then finds no files.
		cacheDir.mkdirs();
		return new DiskLruCache(cacheDir);
	}

	/** 缓存中的图片，没有则为 null */
	public Bitmap get(String key) {
		File file = new File(cacheDir, MD5.md5(key));
		// A missing file gives null; BitmapFactory also returns null for a file it cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
