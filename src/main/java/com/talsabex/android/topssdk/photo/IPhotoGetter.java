/*
 * Callback for the three outcomes of a photo request: cancelled, saved to a file, or failed with a
 * message.
 */
package com.talsabex.android.topssdk.photo;

public interface IPhotoGetter {
	
	public void getPhotoCancel();
	
	public void gotPhotoFinish(String filename);
	
	public void gotPhotoFail(String errMsg);

}
