/*
 * Downloads one URL to a named file in a given folder over a single HttpURLConnection. The
 * constructor only fixes the source and target. download blocks while it streams and reports the
 * running byte count to an optional listener. getFile gives the target, which holds the data only
 * after download returns normally.
 */
package cn.com.ixvelor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到指定目录
 */
public class FileDownloader {

	private final String downloadUrl;
	private final File saveFile;

	/**
	 * threadNum is the number of parts the caller asks for; the file is fetched in one stream.
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, String fileName, int threadNum) {
		this.downloadUrl = downloadUrl;
		this.saveFile = new File(fileSaveDir, fileName);
	}

	/**
	 * Fetches the file into a temporary file and renames it into place when complete, so a failed
	 * download leaves no partial file under the final name. listener may be null.
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Any status other than 200 ends the call before a file is touched.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + downloadUrl);
		}
		// Creates the target folder when absent; the result is not checked.
		saveFile.getParentFile().mkdirs();
		// Data goes to the name plus .part first, so a.pdf is written as a.pdf.part.
		File part = new File(saveFile.getPath() + ".part");
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(part);
		try {
			byte[] buf = new byte[4096];
			int size = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				// size is the running total, so the listener sees 4096 then 8192 and so on, not
				// the size of each chunk.
				size += n;
				if (listener != null) {
					listener.onDownloadSize(size);
				}
			}
		} finally {
			// The file is closed before the rename below, on success or failure.
			out.close();
			in.close();
		}
		// If the rename fails, the .part file stays in place and the call throws.
		if (!part.renameTo(saveFile)) {
			throw new IOException("cannot save " + saveFile);
		}
	}

	public File getFile() {
		return saveFile;
	}
}
