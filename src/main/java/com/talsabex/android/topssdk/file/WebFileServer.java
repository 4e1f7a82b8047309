package com.talsabex.android.topssdk.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.talsabex.android.topssdk.exception.NetWorkFailException;
import com.talsabex.android.topssdk.exception.StorageException;
import com.talsabex.android.topssdk.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of the app on the device's external storage: photos it saves and files it fetches by URL.
 * A fetched file is kept under a name made from its URL, so a second request reads it locally.
 */
public class WebFileServer
{
	private File dir;

	public WebFileServer(Context ctx) throws StorageException
	{
		File base = ctx.getExternalFilesDir(null);
		dir = base == null ? null : new File(base, "webfile");
		if (dir == null || !(dir.isDirectory() || dir.mkdirs()))
		{
			throw new StorageException("SD卡没有准备好");
		}
	}

	/**
	 * Saves the bitmap as a JPEG file and returns its path.
	 */
	public String saveJpg(Bitmap bmp) throws StorageException
	{
		File f = new File(dir, "photo" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
		try
		{
			OutputStream out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e)
		{
			throw new StorageException("照片保存失败");
		}
		return f.getAbsolutePath();
	}

	public String getLocalFileName(String url, String ext, IWebFileDownloadProgress progress)
			throws StorageException, NetWorkFailException
	{
		return getLocalFileName(url, ext, progress, false);
	}

	/**
	 * The path of the local copy of url, fetched first when there is none or when reload is set.
	 * ext is the file's extension, with or without its dot.
	 */
	public String getLocalFileName(String url, String ext, IWebFileDownloadProgress progress, boolean reload)
			throws StorageException, NetWorkFailException
	{
		if (url == null)
		{
			throw new NetWorkFailException("没有文件地址");
		}
		String suffix = ext == null || ext.length() == 0 ? "" : ext.startsWith(".") ? ext : "." + ext;
		File f = new File(dir, MD5.md5(url) + suffix);
		if (f.length() > 0 && !reload)
		{
			return f.getAbsolutePath();
		}
		File tmp = new File(dir, f.getName() + ".part");
		OutputStream out;
		try
		{
			out = new FileOutputStream(tmp);
		} catch (IOException e)
		{
			throw new StorageException("文件保存失败");
		}
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("status " + conn.getResponseCode());
			}
			if (progress != null)
			{
				progress.setTotalSize(conn.getContentLength());
			}
			InputStream in = conn.getInputStream();
			byte[] b = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(b)) > 0;)
			{
				out.write(b, 0, n);
				done += n;
				if (progress != null)
				{
					progress.setDownloadedSize(done);
				}
			}
			in.close();
			out.close();
		} catch (IOException e)
		{
			try
			{
				out.close();
			} catch (IOException x)
			{
			}
			tmp.delete();
			throw new NetWorkFailException("下载失败");
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		if (!tmp.renameTo(f))
		{
			throw new StorageException("文件保存失败");
		}
		return f.getAbsolutePath();
	}
}
