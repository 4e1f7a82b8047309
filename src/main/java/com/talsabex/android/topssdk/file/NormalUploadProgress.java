package com.talsabex.android.topssdk.file;

import android.app.Activity;

/**
 * An upload listener that ignores progress and remembers its activity and file.
 */
public abstract class NormalUploadProgress implements IUploadProgress
{
	private Activity activity;
	private String localFileName;

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void setLocalFileName(String localFileName)
	{
		this.localFileName = localFileName;
	}

	@Override
	public void uploadProgress(long totalSize, long uploadedSize, int percent)
	{
	}
}
