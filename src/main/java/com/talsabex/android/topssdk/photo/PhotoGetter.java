/*
 * Gets a photo for an activity. startCamera launches the camera and selectPhoto launches a content
 * picker, each for a result, and the host activity must forward its onActivityResult here. That
 * method decodes the returned image at half size and can scale it to a maximum width, then a
 * maximum height, and recompress it to a size limit. It saves the image as a JPEG through
 * WebFileServer, shows it in the preview view if one is set, and reports the outcome to the
 * IPhotoGetter dealer. The camera target path is kept in curCameraFileName between launch and
 * result, so the same instance must receive both.
 */
package com.talsabex.android.topssdk.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsabex.android.topssdk.exception.StorageException;
import com.talsabex.android.topssdk.file.WebFileServer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoGetter
{
	/**
	 * May be null; every report to it is guarded, so outcomes are then dropped without notice.
	 */
	private IPhotoGetter dealer;
	private Activity activity = null;
	/**
	 * A limit of zero or less, such as this -1 default, turns the matching step off in
	 * onActivityResult.
	 */
	private int maxWidth = -1;
	private int maxHeight = -1;
	private int maxKb = -1;
	private ImageView imgView = null;
	/**
	 * Set by startCamera to a path in the public DCIM directory, and read back when the camera
	 * result carries no usable Uri.
	 */
	private String curCameraFileName = null;

	
	public PhotoGetter(Activity activity,int maxWidth,int maxHeight,int maxKb,
			ImageView imgView,IPhotoGetter dealer)
	{
		this.activity = activity;
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
		this.maxKb = maxKb;
		this.imgView = imgView;
		this.dealer = dealer;
	}
	
	public void startCamera()
	{
		// Posts the work to the UI thread, so the intent launch and the Toast happen there even
		// when this is called from another thread.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				String status = Environment.getExternalStorageState();
				Uri mPhotoUri = null;
				File mPhotoFile = null;
				// A target file is prepared only when external storage is mounted; otherwise a
				// toast is shown and no activity starts, so no result arrives.
				if (status.equals(Environment.MEDIA_MOUNTED)) 
				{ 
					// 判断是否有SD卡
					Intent getImageByCamera = new Intent( 
							"android.media.action.IMAGE_CAPTURE"); 
					Date date = new Date(System.currentTimeMillis()); 
					// The quoted IMG is literal text, which gives names of the form
					// IMG_yyyyMMdd_HHmmss.jpg; two shots in the same second share a name.
					SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
					curCameraFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/"+ dateFormat.format(date) 
							+ ".jpg"; 
					SDKLog.debug("启动相机，目标文件为"+curCameraFileName);

					mPhotoFile = new File(curCameraFileName);
					// The empty file is created before the camera starts; if creating it fails,
					// the exception is ignored and the Uri is still passed.
					if(mPhotoFile.exists()==false)
					{
						try
						{
							mPhotoFile.createNewFile();
						}
						catch(IOException e)
						{
						}
					}
					mPhotoUri =  Uri.fromFile(mPhotoFile);
	
					// EXTRA_OUTPUT asks the camera to write the full image to this file, which is
					// why the result branch can read curCameraFileName when the returned intent is
					// empty.
					getImageByCamera.putExtra( 
							MediaStore.EXTRA_OUTPUT, 
							mPhotoUri); 
					SDKLog.debug("obj="+PhotoGetter.this);
					PhotoGetter.this.activity.startActivityForResult( 
							getImageByCamera, 
					Msg_Carmera_result); 
				} else 
				{ 
					Toast.makeText(activity,"SD卡不可用", Toast.LENGTH_SHORT).show();
				}				
				
			}
		});

	}
	public void selectPhoto()
	{
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT); 
		getImage.addCategory(Intent.CATEGORY_OPENABLE); 
		getImage.setType( "image/*" ); 
		// The request code lets onActivityResult tell a picker result from a camera result.
		activity.startActivityForResult(getImage,Msg_Select_img_result);
	}
	
	/**
	 * These codes are the only ones onActivityResult acts on; any other request code passes
	 * through it with no effect.
	 */
	private static final int Msg_Select_img_result = 9653;
	private static final int Msg_Carmera_result = 9654;
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any result code other than RESULT_OK for these two requests is reported as
		// getPhotoCancel; this includes a user cancel.
		boolean isok = (resultCode == Activity.RESULT_OK);
		SDKLog.debug("msg rc="+requestCode+",isok="+isok);
		if(requestCode == Msg_Select_img_result || requestCode==Msg_Carmera_result)
		{
		    //此处的用于判断接收的Activity是不是你想要的那个	
		    if(isok == false)
		    {
		    	if(this.dealer != null)
				{
					this.dealer.getPhotoCancel();
				}
		    	
		    }
		    else
		    {
		    	
		    	Bitmap bmp = null;
		    	if(requestCode == Msg_Select_img_result) 
			    {

		            if(data==null)
		            {
						if(this.dealer != null)
						{
							this.dealer.gotPhotoFail("没有选择照片");
						}
		            	return;
		            }
		            Uri uri = data.getData();
		            
		            if(uri == null)
		            {
						if(this.dealer != null)
						{
							this.dealer.gotPhotoFail("没有选择照片");
						}
		            	return;
		            }
		            
		            ContentResolver cr = activity.getContentResolver(); 
		            try
					{
		            	// A FileNotFoundException from opening the Uri is caught and leaves bmp
		            	// null, which the next check reports as a failure.
		            	bmp = PhotoCompress.loadBmp(cr.openInputStream(uri), 2);
					}
		            catch(FileNotFoundException e)
					{
		            	
					}

		            if(bmp==null)
		            {
				    	if(this.dealer != null)
						{
							this.dealer.gotPhotoFail("没有选择照片");
						}
		            	return;
		            }
			    }
		    	else if(requestCode == Msg_Carmera_result)
		    	{
		    		// With no returned intent, the image is read from the file chosen in
		    		// startCamera.
		    		if(data == null)
		    		{
			    		bmp  = PhotoCompress.loadBmp(this.curCameraFileName,2);
			            SDKLog.debug("obj="+this);
			            SDKLog.debug(
				    		    	"data为空"+"，"
											+"路径："+this.curCameraFileName+";"
				    		    	+(bmp == null?"bmp获取得空":"bmp获取不为空")+";"
				    		    	+"PhotoGetter.this.curCameraFileName="+this.curCameraFileName
				    		    	);
			            if(bmp==null)
			            {
					    	if(this.dealer != null)
							{
								this.dealer.gotPhotoFail("选择照片失败,文件读取失败");
							}
			            	return;
			            }
		    		}
		    		else
		    		{
		    			// If the intent has no Uri, the file path is again the source; if it has
		    			// one, the image is read from that Uri instead.
		    			Uri uri = data.getData();
			            
			            if(uri == null)
			            {
				    		bmp  = PhotoCompress.loadBmp(this.curCameraFileName,2);
				            SDKLog.debug(
					    		    	"data不为空，uri为空"+"，"
												+"路径："+this.curCameraFileName+";"
					    		    	+(bmp == null?"bmp获取得空":"bmp获取不为空")+";"
					    		    	+"PhotoGetter.this.curCameraFileName="+this.curCameraFileName
					    		    	);	
				            if(bmp==null)
				            {
						    	if(this.dealer != null)
								{
									this.dealer.gotPhotoFail("选择照片失败,从相机中读取数据失败");
								}
				            	return;
				            }
			            }
			            else
			            {
				            ContentResolver cr = activity.getContentResolver();  
				            SDKLog.debug(
				    		    	"data不为空，uri不为空"+"，"
											+"路径："+this.curCameraFileName+";"
				    		    	+(bmp == null?"bmp获取得空":"bmp获取不为空")+";"
				    		    	+"PhotoGetter.this.curCameraFileName="+this.curCameraFileName
				    		    	);
				            try
							{
				            	bmp = PhotoCompress.loadBmp(cr.openInputStream(uri), 2);
							}
				            catch(FileNotFoundException e)
							{
				            	
							} 

				            if(bmp==null)
				            {
						    	if(this.dealer != null)
								{
									this.dealer.gotPhotoFail("选择照片失败，图像读取失败");
								}
				            	return;
				            }			            	
			            }
		    		}

		    		
		    	}
		    	
		    	
				// Width scaling runs before height scaling, so with both limits the height step
				// works on the width-scaled image. For example, 2000x1500 with maxWidth 800 and
				// maxHeight 300 becomes 800x600, then 400x300.
				if(this.maxWidth > 0)
				{
					bmp = PhotoCompress.zoomBitmapByMaxWidth(bmp, this.maxWidth);
				}				
		        if(this.maxHeight>0)
				{
					bmp = PhotoCompress.zoomBitmapByMaxHeight(bmp, this.maxHeight);
				}
		        // Compression runs last and replaces bmp with a newly decoded bitmap; any earlier
		        // bitmap it replaced was recycled inside PhotoCompress.
		        if(this.maxKb>0)
				{
					bmp = PhotoCompress.compressImage(bmp, this.maxKb);
				}	

		        
				WebFileServer fs = null;
		        String filename = null;
		        try
				{
			       // A StorageException from creating the server or saving is turned into a
			       // message through the exception's JSON form and reported as a failure.
			       fs = new WebFileServer(this.activity.getApplicationContext());
			       filename = fs.saveJpg(bmp);
		        }
		        catch(StorageException ex)
				{
					if(this.dealer != null)
					{
						this.dealer.gotPhotoFail(new TopsJSonObject(ex.toJson()).getMsg());
					}
		        	return;
				}
		        
		        // A null file name without an exception is still reported as a failure, and the
		        // preview is left unchanged.
		        if(filename == null)
		        {
		        	if(this.dealer != null)
					{
						this.dealer.gotPhotoFail("选择照片失败");
					}
		        }
		        else
		        {
		        	// The preview shows the final processed bitmap, the one that was passed to
		        	// saveJpg.
		        	if(this.imgView != null)
	        		{
			            this.imgView.setImageBitmap(bmp);
			            SDKLog.debug("预览图片");
	        		}
			        else
			        {
			        	SDKLog.debug("无预览图片");
			        }
		            if(this.dealer != null)
					{
						this.dealer.gotPhotoFinish(filename);
					}		        	
		        }

		    }
		} 	
	}	
}
