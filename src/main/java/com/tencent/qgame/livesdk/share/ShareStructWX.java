/*
 * Holds the content of a WeChat share and fetches its thumbnail. downloadThumb queues a Volley
 * ImageRequest on HttpRequestQueue and scales the decoded bitmap to at most 8000 pixels. The
 * bitmap is kept only through a weak reference, so getImage may return null once it is collected.
 * A callback registered through onShare before the result arrives gets onThumbFinish once, on
 * success or failure, and is then cleared.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

/**
 * 分享给微信好友
 */
public class ShareStructWX extends Share.ShareStruct {

    private static final String TAG = "ShareStructWX";

    /**
     * Decode bounds passed to ImageRequest when isResize is false, so Volley fits the image inside
     * 100 by 100. When isResize is true, 0 is passed instead and no bound is applied.
     */
    private static final int THUMB_WIDTH = 100;

    private static final int THUMB_HEIGHT = 100;

    /**
     * 分享给好友
     */
    public static final int SHARE_SCENE_CHAT = 0;

    /**
     * 分享到朋友圈
     */
    public static final int SHARE_SCENE_FRIENDS = 1;

    /**
     * 收藏
     */
    public static final int SHARE_SCENE_FAVORITE = 2;

    /**
     * 分享场景
     */
    public int scene = SHARE_SCENE_CHAT;

    public String title;

    public String description;

    public String thumbUrl;

    /**
     * 获取缩略图后的回调
     */
    private OnThumbFinishCallback mCallback;

    /**
     * Built at most once per struct by initProgressDialog; nothing in this class shows it.
     */
    public Dialog dialog;

    private WeakReference<Bitmap> mImageRef;

    private final Object mCallbackLock = new Object();

    private ExecutorService mExecutor;

    private ShareStructWX mPtr;

    public ShareStructWX() {
        mPtr = this;
    }

    public static Dialog createWattingDialog(Context context, String content, boolean canCancel) {
        Dialog mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setCancelable(canCancel);
        mLoadingDialog.setContentView(R.layout.dialog_watting);
        TextView tv = (TextView) mLoadingDialog.findViewById(R.id.content);
        tv.setText(content);
        return mLoadingDialog;
    }

    /**
     * Creates the dialog only on the first call; later calls keep the existing one even when given
     * another context.
     */
    public void initProgressDialog(Context context) {
        if (dialog == null) {
            dialog = createWattingDialog(context, context.getString(R.string.get_share_thumb), false);
        }
    }

    /**
     * Returns early, without invoking any callback, when thumbUrl is empty, context is null or a
     * thumbnail is still held. Otherwise the request is queued and the result arrives in the
     * listeners below.
     */
    public void downloadThumb(Context context, boolean isResize) {
        if (Checker.isEmpty(thumbUrl) || context == null) {
            LiveLog.w(TAG, "downloadThumb error, illegal param");
            return;
        }
        // Once the bitmap has been collected or dropped by close(), a later call downloads again.
        if (mImageRef != null && mImageRef.get() != null) {
            LiveLog.d(TAG, "downloadThumb error, image exist");
            return;
        }
        initProgressDialog(context);

        ImageRequest request = new ImageRequest(thumbUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    int curWidth = response.getWidth();
                    int curHeight = response.getHeight();
                    // Width and height shrink by the same factor, and the compound assignments
                    // truncate to int. Example: a large square source with isResize false decodes
                    // to 100 by 100, area 10000 exceeds 8000, the ratio is sqrt(0.8), about 0.894,
                    // and the result is 89 by 89, which is 7921 pixels. A 200 by 100 source gives
                    // ratio sqrt(0.4) and 126 by 63, which is 7938 pixels.
                    int area = curWidth * curHeight;
                    // 缩略图像素总数上限
                    int defaultArea = 8000;
                    if (area > defaultArea) {
                        double ratio = Math.sqrt((double) defaultArea / (double) area);
                        curWidth *= ratio;
                        curHeight *= ratio;
                        Bitmap tmp = Bitmap.createScaledBitmap(response, curWidth, curHeight, true);
                        // The original is recycled only after the scaled copy exists, and only the
                        // copy is kept.
                        response.recycle();
                        response = tmp;
                    }
                    mImageRef = new WeakReference<Bitmap>(response);
                }

                // Runs on both success and error and is then cleared, so one onShare registration
                // gets at most one call. After an error or a null response, getImage still returns
                // null.
                if (mCallback != null) {
                    mCallback.onThumbFinish(ShareStructWX.this);
                    mCallback = null;
                }
            }
        }, isResize ? 0 : THUMB_WIDTH, isResize ? 0 : THUMB_HEIGHT,
                Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LiveLog.e(TAG, "downloadThumb, failed", error.getCause());
                if (mCallback != null) {
                    mCallback.onThumbFinish(ShareStructWX.this);
                    mCallback = null;
                }
            }
        });
        HttpRequestQueue.INSTANCE.addRequest(request);
    }

    /**
     * Returns null before any download, after close(), or once the weakly held bitmap has been
     * collected.
     */
    public Bitmap getImage() {
        return mImageRef != null ? mImageRef.get() : null;
    }

    public Bitmap getThumbImage(Context context) {
        return mImageRef != null ? mImageRef.get() : null;
    }

    /**
     * Drops the reference so the next downloadThumb fetches again; the bitmap itself is not
     * recycled here.
     */
    void close() {
        if (mImageRef != null) {
            mImageRef.clear();
            mImageRef = null;
        }
    }

    /**
     * Must be registered before the download completes. A callback set afterwards is called only
     * when a later downloadThumb finishes.
     */
    public void onShare(OnThumbFinishCallback callback) {
        synchronized (mCallbackLock) {
            mCallback = callback;
        }
    }

    /**
     * Stores the callback on the WeiXinManager instance looked up with this context, replacing
     * whatever was stored there. The context is used only for that lookup.
     */
    public void setSendMessageCallback(WXSendMessageCallback messageCallback, final Context context){
        WeiXinManager.getInstance(context).mWXSendMessageCallback = messageCallback;
    }
}
