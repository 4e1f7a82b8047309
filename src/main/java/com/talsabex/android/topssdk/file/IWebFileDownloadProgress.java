package com.talsabex.android.topssdk.file;

/**
 * Told the size of a download and how much of it has arrived, in bytes, on the downloading thread.
 */
public interface IWebFileDownloadProgress
{
	void setTotalSize(int totalsize);

	void setDownloadedSize(int size);
}
