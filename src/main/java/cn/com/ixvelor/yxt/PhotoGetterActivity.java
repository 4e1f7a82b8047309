/*
 * Abstract Activity base for getting an image from the gallery or the camera through PhotoGetter.
 * Subclasses provide the size limits and the preview ImageView. Each entry point builds a new
 * PhotoGetter from those values, and onActivityResult passes results on to the latest one.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.talsabex.android.topssdk.photo.IPhotoGetter;
import com.talsabex.android.topssdk.photo.PhotoGetter;

/**
 * 从拍照、相册获得图片的封装操作
 */
public abstract class PhotoGetterActivity extends Activity implements IPhotoGetter{
	/**
	 * Null until selectPhotoFile or startCamera is first called, and replaced on every call, so
	 * results always go to the latest request.
	 */
	public PhotoGetter photoGetter = null;

	/**
	 * 从手机相册获得图片
	 */
	public void selectPhotoFile(){
		// The activity is passed as both the first and the last argument, since it is both the
		// host Activity and the IPhotoGetter callback.
		photoGetter = new PhotoGetter(this, getImageMaxWidth(), getImageMaxHeight(), 
				getImageMaxKbSize(), getPreviewImageView(), this);
		photoGetter.selectPhoto();
	}
	
	/**
	 * 启动相机拍照获得图片
	 */
	public void startCamera(){
		photoGetter = new PhotoGetter(this, getImageMaxWidth(), getImageMaxHeight(), 
				getImageMaxKbSize(), getPreviewImageView(), this);
		photoGetter.startCamera();
	}

	/**
	 * 获得预览图片的最大宽度
	 */
	protected abstract int getImageMaxWidth();

	/**
	 * 获得预览图片的最大高度
	 */
	protected abstract int getImageMaxHeight();
	
	/**
	 * 获得预览图片最大占用多少K
	 */
	protected abstract int getImageMaxKbSize();
	
	/**
	 * 预览图片
	 */
	protected abstract ImageView getPreviewImageView();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Before either entry point has been used, results are handled only by the superclass.
		if(photoGetter!=null){
			photoGetter.onActivityResult(requestCode, resultCode, data);
		}
	}
}
