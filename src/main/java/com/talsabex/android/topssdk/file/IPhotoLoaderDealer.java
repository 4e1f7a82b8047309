package com.talsabex.android.topssdk.file;

import android.widget.ImageView;

/**
 * Told, on the UI thread, how PhotoLoader fared with an image.
 */
public interface IPhotoLoaderDealer
{
	void loadPhotoSuccess(ImageView imageView, String localFileName);

	/**
	 * The image failed and the default picture is shown instead.
	 */
	void loadPhotoFailButLoadDefault(ImageView imageView, String url, String localFileName, String errMsg);

	void loadPhotoFail(ImageView imageView, String url, String localFileName, String errMsg);
}
