package com.talsabex.android.topssdk.file;

/**
 * Told of an upload's progress and end, on the uploading thread.
 */
public interface IUploadProgress
{
	void uploadProgress(long totalSize, long uploadedSize, int percent);

	void uploadFail(String errMsg);

	/**
	 * fileId is the id the file server gave the file.
	 */
	void uploadFinished(String fileId);
}
