/*
 * Shows a dialog with one image that PhotoLoader.loadHttpImage fetches from url, and cancels the
 * dialog when the image is tapped. The dialog passes itself to the loader as its
 * IPhotoLoaderDealer. All three callbacks are empty, so success and failure cause no extra action
 * here.
 */
package cn.com.ixvelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

public class OnLineImageDialog extends Dialog implements IPhotoLoaderDealer {
	Context context;
	private String url;
	/**
	 * Passed to the loader as its default picture id; it stays -1 because nothing in this class
	 * changes it.
	 */
	private int defaultPicResourceId = -1;
	private Activity activity;

	/**
	 * Leaves url and activity null, and onCreate then passes those nulls to the loader.
	 */
	public OnLineImageDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param activity
	 * @param context
	 * @param theme
	 * @param url
	 */
	public OnLineImageDialog(Activity activity,Context context, int theme,String url) {
		super(context, theme);
		this.activity = activity;
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_img);
		ImageView img = (ImageView)findViewById(R.id.iv_dialog);
		PhotoLoader.loadHttpImage(img,url,null,defaultPicResourceId,context,this,null,activity);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnLineImageDialog.this.cancel();
			}
		});
	}

	@Override
	public void loadPhotoFail(ImageView imageView, String errorMsg, String url,
			String args) {
	}

	@Override
	public void loadPhotoFailButLoadDefault(ImageView imageView,
			String errorMsg, String url, String args) {
	}

	@Override
	public void loadPhotoSuccess(ImageView imageView, String url) {
	}
}
