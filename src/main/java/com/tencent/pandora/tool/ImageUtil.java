/*
 * Decodes images from files or from stored icon bytes into Bitmaps or Drawables, returning them as
 * Object, or null on any failure. When a target size is given, the file decoder reads the file
 * once for bounds and once for pixels. The byte decoders look items up by id in
 * ActiveDataController.listLLL, either on the calling thread or as a task posted to
 * BussinessHandler that delivers its result through ImageGetCallBack. Errors, including
 * OutOfMemoryError, are caught and produce a null result.
 */
package com.tencent.pandora.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.callback.ImageGetCallBack;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.model.ExchangeListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的解码，这里用的是bitmap的解码
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	public static Bitmap bm;

	public static Object safeDecodeStream(String path, int reqWidth,
			int reqHeight) {

		Bitmap mBitmap = null;

		try {

			BitmapFactory.Options lsOptions = null;

			File file = new File(path);

			// Sampling is used only when both requested sizes are positive; otherwise the options
			// stay null and the image decodes at full size.
			if (reqWidth > 0 && reqHeight > 0) {

				lsOptions = new BitmapFactory.Options();

				InputStream is = new FileInputStream(file);
				if (reqWidth > 0 || reqHeight > 0) {
					/**
					 * 设置为true,表示返回的bitmap为空，但是ret.outxxx将会被赋值，否则ret.outwidth
					 * 和ret.outHeight为0；
					 */
					lsOptions.inJustDecodeBounds = true;
					try {

						BitmapFactory.decodeStream(is, null, lsOptions);
					} catch (OutOfMemoryError ex) {
					}
					is.close();

					int iOriWidth = lsOptions.outWidth;
					int iOriHeight = lsOptions.outHeight;
					int iSimple = 1;
					/**
					 * 判断原始图片是否大于目标值，如果小于则不变
					 */
					if (iOriWidth > reqWidth && iOriHeight > reqHeight) {
						// For example, 2000x1000 into 400x400 gives ratios 2.0 and 1.0. The source
						// is wider, so the factor is 1000 / 400 = 2 by integer division, and the
						// decode yields about 1000x500. Equal ratios keep a factor of 1.
						float iOriScale = ((float) iOriWidth)
								/ (float) iOriHeight;
						float fReqScale = ((float) reqWidth)
								/ (float) reqHeight;
						/**
						 * 按宽高比选择缩放的边
						 */
						if (iOriScale > fReqScale) {
							iSimple = iOriHeight / reqHeight;
						} else if (iOriScale < fReqScale) {
							iSimple = iOriWidth / reqWidth;
						} else {
							iSimple = 1;
						}
					}

					lsOptions.inJustDecodeBounds = false;
					lsOptions.inSampleSize = iSimple;
				}
			}

			// The file is opened a second time because the bounds pass consumed the first stream.
			InputStream is = new FileInputStream(file);

			try {
				mBitmap = BitmapFactory.decodeStream(is, null, lsOptions);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}

			is.close();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}
		if (mBitmap != null) {
			return mBitmap;
		}

		return null;
	}

	// 从数据库获取byte数组，然后decode为bitmap
	public static Object getBitmapFromByte(String sItemId) {

		Bitmap mBitmap = null;
		try {
			// Returns null when the list, the id or the item is missing; only the first len bytes
			// of item_icon are decoded.
			if (ActiveDataController.listLLL != null && sItemId != null) {
				ExchangeListItem listItem = ActiveDataController.listLLL
						.get(sItemId);
				if (listItem != null) {
					mBitmap = BitmapFactory.decodeByteArray(
							listItem.item_icon, 0, listItem.len);
				}

			}
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}

		if (mBitmap != null) {
			return mBitmap;
		}

		return null;
	}

	// 异步多线程的解码, 结果通过回调返回
	public static Object getAsyncBitmapFromByte(final String sItemId,
			final ImageGetCallBack callBack) {
		try {
			BussinessHandler.getInstance().post(new TaskInfo(2) {
				public void run() {
					// If the list or the id is null, the callback is never called; a missing item
					// calls it with null.
					if (ActiveDataController.listLLL != null
							&& sItemId != null) {
						ExchangeListItem listItem = ActiveDataController.listLLL
								.get(sItemId);
						Bitmap mBitmap = null;

						if (listItem != null) {
							mBitmap = BitmapFactory.decodeByteArray(
									listItem.item_icon, 0, listItem.len);
						}
						callBack.onGetImage(mBitmap);
					}

				}
			});
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}

		// The bitmap reaches the caller only through the callback; this method returns null.
		return null;
	}

	public static Object safeDecodeNinePatchStream(String path, int reqWidth,
			int reqHeight) {

		boolean result = false;
		Bitmap mBitmap = null;

		try {
			File file = new File(path);
			InputStream is = new FileInputStream(file);

			try {
				// The stream is decoded in full. A null result makes getNinePatchChunk throw, and
				// the outer catch returns null after the finally block closes the stream.
				mBitmap = BitmapFactory.decodeStream(is);
				byte[] chunk = mBitmap.getNinePatchChunk();
				// 用这个方法检测它是否是点九图
				result = NinePatch.isNinePatchChunk(chunk);

				if (result) {

					// The requested sizes serve only as padding: left 0, top 0, right reqWidth and
					// bottom reqHeight.
					Rect padding = new Rect(0, 0, reqWidth, reqHeight);
					NinePatchDrawable bd = new NinePatchDrawable(mBitmap,
							mBitmap.getNinePatchChunk(), padding, null);
					// 可以把bd用ImageView或者View的setBackgroundDrawable方法显示在屏幕上
					return bd;

				} else {
					/**
					 * 如果不是点九。bd可以正常的被ImageView这样的控件显示出来。
					 */

					BitmapDrawable bd = new BitmapDrawable(mBitmap);

					return bd;
				}

			} catch (OutOfMemoryError ex) {

				ex.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			Logger.e("tag", e);
			e.printStackTrace();
			return null;
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		} catch (Exception e) {

			return null;
		} catch (OutOfMemoryError e) {

			return null;
		}
		return null;
	}

}
