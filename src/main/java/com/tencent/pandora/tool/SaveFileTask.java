/*
 * Saves a map of exchange items to a file on the task thread, as task type 2, through
 * FileUtil.writeObjectToFile. The file name comes from the ActiveDataController singleton's
 * daojuIdNameString. Any Exception or OutOfMemoryError is printed and swallowed, so run() returns
 * normally either way. The two private helpers form an image chain. getImageByStream decodes the
 * bounds, picks a sample size, decodes a downsampled RGB_565 bitmap and hands it to compressImage,
 * which encodes it to PNG under a byte limit.
 */
package com.tencent.pandora.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.model.ExchangeListItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SaveFileTask extends TaskInfo{
	private HashMap<String,ExchangeListItem> list;
	private Context context;
	/**
	 * Byte ceiling for the encoded image in compressImage: 100*1024 = 102400 bytes.
	 */
	private final int imageMaxSize=100*1024;
	
	public SaveFileTask(HashMap<String,ExchangeListItem> list,Context context){
		taskType = 2;
		this.list = list;
		this.context = context;
	}
	
	@Override
	public void run() {
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;
		boolean fosIsOpen = false;
		boolean baosIsOpen = false;
		try {
			// The whole map is written in one call, and the target name is read from the singleton
			// at the moment run() executes.
			FileUtil.writeObjectToFile(context,list,ActiveDataController.getInstance().daojuIdNameString);
		}catch (Exception e) {
			e.printStackTrace();
		} catch(java.lang.OutOfMemoryError e){
			e.printStackTrace();
		}finally{
			if(fosIsOpen){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(baosIsOpen){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null when imageBytes is null, when decoding yields no bitmap, or when decoding
	 * throws.
	 */
	private ByteArrayOutputStream getImageByStream(byte[] imageBytes) {
		ByteArrayOutputStream baos = null;
		if (imageBytes != null) {
			try {
				ByteArrayInputStream isBm = new ByteArrayInputStream(imageBytes);
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the first decode fills only outWidth and outHeight
				// and returns no bitmap.
				newOpts.inJustDecodeBounds = true;

				Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
				newOpts.inJustDecodeBounds = false;
				int w = newOpts.outWidth;
				int h = newOpts.outHeight;
				float hh = 800f;
				float ww = 800f;
				int be = 1;
				// Only the longer side is checked against 800. For example, 2000x1000 gives be=2
				// and 1000x3000 gives be=3.
				if (w >= h && w > ww) {
					be = (int) (newOpts.outWidth / ww);
				} else if (w < h && h > hh) {
					be = (int) (newOpts.outHeight / hh);
				}
				// Keeps the sample size at 1 or more, the smallest value the decoder treats as
				// downsampling-free.
				if (be <= 0)
					be = 1;
				// The sample size divides both sides. For example, be=2 turns 2000x1000 into about
				// 1000x500.
				newOpts.inSampleSize = be;
				// RGB_565 stores 2 bytes per pixel and has no alpha channel.
				newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				newOpts.inInputShareable = true;
				newOpts.inPurgeable = true;
				// A new stream is needed because the bounds pass already read the first one to its
				// end.
				bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes), null, newOpts);
				baos = compressImage(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} catch(java.lang.OutOfMemoryError e){
				e.printStackTrace();
			}
		}
		return baos;
	}

	
	/**
	 * Returns null for a null bitmap. On success the bitmap is recycled, so the caller must not
	 * draw it afterwards.
	 */
	private ByteArrayOutputStream compressImage(Bitmap bp) {
		ByteArrayOutputStream baos = null;
		if (bp != null) {
			try {
				baos = new ByteArrayOutputStream();
				bp.compress(Bitmap.CompressFormat.PNG, 100, baos);// 压缩的精度，并存到baos

				int options = 100;
				// Re-encodes into the reset buffer while the output exceeds 102400 bytes, lowering
				// the quality argument by 5 on each pass (100, 95, 90 and so on).
				while (baos.toByteArray().length > imageMaxSize) {
					baos.reset();
					bp.compress(Bitmap.CompressFormat.PNG, options, baos);
					options -= 5;
				}
				bp.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			} catch(java.lang.OutOfMemoryError e){
				e.printStackTrace();
			}
		}
		return baos;
	}
	

}
