/*
 * Callback interface that hands back a Bitmap decoded from stored icon bytes.
 */
package com.tencent.pandora.callback;

import android.graphics.Bitmap;

/**
 * 从数据库获取到byte[]数组后，解成bitmap之后的回调函数
 */
public interface ImageGetCallBack {
	/**
	 * May receive null when the looked-up item exists in the list but is absent.
	 */
	public void onGetImage(Bitmap bm);
}
