/*
 * Saves a map from string keys to PandoraMethod arrays to the class-method file in a task. The
 * constructor keeps the map and context and sets taskType to 2. run passes the map to
 * FileUtil.writeObjectToFile at the same path that ReadClassMethodTask reads. Any Exception or
 * OutOfMemoryError is logged instead of thrown. The class also holds an image path:
 * getImageByStream decodes a byte array at a reduced sample size and passes the bitmap to
 * compressImage, which re-encodes it while the output is larger than imageMaxSize.
 */
package com.tencent.pandora.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.model.PandoraMethod;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.tool.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SaveClassMethodTask extends TaskInfo
{
	//要保存的list
	private HashMap<String,PandoraMethod[]> list;
	//图片最大值与图片质量相关
	private final int imageMaxSize=100*1024;
	//上下文
	private Context context;
	
	/**
	 * 构造函数
	 * @param map
	 * @param context
	 */
	public SaveClassMethodTask(HashMap<String,PandoraMethod[]> map,Context context)
	{
		taskType=2;
		// The map is kept by reference, so changes the caller makes before run executes are what
		// end up in the file.
		list=map;
		this.context=context;
	}
	/**
	 *(非 Javadoc)
	 * @see com.tencent.pandora.business.TaskInfo#run()
	 */
	@Override
	public void run()
	{
		Logger.d("SaveClassMethodTask", "run()");
		FileOutputStream stream = null;
		boolean isStreamOpen = false;
		ByteArrayOutputStream outStream = null;
		boolean isOutStreamOpen = false;
		try
		{
			// A failed write is only logged, so the caller gets no signal that the save did not
			// happen.
			FileUtil.writeObjectToFile(context, list, FileUtil.getPath(context)+Config.CLASS_METHOD_FILE_NAME);
		} 
		catch (Exception e) 
		{
			Logger.e("SaveClassMethodTask", e);
		} 
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			Logger.e("SaveClassMethodTask", "run(),OutOfMemoryError-" + e.getMessage());
		}
		finally
		{
			try
			{
				if (isStreamOpen)
				{
					
						stream.flush();
						stream.close();
					
				} else
				{
					Logger.w("SaveClassMethodTask", "run(),stream is null");
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				Logger.e("SaveClassMethodTask", "run(),IOException-" + e.getMessage());
			}
			try
			{
				if(isOutStreamOpen)
				{
					outStream.close();
				}
				else
				{
					Logger.w("SaveClassMethodTask", "run(),outStream is null");
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				Logger.e("SaveClassMethodTask", "run(),IOException-" + e.getMessage());
			}
		}
	}
	
	/**
	 * 过滤图片，将byte转为bitmap，进行图片质量的压缩
	 * @param data
	 * @return
	 */
	private ByteArrayOutputStream getImageByStream(byte[] data)
	{
		Logger.d("SaveClassMethodTask", "getImageByStream(),data is " + data);
		ByteArrayOutputStream outStream = null;
		// Null input returns null without any decoding.
		if (data == null)
		{
			Logger.d("SaveClassMethodTask", "getImageByStream(),data is null");
			return outStream;
		}

		try
		{
			ByteArrayInputStream isBm = new ByteArrayInputStream(data);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
			newOpts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this decode only fills outWidth and outHeight, so the
			// returned bitmap is replaced by the second decode below.
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
			float hh = 800f;// 这里设置高度为800f
			float ww = 800f;// 这里设置宽度为800f
			// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
			int be = 1;// be=1表示不缩放
			// Only the longer side is checked against 800. For example, 2000x1000 gives be =
			// (int)(2000 / 800) = 2.
			if (w >= h && w > ww)
			{// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh)
			{// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			// This clamp keeps inSampleSize at least 1 whatever the division gave.
			if (be <= 0)
				be = 1;
			newOpts.inSampleSize = be;// //设置缩放比例
			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inInputShareable = true;
			newOpts.inPurgeable = true;// 同时设置才会有效
			// A new stream over the same bytes is needed because the first decode has already
			// consumed isBm.
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, newOpts);
			// Any failure or OutOfMemoryError leaves outStream null, so a null result means there
			// is no usable image.
			outStream = compressImage(bitmap);
		} catch (Exception e)
		{
			Logger.e("SaveClassMethodTask", e);
		} catch (OutOfMemoryError e)
		{
			Logger.e("SaveClassMethodTask", "getImageByStream(),OutOfMemoryError-" + e.getMessage());
		}

		return outStream;
	}
	
	/**
	 * 图片质量压缩到100kb以内
	 * @param image
	 * @return
	 */
	private ByteArrayOutputStream compressImage(Bitmap image)
	{
		Logger.d("SaveClassMethodTask", "compressImage()");
		ByteArrayOutputStream outStream = null;
		try
		{
			if (image != null)
			{
				outStream = new ByteArrayOutputStream();
				// Encoding starts at quality 100.
				int si=100;
				image.compress(Bitmap.CompressFormat.PNG, si, outStream);
				// Trace: if the first encode is over 102400 bytes, the loop resets the buffer and
				// encodes again at 100, then 95, 90 and so on, testing the size after each pass.
				while (outStream.toByteArray().length > imageMaxSize) 
				{
					outStream.reset();
					image.compress(Bitmap.CompressFormat.PNG, si, outStream);
					si-=5;
				}
				// The bitmap is recycled after encoding, so the caller must not draw or reuse it
				// after this call.
				image.recycle();
			} 
			else
			{
				Logger.d("SaveClassMethodTask", "compressImage() image is null");
			}
		} catch (Exception e)
		{
			Logger.e("SaveClassMethodTask", e);
		} 
		catch (OutOfMemoryError e)
		{
			Logger.e("SaveClassMethodTask", "compressImage(),OutOfMemoryError-" + e.getMessage());
		}
		// Returns null when image is null or when encoding throws.
		return outStream;
	}
}
