/*
 * Bitmap helpers for picked or captured photos. They decode images at half resolution and shrink
 * them to a maximum width or height while keeping the aspect ratio. They can also re-encode a
 * bitmap as JPEG at falling quality until the data fits a size limit. The scaling and compression
 * methods recycle the bitmap they are given whenever they return a new one, so callers must use
 * only the returned bitmap afterwards.
 */
package com.talsabex.android.topssdk.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PhotoCompress
{
	/**
	 * Decoding uses a fixed sample size of 2, so a 4000x3000 file yields about 2000x1500; the
	 * result is null if the file cannot be decoded.
	 */
	public static Bitmap loadBmp(String filename,int compressFactor)
	{
		BitmapFactory.Options options =new  BitmapFactory.Options();
		options.inSampleSize = 2;//图片的大小设置为原来的二分之一
		options.inTempStorage = new byte[5120];//设置缓存
		return BitmapFactory.decodeFile(filename,options);
	}
	/**
	 * Uses the same fixed half-size decoding as the file overload, but reads from the given
	 * stream.
	 */
	public static Bitmap loadBmp(InputStream in,int compressFactor)
	{
		BitmapFactory.Options options =new  BitmapFactory.Options();
		options.inSampleSize = 2;//图片的大小设置为原来的二分之一
		options.inTempStorage = new byte[5120];//设置缓存
		return BitmapFactory.decodeStream(in,null,options);
	}	
  /** 
   * 按照最大宽度进行等比缩放图片,如果图片宽度小于最大宽度则不处理 
   * @param bitmap   原图 
   * @param maxWidth 要求的最大宽度 
   * @return 新图 
   */  
  public static Bitmap zoomBitmapByMaxWidth(Bitmap bitmap, int maxWidth) {  
	  if (bitmap == null) {  
		  return null;  
	  }  
     
	  int w = bitmap.getWidth();  
	  int h = bitmap.getHeight();  
      
	  
	  // When the width is already within the limit, the same bitmap is returned, not a copy, and
	  // it is not recycled.
	  if(w <= maxWidth)
	  {
		  return bitmap;
	  }
	  Matrix matrix = new Matrix();  
	  // Example: width 2000, height 1500 and maxWidth 800 give a scale of 0.4 and an 800x600
	  // result, because both axes use the same factor.
	  float scaleWidth = ((float)maxWidth) / w;  
	  matrix.postScale(scaleWidth, scaleWidth);  
	  Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);  
	  // The source is recycled only after the scaled copy exists.
	  bitmap.recycle();
	  return newbmp;  
  }
  
  /** 
   * 按照最大高度进行等比缩放图片 
   * @param bitmap   原图 
   * @param maxHeight 要求的最大高度 
   * @return 新图 
   */  
  public static Bitmap zoomBitmapByMaxHeight(Bitmap bitmap, int maxHeight) {  
      if (bitmap == null) {  
          return null;  
      }  
      
      int w = bitmap.getWidth();  
      int h = bitmap.getHeight();  
      
      // Works like the width version, but the factor comes from the height; for example, 800x600
      // with maxHeight 300 gives a scale of 0.5 and a 400x300 result.
      if(h <= maxHeight)
      {
    	  return bitmap;
      }
      
      Matrix matrix = new Matrix();  
      float scaleHeight = ((float)maxHeight) / h;  
      matrix.postScale(scaleHeight, scaleHeight);  
      Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);    
 
      bitmap.recycle();
      return newbmp;  
  }  	
  
  public static Bitmap compressImage(Bitmap image,int maxKb) {    
      
      if(image == null)
      {
    	  return null;
      }
      
	  Bitmap bitmap = null;  
	  int options = 90;  
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	  // Encoding at quality 100 first measures the size; if it already fits, the loop does not run
	  // and this data is decoded back.
	  image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
	  
	  // Size is compared in whole kilobytes by integer division, so 1,537,000 bytes counts as 1500
	  // KB and passes a limit of 1500. Quality steps through 90, 80 and so on down to 0, and after
	  // quality 0 the loop ends even if the data is still too large.
	  while ( baos.toByteArray().length / 1024>maxKb && options >= 0) 
	  {    //循环判断如果压缩后图片是否大于xxkb,大于继续压缩              
		  baos.reset();//重置baos即清空baos  
		  image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
		  options -= 10;//每次都减少10  
	  }    
	  ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
	  // The returned bitmap is decoded from the final JPEG bytes, so it carries the compression
	  // loss; the input bitmap is recycled.
	  bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
	  image.recycle();
	  return bitmap;    
  }  
}
