/*
 * List adapter that loads remote images into list rows. For each image that SimpleAdapter binds,
 * it treats the bound value as a file id and builds a download URL from a base prefix, the id and
 * a size suffix. It then hands that URL to PhotoLoader together with a default picture. The
 * adapter passes itself to PhotoLoader as the loader callback.
 */
package com.talsabex.android.topssdk.photo;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.util.List;
import java.util.Map;

public class JYBPhotoAdapter extends SimpleAdapter implements IPhotoLoaderDealer
{
	private Context context;
	/**
	 * Default prefix, used when the constructor receives a null base URL; the file id is appended
	 * to it unchanged.
	 */
	private String phpURL = "http://www.files.example/fileupload/php/filedownload_image.php?FileId=";
	private int defaultPicResourceId = -1;
	private Activity activity = null;
	/**
	 * Holds one of the ImgSize constants; any value other than Small or Medium adds no size
	 * parameter, and that includes ImgSize_Native.
	 */
	private int imgSize = ImgSize_Small;
	
	public static final int ImgSize_Small = 1;
	public static final int ImgSize_Medium = 2;
	public static final int ImgSize_Native = 3;
	
	public JYBPhotoAdapter(String imgBaseUrl,int imgSize,int defaultPhotoRId,Activity activity,
			Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data,resource ,from,to);
		this.context = context;
		this.activity = activity;
		if(imgBaseUrl != null)
		{
			this.phpURL = imgBaseUrl;
		}
		this.defaultPicResourceId = defaultPhotoRId;
		this.imgSize = imgSize;
	}
	
	@Override
	public void setViewImage(ImageView v, String fileId)
	{
		// For example, with the default prefix, id "42" and ImgSize_Medium, the URL ends in
		// "FileId=42&Size=Medium".
		String url = this.phpURL + fileId;
		switch(this.imgSize)
		{
			case ImgSize_Small:
			{
				url +="&Size=Small";
				break;
			}
			case ImgSize_Medium:
			{
				url +="&Size=Medium";
				break;
			}
			default:
			{
				break;
			}
		}
		
		PhotoLoader.loadHttpImage(v, url, null, this.defaultPicResourceId, context, this,null,this.activity);
	}

	@Override
	public void loadPhotoSuccess(ImageView dstImg, String fileId) {
	}

	@Override
	public void loadPhotoFailButLoadDefault(ImageView dstImg, String srcUrl,
			String errCode, String errMsg) {
	}

	@Override
	public void loadPhotoFail(ImageView dstImg, String fileId,
			String errCode, String errMsg) {
	}

}
