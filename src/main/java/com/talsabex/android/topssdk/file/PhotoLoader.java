package com.talsabex.android.topssdk.file;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talsabex.android.topssdk.exception.NetWorkFailException;
import com.talsabex.android.topssdk.exception.StorageException;

/**
 * Shows an image from the server in an ImageView: fetched (or read from the local copy) off the UI
 * thread, shown on it.
 */
public class PhotoLoader
{
	/**
	 * localFileName, when given, is shown instead of fetching url. A failed image shows
	 * defaultResId when that is above 0. Nothing is shown once activity is finishing.
	 */
	public static void loadHttpImage(final ImageView imageView, final String url, final String localFileName,
			final int defaultResId, final Context ctx, final IPhotoLoaderDealer dealer,
			final IWebFileDownloadProgress progress, final Activity activity)
	{
		new Thread()
		{
			public void run()
			{
				String file = localFileName;
				String err = null;
				Bitmap bmp = null;
				try
				{
					if (file == null)
					{
						file = new WebFileServer(ctx).getLocalFileName(url, "jpg", progress);
					}
					bmp = BitmapFactory.decodeFile(file);
					if (bmp == null)
					{
						err = "图片无法显示";
					}
				} catch (StorageException e)
				{
					err = e.getMessage();
				} catch (NetWorkFailException e)
				{
					err = e.getMessage();
				}
				show(imageView, url, file, bmp, err, defaultResId, dealer, activity);
			}
		}.start();
	}

	private static void show(final ImageView imageView, final String url, final String file, final Bitmap bmp,
			final String err, final int defaultResId, final IPhotoLoaderDealer dealer, final Activity activity)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (activity != null && activity.isFinishing())
				{
					return;
				}
				if (bmp != null)
				{
					imageView.setImageBitmap(bmp);
					if (dealer != null)
						dealer.loadPhotoSuccess(imageView, file);
				} else if (defaultResId > 0)
				{
					imageView.setImageResource(defaultResId);
					if (dealer != null)
						dealer.loadPhotoFailButLoadDefault(imageView, url, file, err);
				} else if (dealer != null)
				{
					dealer.loadPhotoFail(imageView, url, file, err);
				}
			}
		});
	}
}
