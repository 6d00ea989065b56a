/*
 * Builds a web page screen inside a host activity and handles its loading overlay and file
 * uploads. createBuilder configures the shared WebViewManager before it constructs the builder.
 * buildLayout creates a full-size container with a centred loading animation, and composeView then
 * inserts the web view beneath it, so buildLayout must run first or mContentLayout is null. A file
 * chooser request starts a picker activity and keeps the page's callback until the host forwards
 * onActivityResult, which answers that callback once and then clears it.
 */
package com.tencent.qgame.livesdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewBaseBuilder;
import com.tencent.qgame.component.webview.parser.DefaultJsApiParserFactory;
import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class LiveWebViewBuilder extends WebViewBaseBuilder implements WebUiUtils.WebProgressInterface, LoginListener {

    /**
     * Request codes that tell onActivityResult which picker flow, the single-URI one or the
     * URI-array one, a result belongs to.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int ON_SHOW_FILE_CHOOSER_RESULTCODE = 2;
    public RelativeLayout mContentLayout;
    protected RelativeLayout mLoadingView;
    protected AnimatedPathView mAnimatedPathView;
    /**
     * Pending page callbacks, one per flow; each is set when a picker starts and nulled once it
     * has been answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;

    /**
     * Reset on every page start and set on finish, so the overlay is hidden only by the first
     * finish after each start.
     */
    private boolean mLoadPageSuccess = false;
    /**
     * Bit flags parsed from the "_pggwv" query parameter of the launch URL; bit 0x100 turns on
     * mNeedShowErrorContent.
     */
    private long mRulesFromUrl = 0;
    private boolean mNeedShowErrorContent = false;

    public LiveWebViewBuilder(Activity inActivity, Intent intent, JsApiParserFactory parserFactory, WebAccelerateHelper.CommonJsPluginFactory pluginFactory) {
        super(inActivity, intent, parserFactory, pluginFactory);
    }

    /**
     * Registers the app setting, author, logger and download listener on the shared manager, then
     * returns a builder that uses the default parser factory and the live plugin factory.
     */
    public static LiveWebViewBuilder createBuilder(Activity activity, Intent intent){
        WebViewManager.getInstance().init(activity.getApplication());
        WebViewManager.getInstance()
                .setAppSetting(new WebviewAppSetting())
                .setAuthor(new WebViewAuthor())
                .setLog(new WebViewLogger())
                .setDownloadListener(new WebViewDownloader());

        LiveWebViewBuilder builder = new LiveWebViewBuilder(activity, intent,
                new DefaultJsApiParserFactory(), new LiveJsPluginFactory());
        return builder;
    }

    @Override
    public void buildLayout() {
        if (mInActivity != null) {
            mContentLayout = new RelativeLayout(mInActivity);
            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mContentLayout.setLayoutParams(contentParams);

            mLoadingView = new RelativeLayout(mInActivity);
            ViewGroup.LayoutParams loadingParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mAnimatedPathView = new AnimatedPathView(mInActivity, 3);
            // The animation is a 46 dp square centred in the overlay.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) DensityUtil.dp2px(mInActivity.getApplicationContext(), 46),
                    (int) DensityUtil.dp2px(mInActivity.getApplicationContext(), 46));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAnimatedPathView.animatePath();
            mLoadingView.addView(mAnimatedPathView, layoutParams);

            mContentLayout.addView(mLoadingView, loadingParams);

            // The overlay is shown by default; an intent extra "webview_show_loading" set to false
            // hides it straight away.
            boolean isShowLoading = mInActivity.getIntent().getBooleanExtra("webview_show_loading", true);
            if (!isShowLoading) {
                hideLoading();
            }
            // The hosting process name is logged only when the build is not the public one.
            if (!LiveSdkManager.IS_PUBLIC_VERSION) {
                LiveLog.d("WebViewBaseBuilder", "webview in :", LiveProcessManager.getProcessName(mContext));
            }
        }
    }


    @Override
    public void initWebView() {
        super.initWebView();
    }

    @Override
    public void composeView() {
        super.composeView();
        if (webView != null) {
            // A transparent background lets whatever lies behind the web view show through where
            // the page itself paints nothing.
            webView.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams webContentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 places the web view below the loading overlay that buildLayout added, so the
            // overlay draws on top until it is hidden.
            mContentLayout.addView(webView, 0, webContentParams);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        mLoadPageSuccess = false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Hiding the overlay also stops its animation; later finish callbacks for the same load
        // skip this block because mLoadPageSuccess is already true.
        if(!mLoadPageSuccess && mLoadingView != null){
            mAnimatedPathView.resetPath();
            mLoadingView.setVisibility(View.GONE);
        }
        mLoadPageSuccess = true;
        super.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Clears the host's title on a load error, so the title bar does not keep the previous
        // page's title.
        if (mInActivity instanceof WebUiUtils.WebTitleBarInterface) {
            ((WebUiUtils.WebTitleBarInterface) mInActivity).setWebTitle("");
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }


    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mAnimatedPathView.animatePath();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mAnimatedPathView.resetPath();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFinishTips(boolean isHide, String content) {

    }

    /**
     * The builder's page has no input box; the host activity answers the page's input requests.
     */
    @Override
    public void pullInput(int type, String content, int limit, String OkBtnText, String callback) {
    }

    /**
     * The builder's page has no bottom bar.
     */
    @Override
    public void setBottomBarVisible(boolean visible) {
    }

    @Override
    public boolean isFullScreen() {
        // True only when the host window has FLAG_FULLSCREEN set; without an activity the result
        // is false.
        return mInActivity != null
                && (mInActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }


    /**
     * Reads the "url" intent extra and parses its "_pggwv" query parameter as a base-10 long. For
     * example, "...?_pggwv=256" stores 256, which has bit 0x100 set. A missing, empty, opaque or
     * unparsable URL leaves the earlier value in place, which starts at 0.
     */
    public long getRuleFormUrl() {
        if (mInActivity == null) {
            return 0;
        }
        long ret = 0;
        String webstr = mInActivity.getIntent().getStringExtra("url");
        if(!TextUtils.isEmpty(webstr)){
            Uri uri = Uri.parse(webstr);
            // getQueryParameter throws on non-hierarchical URIs such as "mailto:" ones, so those
            // are skipped.
            if(uri.isHierarchical()){
                String loadMagicStr = uri.getQueryParameter("_pggwv");
                if (loadMagicStr != null) {
                    try {
                        mRulesFromUrl = Long.parseLong(loadMagicStr, 10);
                    } catch (NumberFormatException e) {
                        GLog.i("WebViewBaseBuilder", "get ruleStr is exception:" + e.getMessage());
                    }
                }
            }
        }

        // Applied to the stored value even when nothing new was parsed; the error-content flag is
        // only ever set here, never cleared.
        parseWVParam();
        ret = mRulesFromUrl;
        return ret;
    }

    private void parseWVParam() {
        if ((mRulesFromUrl & 0x100L) != 0L) {
            setNeedShowErrorContent(true);
        }
    }


    private void setNeedShowErrorContent(boolean need) {
        mNeedShowErrorContent = need;
    }



    @Override
    public void onLoginFinished() {
        // Forwards to the base handler with the current web view and 0 as the second argument.
        super.onLoginFinished(webView, 0);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public boolean isReduceToLowerVersion() {
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        super.openFileChooser(uploadMsg, acceptType, capture);
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mInActivity.startActivityForResult(Intent.createChooser(i, "Image Browser"), FILECHOOSER_RESULTCODE);
    }

    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        boolean ret = true;

        // An unanswered earlier request is answered with null first, so it is finished before the
        // new callback replaces it.
        if (mUploadMessageArray != null) {
            mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = null;
        }
        mUploadMessageArray = filePathCallback;

        Intent intent = fileChooserParams.createIntent();

        // If no activity can handle the intent, the callback is dropped and false is returned,
        // which tells the web view the request was not handled.
        try {
            mInActivity.startActivityForResult(intent, ON_SHOW_FILE_CHOOSER_RESULTCODE);
        } catch (Exception e) {
            mUploadMessageArray = null;
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the page callback of whichever flow matches the request code; other
        // codes are left to the base class.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled pick or one with no data yields null, which tells the page that no file
            // was chosen.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            // A non-image pick is shown a toast and replaced by null, so the page receives no
            // file.
            if (result != null && !isImageFile(result)) {
                result = null;
                Toast.makeText(mInActivity, mInActivity.getResources().getString(R.string.image_type_error), Toast.LENGTH_LONG).show();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == ON_SHOW_FILE_CHOOSER_RESULTCODE) {
            // parseResult exists only from API 21, so on older releases the pending array callback
            // is left unanswered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null == mUploadMessageArray) return;
                Uri[] parseResult = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                mUploadMessageArray.onReceiveValue(parseResult);
                mUploadMessageArray = null;
            }
        }
    }

    /**
     * Content URIs count as images when the resolver's MIME type contains "image". Any other URI
     * must have the extension png, jpeg or jpg, compared in lower case, so "a.JPG" passes and
     * "a.gif" does not.
     */
    private boolean isImageFile(Uri uri) {
        boolean ret = false;
        if (uri.getScheme().equals("content")) {
            ContentResolver cr = mInActivity.getContentResolver();
            String type = cr.getType(uri);
            if (type != null && type.toLowerCase().contains("image")) {
                ret = true;
            }
        } else {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (ext != null && (ext.toLowerCase().equals("png") || ext.toLowerCase().equals("jpeg") || ext.toLowerCase().equals("jpg"))) {
                ret = true;
            }
        }
        return ret;
    }

}
