/*
 * Lets native code pick an image and load it as PNG bytes, using static state shared between
 * calls. OpenGallery stores the callback and rotation flag, then starts
 * PandoraPhotoSelectActivity. The picked path comes back through callPicBack to that callback.
 * LoadPngBytesFromPath then decodes a downsampled bitmap, optionally rotates it by its EXIF tag,
 * and re-encodes it as PNG. It keeps the result in last_returned_bytes until ClearPngByteBuffer
 * and records the orientation for getLastImportedOrientation.
 */
package org.prirovio.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PandoraAndroidGallery {

	public static void OpenGallery(final Context ctx, InternalCount callback, boolean rotateImportedImage)
	{
		try
		{
			// Assigned before the null check, so passing null also clears any earlier callback.
			OpenGallery_Callback = callback;

			if (callback == null)
			{
				Log.d("Cocos2dx", "NativeGallery: No callback object id given");
			}
			else
			{
				// 0 stays in place until LoadPngBytesFromPath sets a real value.
				OpenGallery_lastImportedOrientation = 0; //Undefined
				OpenGallery_Callback = callback;
				OpenGallery_rotateImportedImage = rotateImportedImage;

				Intent i = new Intent(ctx, PandoraPhotoSelectActivity.class);
				ctx.startActivity(i);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void callPicBack(int code,String path){
		try{
			Log.d("AndroidGallery", "callPicBack is "+ path);
			// With no callback registered this throws, and the exception is only printed.
			OpenGallery_Callback.onPathCallBack(code,path);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Returns PNG bytes on success, null if decoding yields no bitmap, and an empty array if the
	 * file is missing or unreadable. maxSized bounds both sides for sampling only.
	 */
	public static byte[] LoadPngBytesFromPath(String path, final int maxSized)
	{
		FileInputStream stream = null;

		try {

			Log.d("Cocos2dx", "opening file : " + path);
			stream = new FileInputStream(path);
			Log.d("Cocos2dx", "decoding to bitmap with max " + maxSized + "x" + maxSized + " in width/height");
			Bitmap bmp = decodeSampledBitmapFromDescriptor(stream.getFD(),
					maxSized,
					maxSized);

			// After rotation the pixels are upright, so 1 (EXIF normal) is stored; otherwise the
			// raw EXIF value is kept, or -1 if it cannot be read.
			if (PandoraAndroidGallery.OpenGallery_rotateImportedImage)
			{
				//Rotate
				bmp = getRotateBitmap(bmp,path);
				//Set orientation (1) assume up
				OpenGallery_lastImportedOrientation = 1;
			}
			else
			{
				//Set orientation
				OpenGallery_lastImportedOrientation = getOrientationEXIF(path);
			}

			ByteArrayOutputStream stream_out=new ByteArrayOutputStream();

			Log.d("Cocos2dx", "compressing");
			// Returns before last_returned_bytes is touched, so the previous buffer stays in
			// place.
			if (bmp == null)
			{
				return null;
			}
			
			// PNG is lossless, so the quality value 80 is ignored by the encoder.
			bmp.compress(Bitmap.CompressFormat.PNG,80,stream_out);

			Log.d("Cocos2dx", "getting array stream size : " + stream_out.size() );
			byte[] result = stream_out.toByteArray(); 

			Log.d("Cocos2dx", "returning bytes read : " + result.length);
			PandoraAndroidGallery.last_returned_bytes = result;

			
			return PandoraAndroidGallery.last_returned_bytes;

		} catch(FileNotFoundException ex) {

			Log.d("Cocos2dx", "File not found" + ex);
			PandoraAndroidGallery.last_returned_bytes = new byte[] {};
			return PandoraAndroidGallery.last_returned_bytes;

		} catch (IOException ex) {

			// No return here: control runs through finally and reaches the final return of the
			// empty array.
			Log.d("Cocos2dx", "Exception while reading file " + ex);
			PandoraAndroidGallery.last_returned_bytes = new byte[] {};

		}
		finally
		{
			// Runs on every exit path, including the early returns, so the file stream is always
			// closed.
			try {
				if (stream != null)
					stream.close();
			}
			catch(IOException ex)
			{
				Log.d("Cocos2dx", "Error while closing stream: " + ex);
			}
		}

		return PandoraAndroidGallery.last_returned_bytes;
	}

	public static int getLastImportedOrientation()
	{
		return OpenGallery_lastImportedOrientation;
	}


	public static void ClearPngByteBuffer()
	{
		PandoraAndroidGallery.last_returned_bytes = null;
	}
	
	/**
	 * Holds the last buffer handed back until ClearPngByteBuffer releases it.
	 */
	static byte[] last_returned_bytes = null;


	/**
	 * Returns a power of two that is doubled until both sampled sides drop below the request. For
	 * example, 4000x3000 with 1024x1024 gives 1, then 2 (2000 ≥ 1024), then 4 (1000 and 750), so
	 * 4. An image no larger than the request on either side keeps 1.
	 */
	static int calculateInSampleSize(
			int orgWidth, int orgHeight, int reqWidth, int reqHeight)
	{
	    // Raw height and width of image
	    final int height = orgHeight;
	    final int width = orgWidth;
	    int inSampleSize = 1;
	
	    if (height > reqHeight || width > reqWidth) {
	
	        // Double inSampleSize until both sampled height and width
	        // are below the requested height and width.
	        while ((width / inSampleSize) >= reqWidth
	                || (height / inSampleSize) >= reqHeight) {
	            inSampleSize *= 2;
	        }
	    }
	
	    return inSampleSize;
	}

	@SuppressLint("NewApi")
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fd,
			int reqWidth, int reqHeight)
	{
		Bitmap bmp = null;
		try{
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
		    // This pass fills only outWidth/outHeight without allocating pixels, which the sample
		    // size needs.
		    options.inJustDecodeBounds = true;

		    Log.d("Cocos2dx", "decoding image file - just bounds");
		    BitmapFactory.decodeFileDescriptor(fd,null,options);
		    Log.d("Cocos2dx", "Loaded image (1) - width/height = " + options.outWidth + " , " + options.outHeight );

		    	//Calculate sample size
		    Log.d("Cocos2dx", "calculating sample size");

		    options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

		    Log.d("Cocos2dx", "Got sample size : " + options.inSampleSize );

		    	//Now really load the bitmap
		    options.inJustDecodeBounds = false;
		    options.inPreferQualityOverSpeed = false;
		    Log.d("Cocos2dx", "decoding image (2) - with sample rate : " + options.inSampleSize);
		    // The second pass decodes real pixels at 1/inSampleSize of each dimension.
		    bmp = BitmapFactory.decodeFileDescriptor(fd,null,options);
		    if (bmp == null) {
		    	Log.d("Cocos2dx", "Error loading images - bitmap is null.");
		    } else {
		    	Log.d("Cocos2dx", "Loaded image width/height = " + bmp.getWidth() + " , " + bmp.getHeight() );
		    }
		    return bmp;
		     
		}
		catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the raw EXIF orientation tag, ORIENTATION_NORMAL when the tag is absent, or -1 if
	 * the file cannot be read.
	 */
	public static int getOrientationEXIF(String path)
	{
		try
		{
			ExifInterface exif = new ExifInterface(path);
			int orintation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			return orintation;
		}
		catch(IOException ex)
		{
			Log.d("Cocos2dx", "NativeGallery: Exception : " + ex.toString());
			ex.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Maps the tag to 0, 90 or 180 degrees; any other tag, including 270, and read errors yield 0.
	 * uri.getPath() is treated as a file path.
	 */
	public static int getOrientationEXIF(Context context, Uri uri)
	{
		int result = 0;
		try {
			ExifInterface exif = new ExifInterface(uri.getPath() );
		    switch ( exif.getAttributeInt( ExifInterface.TAG_ORIENTATION,
		            ExifInterface.ORIENTATION_NORMAL ) )
		    {
		        case ExifInterface.ORIENTATION_NORMAL:
		            result = 0;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_90:
		            result = 90;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_180:
		            result = 180;
		            break;
		    }
		} catch( IOException e ) {
		    e.printStackTrace();
		    result = 0;
		}
		return result;
	}
	
	/**
	 * Flip and transpose tags, normal and undefined all fall through to 0.
	 */
	private static int exifToDegrees(int exifOrientation) {        
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; } 
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; } 
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }              
		return 0;    
	} 
	
	/**
	 * Builds a new bitmap rotated clockwise by the EXIF angle. The input is returned as is when
	 * the angle is 0, the bitmap is null, or EXIF cannot be read.
	 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, String sdcardCameraPath)
	{
		  try {           
			  ExifInterface exif;
			  exif = new ExifInterface(sdcardCameraPath);                  
			  

			  int exifRotation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);			  
			  Log.d("Cocos2dx", "NativeGallery: EXIF Rotation : " + exifRotation);
			  
			  int rot = exifToDegrees(exifRotation);
		      if (rot != 0 && bitmap != null) {
		          Matrix matrix = new Matrix();

		          if (exifRotation != 0f) {
		              matrix.preRotate(rot);
		          }

		          // Create a new rotated bitmap.
		          Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
		              bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		          return newBitmap;
		      }
		      return bitmap;
		  } catch (IOException e) {
			  Log.e("Cocos2dx", "NativeGallery: Failed to get Exif data", e);
		  }
		  return bitmap;
	}
	/**
	 * Static and shared by every call, so a new OpenGallery replaces the callback of any pick
	 * still in progress.
	 */
	public static InternalCount 	OpenGallery_Callback = null;
	public static boolean			OpenGallery_rotateImportedImage = true;
	public static int				OpenGallery_lastImportedOrientation = 0;
	
	/**
	 * Receives the picker's result code and the path of the chosen image.
	 */
	public static interface InternalCount {        
	    void onPathCallBack(int code, String path);        
	} 
}
