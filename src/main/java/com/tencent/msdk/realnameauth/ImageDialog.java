/*
 * Shows a popup image over a game Activity that can't be dismissed with the back key, and reports
 * a tap on it through EventCallback. The constructor builds the Dialog, a full-bleed ImageView and
 * an image cache directory under the app's files dir, and records whether that setup worked.
 * show() picks a landscape or portrait image from CloudParameters by screen orientation and loads
 * it from the cache directory or downloads it. It then posts a message so the dialog is sized and
 * shown on the main thread. Show, hide and callback requests go through mainHandler, which
 * dismisses the dialog and recycles the bitmap after delivering a callback.
 */
package com.tencent.msdk.realnameauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.msdk.realnameauth.model.CloudParameters;
import com.tencent.msdk.realnameauth.model.ImageDownloadInfo;
import com.tencent.msdk.realnameauth.tool.ImageDownloadThread;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.realnameauth.tool.ResHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class ImageDialog {

    private Activity activity;
    private ViewGroup parentLayout;
    private Dialog imageDialog;
    private ImageView imageView;

    /**
     * Becomes true only when the decor view was found and the image directory exists or was
     * created; otherwise show() reports FLAG_IMAGEDIALOG_INIT_FAIL instead of showing anything.
     */
    private boolean initSucceed = false;
    private String imageDir;

    private int screenWidth;
    private int screenHeight;
    private int defaultImageId;
    /**
     * Fraction of the screen dimension that the dialog's long side takes; show() sets it before
     * posting MSG_SHOWDIALOG, and showInMainThread reads it.
     */
    private float dialogScale;
    private CloudParameters params;

    private EventCallback eventCallback;

    /**
     * Decides both which URL and key show() uses and whether showInMainThread sizes the dialog
     * from the screen width (true) or the screen height (false).
     */
    private boolean useLandscapeDialog = false;
    /**
     * Holds the decoded image from the cache file or the download; while it is null,
     * showInMainThread shows the built-in drawable instead.
     */
    private Bitmap imageBitmap = null;
    private static final int MSG_CALLBACK = 1;
    private static final int MSG_SHOWDIALOG = 2;
    private static final int MSG_HIDEDIALOG = 3;
    /**
     * Ratio of the short side to the long side, applied to every dialog size.
     */
    private static final float imageRation = 0.558f;
    /**
     * matchScale is used when the image orientation matches the game's and nomatchScale when it
     * doesn't; the default image uses one or the other depending on the game orientation.
     */
    private static final float matchScale = 0.7f;
    private static final float nomatchScale = 0.9f;

    public interface EventCallback {
        public void callback(int flag, String desc);
    }

    // 主线程处理悬浮小窗显示隐藏和回调
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // The listener runs first and the dialog is hidden afterwards, so the dialog is
                // still on screen while the listener handles the event.
                if (msg.what == MSG_CALLBACK) {
                    int flag = msg.arg1;
                    String desc = "";
                    if (msg.obj != null && msg.obj instanceof String) {
                        desc = (String) msg.obj;
                    }
                    if (eventCallback != null) {
                        eventCallback.callback(flag, desc);
                    }
                    hideInMainThread();
                } else if (msg.what == MSG_SHOWDIALOG) {
                    showInMainThread();
                } else if (msg.what == MSG_HIDEDIALOG) {
                    hideInMainThread();
                }
            }
        }
    };

    /**
     * 悬浮小窗图片的构造函数
     *
     * @param gameActivity 游戏Activity，用于创建dialog
     */
    public ImageDialog(Activity gameActivity, CloudParameters parameters, EventCallback callback) {
        this.activity = gameActivity;
        this.params = parameters;
        this.eventCallback = callback;
        // 创建展示图片
        this.initView();
    }

    /**
     * 展示图片
     */
    public void show() {
        if (!this.initSucceed) {
            this.sendCallback(RealNameAuthManager.FLAG_IMAGEDIALOG_INIT_FAIL, "init imageDialog fail");
        } else {
            boolean useDefaultImage = false;

            // 根据配置选择一张要显示的图片
            if (Configuration.ORIENTATION_LANDSCAPE == this.activity.getResources().getConfiguration().orientation) {
                if (!TextUtils.isEmpty(params.imageHorizontalUrl) && !TextUtils.isEmpty(params.imageHorizontalKey)) {
                    // 游戏横屏，展示横屏dialog，使用横屏图片
                    PluginUtil.logDebug("landscape game, use landscape image");
                    this.useLandscapeDialog = true;
                    this.dialogScale = matchScale;
                } else if (!TextUtils.isEmpty(params.imageVerticalUrl) && !TextUtils.isEmpty(params.imageVerticalKey)){
                    // 游戏横屏，展示竖屏dialog，使用竖屏图片
                    PluginUtil.logDebug("landscape game, use portrait image");
                    this.useLandscapeDialog = false;
                    this.dialogScale = nomatchScale;
                } else {
                    // 使用默认图片
                    PluginUtil.logDebug("landscape game, use default image");
                    this.useLandscapeDialog = true;
                    this.dialogScale = matchScale;
                    useDefaultImage = true;
                }
            } else {
                if (!TextUtils.isEmpty(params.imageVerticalUrl) && !TextUtils.isEmpty(params.imageVerticalKey)) {
                    // 游戏竖屏，展示竖屏dialog，使用竖屏图片
                    PluginUtil.logDebug("portrait game, use portrait image");
                    this.useLandscapeDialog = false;
                    // 0.7f is the same value as matchScale.
                    this.dialogScale = 0.7f;
                } else if (!TextUtils.isEmpty(params.imageHorizontalUrl) && !TextUtils.isEmpty(params.imageHorizontalKey)){
                    // 游戏竖屏，展示横屏dialog，使用横屏图片
                    PluginUtil.logDebug("portrait game, use landscape image");
                    this.useLandscapeDialog = true;
                    this.dialogScale = nomatchScale;
                } else {
                    // 使用默认图片
                    PluginUtil.logDebug("portrait game, use default image");
                    this.useLandscapeDialog = true;
                    this.dialogScale = nomatchScale;
                    useDefaultImage = true;
                }
            }
            PluginUtil.logDebug("dialog ration:" + imageRation + ", scale:" + this.dialogScale);

            // The default image needs no loading, so the dialog is posted at once and
            // showInMainThread falls back to defaultImageId because imageBitmap is null.
            if (useDefaultImage) {
                if (this.mainHandler != null) {
                    Message msg = this.mainHandler.obtainMessage();
                    msg.what = MSG_SHOWDIALOG;
                    this.mainHandler.sendMessage(msg);
                }
            } else {
                String imageUrl;
                String imageName;
                if (this.useLandscapeDialog) {
                    imageUrl = params.imageHorizontalUrl;
                    imageName = params.imageHorizontalKey;
                } else {
                    imageUrl = params.imageVerticalUrl;
                    imageName = params.imageVerticalKey;
                }

                boolean useFile = false;
                // imageDir ends with a slash, so the key is the cached file name; for example, key
                // x.png resolves to x.png inside the realnameauth directory.
                File imageFile = new File(imageDir + imageName);
                if (imageFile.exists()) {
                    try {
                        this.imageBitmap = BitmapFactory.decodeFile(imageDir + imageName);
                        // A file that exists but decodes to null, or throws, is treated as missing
                        // and downloaded again.
                        if (this.imageBitmap != null) {
                            PluginUtil.logDebug("image:" + imageName + " have exits");
                            useFile = true;
                            if (this.mainHandler != null) {
                                Message msg = this.mainHandler.obtainMessage();
                                msg.what = MSG_SHOWDIALOG;
                                this.mainHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        useFile = false;
                    }
                }
                if (!useFile) {
                    this.downImage(imageUrl, imageName, this.imageDir);
                }
            }
        }
    }

    /**
     * 创建dialog及其window，设置绘制方式
     * 获取屏幕宽高
     */
    private void initView() {
        // Any exception during setup leaves initSucceed false, which show() turns into a
        // FLAG_IMAGEDIALOG_INIT_FAIL callback.
        try {
            // 获取展示dialog的Window
            ResHelper resHelper = new ResHelper(this.activity);
            this.defaultImageId = resHelper.getResByType("msdk_realname_highrisk", "drawable");
            this.imageDialog = new Dialog(activity, resHelper.getResByType("ImageDialog", "style"));
            // The back key can't close the popup; it closes only when mainHandler handles a
            // callback or hide message.
            this.imageDialog.setCancelable(false);
            Window dialogWindow = this.imageDialog.getWindow();
            // 全屏设置与游戏Activity保持一致
            dialogWindow.setFlags(this.activity.getWindow().getAttributes().flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 创建要展示的ImageView, 参数在showInMainThread中根据配置文件设置
            this.imageView = new ImageView(this.activity.getApplicationContext());
            // FIT_XY stretches the bitmap to the size computed in showInMainThread, ignoring the
            // bitmap's own aspect ratio.
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.imageView.setClickable(true);
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 0 equals FLAG_SUCCEED, which the manager treats as the user tapping
                    // through to the web page; mainHandler then hides the dialog.
                    sendCallback(0, "");
                }
            });

            // 取出dialog的parentview
            this.parentLayout = (ViewGroup)dialogWindow.getDecorView();
            if (this.parentLayout == null) {
                PluginUtil.logError("get imageDialog decorView error");
            } else {
                WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // 获取屏幕大小，用来计算dialog大小
                this.screenWidth = metrics.widthPixels;
                this.screenHeight = metrics.heightPixels;

                // 创建存储图片的目录
                this.imageDir = this.activity.getFilesDir().getAbsolutePath()+ "/MSDK/realnameauth/";
                File imageDirFile = new File(imageDir);
                if (!imageDirFile.exists()) {
                    if (!imageDirFile.mkdirs()) {
                        PluginUtil.logError("create image dir error!");
                    } else {
                        this.initSucceed = true;
                    }
                } else {
                    this.initSucceed = true;
                }
            }
        } catch (Exception e) {
            PluginUtil.logError("get window of image dialog error!");
            e.printStackTrace();
            this.initSucceed = false;
        }
    }

    /**
     * 回调给外部，在主线程执行
     *
     * @param flag 错误码
     * @param desc 反馈信息
     */
    private void sendCallback(int flag, String desc) {
        // Posting instead of calling directly means the listener and the dismiss run on the main
        // thread, whichever thread reports.
        if (this.mainHandler != null) {
            Message msg = this.mainHandler.obtainMessage();
            msg.what = MSG_CALLBACK;
            msg.arg1 = flag;
            msg.obj = desc;
            this.mainHandler.sendMessage(msg);
        }
    }

    /**
     * 从云控URL上下载图片
     *
     * @param imageUrl  图片Url
     * @param imageName 图片名字
     * @param saveDirPath 图片存储目录
     */
    private void downImage(final String imageUrl, final String imageName, final String saveDirPath) {
        // Wraps the single image in a list for ImageDownloadThread. Its callback decodes the bytes
        // only on flag 0 but always posts MSG_SHOWDIALOG, so a failed download still shows the
        // dialog, with the default drawable while imageBitmap is null.
        ArrayList<ImageDownloadInfo> images = new ArrayList<>();
        images.add(new ImageDownloadInfo(imageUrl, imageName, saveDirPath));
        new ImageDownloadThread(images, new ImageDownloadThread.ImageDownloadCallback() {
            @Override
            public void callback(int flag, byte[] imageData) {
                PluginUtil.logDebug("Image download flag:" + flag);
                if (flag == 0) {
                    imageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                }

                // 此处显示UI
                if (mainHandler != null) {
                    Message msg = mainHandler.obtainMessage();
                    msg.what = MSG_SHOWDIALOG;
                    mainHandler.sendMessage(msg);
                }

                // 下载成功后删除目录中的其他旧图片
                if (flag == 0 && imageBitmap != null) {
                    try {
                        File imageDirFile = new File(imageDir);
                        File[] files = imageDirFile.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return !pathname.getName().contains(imageName);
                            }
                        });

                        for (File file : files) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        PluginUtil.logError("delete all image error!");
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 收到回调等操作后，隐藏在前台的window
     */
    private void hideInMainThread() {
        // The bitmap is recycled only when a showing dialog is dismissed; hiding a dialog that
        // isn't showing leaves it untouched.
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.dismiss();
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
        }
    }

    /**
     * 展示悬浮小窗的ImageView
     */
    private void showInMainThread() {
        // Landscape dialogs take dialogScale of the screen width, with 0.558 of that as the
        // height. Portrait dialogs take dialogScale of the screen height, with 0.558 of that as
        // the width. Example: width 1920 and scale 0.7 give 1344 by about 750, with the int casts
        // truncating.
        ViewGroup.LayoutParams pm;
        if (this.useLandscapeDialog) {
            pm = new ViewGroup.LayoutParams((int)(this.screenWidth * this.dialogScale), (int)(this.screenWidth * this.dialogScale * imageRation));
        } else {
            pm = new ViewGroup.LayoutParams((int)(this.screenHeight * this.dialogScale * imageRation), (int)(this.screenHeight * this.dialogScale));
        }
        imageView.setLayoutParams(pm);
        if (imageBitmap == null) { // 使用默认内置图片
            PluginUtil.logDebug("use default image");
            imageView.setImageResource(this.defaultImageId);
        } else {
            imageView.setImageBitmap(imageBitmap);
        }

        // The ImageView goes straight into the dialog's decor view and keeps the layout params set
        // above.
        this.parentLayout.addView(imageView);
        this.imageDialog.show();
    }
}
