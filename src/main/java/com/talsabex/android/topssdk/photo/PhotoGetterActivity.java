/*
 * Base activity that connects itself to a PhotoGetter. Subclasses supply the size limits and a
 * preview view, and the activity serves as the IPhotoGetter callback and forwards its activity
 * results.
 */
package com.talsabex.android.topssdk.photo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

public abstract class PhotoGetterActivity extends Activity implements IPhotoGetter
{
	/**
	 * Created lazily from the abstract getters on first use, so each instance reads those getters
	 * only once.
	 */
	public PhotoGetter photoGetter = null;
	
	protected abstract int getImageMaxWidth();
	protected abstract int getImageMaxHeight();
	protected abstract int getImageMaxKbSize();
	protected abstract ImageView getPreviewImageView();
	/**
	 * 选择照片
	 */
	public void selectPhotoFile()
	{
		if(photoGetter == null)
		{
			photoGetter = new PhotoGetter(this,this.getImageMaxWidth(),this.getImageMaxHeight(),
					this.getImageMaxKbSize(),this.getPreviewImageView(),this);
		}
		photoGetter.selectPhoto();
	}
	
	
	/**
	 * 启动相机
	 */	
	public void startCamera()
	{
		if(photoGetter == null)
		{
			photoGetter = new PhotoGetter(this,this.getImageMaxWidth(),this.getImageMaxHeight(),
					this.getImageMaxKbSize(),this.getPreviewImageView(),this);
		}
		photoGetter.startCamera();
	}	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The getter is also built here because a result can arrive on an activity instance that
		// never launched the request, such as one recreated after a configuration change.
		if(photoGetter == null)
		{
			photoGetter = new PhotoGetter(this,this.getImageMaxWidth(),this.getImageMaxHeight(),
					this.getImageMaxKbSize(),this.getPreviewImageView(),this);
		}
		photoGetter.onActivityResult(requestCode, resultCode, data);
	}
}
