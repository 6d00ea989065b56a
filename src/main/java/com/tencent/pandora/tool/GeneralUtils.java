/*
 * Static helpers for error text, image display with a local fallback, clearing the image loader's
 * memory cache, and cutting purchase counts out of a hint string. displayImage uses the shared
 * Universal Image Loader instance, which must already be initialised.
 */
package com.tencent.pandora.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public final class GeneralUtils {
	/**
	 * Codes 1 to 4 map to fixed text; any other value yields "Unknown error " followed by the
	 * number, so 7 gives "Unknown error 7".
	 */
	public static String errorReason(int type) {
		String reason = "";

		switch (type) {
		case 1:
			reason = "Yield error";
			break;

		case 2:
			reason = "Runtime error";
			break;

		case 3:
			reason = "Syntax error";
			break;

		case 4:
			reason = "Out of memory";
			break;

		default:
			reason = "Unknown error " + type;
			break;
		}
		return reason;
	}

	/**
	 * 展示图片
	 * 
	 * @param uri
	 *            需要显示图片的uri
	 * @param imageView
	 *            图片的容器
	 * @param url
	 *            加载失败时使用的本地图片路径
	 * @param resource
	 *            默认资源位置
	 * @param isDefault
	 *            1:表示显示默认图片， 其他：不显示默认图片
	 */
	public static void displayImage(String uri, final ImageView imageView,
			final String url, final int resource, final String isDefault) {
		ImageLoader.getInstance().displayImage(uri, imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// On failure the fallback applies only when isDefault is "1". The file at
						// url is decoded, and if that yields null the resource id is shown;
						// otherwise this listener does nothing.
						if ("1".equals(isDefault)) {
							Bitmap bm = BitmapFactory.decodeFile(url);
							if (bm != null) {
								((ImageView) arg1).setImageBitmap(bm);
							} else {
								((ImageView) arg1)
										.setImageResource(resource);
							}

						}
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedBitmap) {
						// A completed load with a null bitmap gets the same fallback as a failure.
						if (loadedBitmap != null) {
							((ImageView) view).setImageBitmap(loadedBitmap);
						} else if ("1".equals(isDefault)) {
							Bitmap bm = BitmapFactory.decodeFile(url);
							if (bm != null) {
								((ImageView) view).setImageBitmap(bm);
							} else {
								((ImageView) view)
										.setImageResource(resource);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}

	/**
	 * 清除缓存
	 */
	public static void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public static String getCurBuyNum(String hint_txt, String start, String end) {
		String cur_buy_num = "";
		try {
			if (!TextUtils.isEmpty(hint_txt)) {
				// start is used only for its length, so hint_txt must begin with it. With hint
				// "got 3/5", start "got " and end "/", the call is substring(4, 5) and returns
				// "3". A missing end or bad bounds throws, and "" is returned.
				cur_buy_num = hint_txt.substring(start.length(),
						hint_txt.indexOf(end));
			}

		} catch (Exception ex) {

		}
		return cur_buy_num;
	}

	public static String getMaxBuyNum(String hint_txt, String start, String end) {
		String max_buy_num = "";
		try {
			if (!TextUtils.isEmpty(hint_txt)) {
				// The slice begins one character after where start is found, so with a
				// one-character start it is the text between the markers. With hint "3/5)", start
				// "/" and end ")", the call is substring(2, 3) and returns "5". Failures return
				// "".
				max_buy_num = hint_txt.substring(hint_txt.indexOf(start) + 1,
						hint_txt.indexOf(end));
			}
		} catch (Exception ex) {

		}
		return max_buy_num;
	}

}
