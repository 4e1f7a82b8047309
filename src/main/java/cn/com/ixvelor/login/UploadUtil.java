/*
 * Wraps the SDK's callback upload as a blocking call. The callback stores the id in a one-element
 * array, and join waits for the upload thread before the array is read.
 */
package cn.com.ixvelor.login;

import com.talsabex.android.topssdk.file.IUploadProgress;

import java.io.File;

/**
 * Uploads one file to the file server and waits for its answer: the file's id, or null when the
 * upload failed. The transfer itself runs on topssdk's upload thread.
 */
public class UploadUtil {

	public static String uploadFile(File file, String requestURL) {
		final String[] id = new String[1];
		Thread upload = com.talsabex.android.topssdk.file.UploadUtil.uploadFile(requestURL, file.getPath(), new IUploadProgress() {
			public void uploadProgress(long totalSize, long uploadedSize, int percent) {
			}

			public void uploadFail(String errMsg) {
			}

			public void uploadFinished(String fileId) {
				id[0] = fileId;
			}
		});
		try {
			// Blocks the caller until the upload thread ends. An interrupt ends the wait early,
			// and null may then be returned.
			upload.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return id[0];
	}
}
