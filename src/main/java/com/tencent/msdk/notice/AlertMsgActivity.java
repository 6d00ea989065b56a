/*
 * Shows one notice as a dialog-style panel and reports the user's choice back through sendEvent as
 * a small JSON message. onCreate and onNewIntent run handleIntent to parse the intent extra into
 * the shared mNoticeInfo. If that works, showNotice picks a text, image or web layout from the
 * content type, and the matching display method fills it and wires the buttons. The confirm button
 * sends "notice_close" and the optional "more" button sends "notice_more_msg", and both then
 * finish the activity. Each lifecycle hook does its work only when Router's runCppCode() returns
 * true.
 */
package com.tencent.msdk.notice;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.MSDKViewPanel;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ViewManager under "view_name_notice". finishView removes it from that registry
 * before finishing.
 */
public class AlertMsgActivity extends MSDKViewPanel {

    /**
     * Created on the first intent that parses and refilled on later ones. showNotice dereferences
     * it, so showNotice must only run after handleIntent has returned true.
     */
    private NoticeInfo mNoticeInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (Router.getInstance().runCppCode()) {
            MLog.i("AlertMsgActivity onCreate");
            // A missing or unparseable start intent does not leave an empty panel open: it sends
            // the same close message as the confirm button, which also finishes the activity.
            if (!handleIntent(getIntent())) {
                MLog.e("Start AlertMsgActivity's Intent is null! Try to show next notice.");
                sendCloseNotice();
            } else {
                showNotice();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i("AlertMsgActivity onResume");

    }

    @Override
    protected void onDestroy() {
        // A finished panel leaves ViewManager's registry, however it was closed.
        super.onDestroy();
        if (Router.getInstance().runCppCode()) {
            MLog.i("AlertMsgActivity onDestroy");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Router.getInstance().runCppCode()) {
            MLog.i("AlertMsgActivity onNewIntent");
            // A reused instance gets the new notice here. The same NoticeInfo object is
            // overwritten and the whole layout is rebuilt.
            if (!handleIntent(intent)) {
                MLog.e("Start AlertMsgActivity's Intent is null! Try to show next notice.");
                sendCloseNotice();
            } else {
                showNotice();
            }
        }
    }

    // 拦截全部触摸事件。
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout from the stored notice, so the image notice picks the landscape or
        // portrait picture again for the new orientation.
        super.onConfigurationChanged(newConfig);
        if (Router.getInstance().runCppCode()) {
            showNotice();
        }
    }


    /**
     * 给C++发送关闭提示框消息,并关闭提示框
     */
    private void sendCloseNotice() {
        // Builds {"req_type":"notice_close"}. Even if building the JSON fails, the panel still
        // finishes, because finish() is outside the try.
        try {
            JSONObject data = new JSONObject();
            data.put("req_type", "notice_close");
            sendEvent(data.toString());
        } catch (JSONException e) {
            MLog.e(e);
        }
        finish();
    }

    /**
     * 给C++发送点击消息
     * 只告诉C++已经点击消息，并关闭消息
     */
    private void sendClickMoreButton() {
        // Builds {"req_type":"notice_more_msg"}. This only reports the click; this class opens no
        // URL itself, and the panel finishes either way.
        try {
            JSONObject data = new JSONObject();
            data.put("req_type", "notice_more_msg");
            sendEvent(data.toString());
        } catch (JSONException e) {
            MLog.e(e);
        }
        finish();
    }

    /**
     * Intentionally empty; incoming events are ignored.
     */
    @Override
    public void recvEvent(String rspJsonSerial) {
        // not find this req so far
    }

    @Override
    public void finishView() {
        // Unregisters first so ViewManager no longer tracks this panel once it is finishing.
        ViewManager.getInstance().removeView(this);
        finish();
    }

    @Override
    public String getViewName() {
        return "view_name_notice";
    }

    /**
     * 处理开始Activity时的Intent, 获取tips的键值对
     */
    private boolean handleIntent(Intent tempIntent) {
        // Returns false on a null intent, an empty extra, or any parse error. Only a fully parsed
        // notice returns true.
        boolean ret = false;
        if (tempIntent == null) {
            MLog.w("AlertMsgActivity's intent is null!");
            return ret;
        }
        // The extra is a JSON string whose "alert_notice_info" field itself holds a second, nested
        // JSON string with the notice fields, so it is parsed twice.
        String startInfo = tempIntent.getStringExtra("method_start_view");
        if (T.ckIsEmpty(startInfo)) {
            MLog.e("Start AlertMsgActivity error, start info is empty!");
            return ret;
        }
        try {
            JSONObject startInfoJson = new JSONObject(startInfo);
            // getString throws if the key is absent. That lands in the catch below and the method
            // returns false.
            String noticeInfoStr = startInfoJson.getString("alert_notice_info");
            // The existing NoticeInfo is reused across new intents and refilled from the JSON.
            if (mNoticeInfo == null) {
                mNoticeInfo = new NoticeInfo();
            }
            JSONObject noticeJson = new JSONObject(noticeInfoStr);
            // optString gives "" when "sendTime" is missing, so a notice without a send time still
            // parses.
            mNoticeInfo.getBaseInfoFromJson(noticeJson, noticeJson.optString("sendTime"));
            ret = true;
        } catch (Exception e) {
            MLog.e(e);
        }
        return ret;
    }

    /**
     * 展示提示
     */
    private void showNotice() {
        MLog.i("AlertMsgActivity:Id" + mNoticeInfo.mNoticeId + ";Url:" + mNoticeInfo.mNoticeUrl + ";Type:" + mNoticeInfo.mNoticeContentType);

        // Each case loads its layout resources into NoticeResID before the display method reads
        // those IDs. Any other content type sets no content view.
        switch (mNoticeInfo.mNoticeContentType) {
            case eMSG_CONTENTTYPE_TEXT:
                NoticeResID.loadTextLayout(this);
                displayTextNotice(mNoticeInfo);
                break;
            case eMSG_CONTENTTYPE_IMAGE:
                NoticeResID.loadImageLayout(this);
                displayImageNotice(mNoticeInfo);
                break;
            case eMSG_CONTENTTYPE_WEB:
                NoticeResID.loadWebLayout(this);
                displayWebNotice(mNoticeInfo);
                break;
            default:
                break;
        }
        // Runs after every layout choice, including the default case.
        resizeView();
    }


    /**
     * 读取屏幕尺寸，并将窗口设置为半透明格式
     */
    private void resizeView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Switches the window to a translucent pixel format so the area around the dialog can show
        // through.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void displayTextNotice(NoticeInfo noticeInfo) {
        // 在从bundle解析后获取当前控件，显示提示框
        if (T.ckIsEmpty(noticeInfo.mNoticeUrl)) {
            setContentView(NoticeResID.layout_text_notice);
        } else {
            setContentView(NoticeResID.layout_text_notice_url);
            Button moreBtn = (Button) findViewById(NoticeResID.morebtn);
            moreBtn.setOnClickListener(mClickMoreButtonLisenter);
        }
        ImageView alertImage = (ImageView) findViewById(NoticeResID.alertNoticeImage);
        alertImage.setImageResource(NoticeResID.notice_alert_drawable);
        TextView noticeTitle = (TextView) findViewById(NoticeResID.noticeTitle);
        noticeTitle.setText(noticeInfo.mNoticeTitle);
        TextView noticeContent = (TextView) findViewById(NoticeResID.noticeContent);
        noticeContent.setText(noticeInfo.mNoticeContent);
        // Lets long notice text scroll inside the TextView instead of being cut off.
        noticeContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button conformBtn = (Button) findViewById(NoticeResID.confirmbtn);
        conformBtn.setOnClickListener(mClickCloseButtonLisenter);
    }


    public void displayImageNotice(NoticeInfo noticeInfo) {

        // 根据横竖屏选择不同的图片展示

        if (T.ckIsEmpty(noticeInfo.mNoticeUrl)) {
            setContentView(NoticeResID.layout_image_notice);
        } else {
            setContentView(NoticeResID.layout_image_notice_url);
            Button moreBtn = (Button) findViewById(NoticeResID.morebtn);
            moreBtn.setOnClickListener(mClickMoreButtonLisenter);
        }
        ImageView alertImage = (ImageView) findViewById(NoticeResID.alertNoticeImage);
        alertImage.setImageResource(NoticeResID.notice_alert_drawable);
        Button Conform = (Button) findViewById(NoticeResID.confirmbtn);
        Conform.setOnClickListener(mClickCloseButtonLisenter);

        ImageView noticeContent = (ImageView) findViewById(NoticeResID.noticeContent);
        // Landscape uses the horizontal image path and any other orientation uses the vertical
        // one. Both are local file paths turned into file URIs. A missing path only logs and
        // leaves the image view empty.
        if (eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE == eMSDK_SCREENDIR.getEnum(getResources().getConfiguration())) {
            if (T.ckIsEmpty(noticeInfo.mNoticeHImgUrl)) {
                MLog.e("mNoticeHImgUrl is null");
            } else {
                File imgFile = new File(noticeInfo.mNoticeHImgUrl);
                Uri tempUri = Uri.fromFile(imgFile);
                if (tempUri != null) {
                    noticeContent.setImageURI(tempUri);
                } else {
                    MLog.e("Uri is null");
                }
            }
        } else {
            if (T.ckIsEmpty(noticeInfo.mNoticeVImgUrl)) {
                MLog.e("mNoticeHImgUrl is null");
            } else {
                File imgFile = new File(noticeInfo.mNoticeVImgUrl);
                Uri tempUri = Uri.fromFile(imgFile);
                if (tempUri != null) {
                    noticeContent.setImageURI(tempUri);
                } else {
                    MLog.e("Uri is null");
                }
            }
        }
    }

    public void displayWebNotice(NoticeInfo noticeInfo) {
        if (T.ckIsEmpty(noticeInfo.mNoticeUrl)) {
            setContentView(NoticeResID.layout_web_notice);
        } else {
            setContentView(NoticeResID.layout_web_notice_url);
            Button moreBtn = (Button) findViewById(NoticeResID.morebtn);
            moreBtn.setOnClickListener(mClickMoreButtonLisenter);
        }
        ImageView alertImage = (ImageView) findViewById(NoticeResID.alertNoticeImage);
        alertImage.setImageResource(NoticeResID.notice_alert_drawable);
        Button Conform = (Button) findViewById(NoticeResID.confirmbtn);
        final LinearLayout noticeContentLine = (LinearLayout) findViewById(NoticeResID.noticeContentLine);
        final LinearLayout tempLoadLayer = (LinearLayout) findViewById(NoticeResID.tempLoadLayer);
        final LinearLayout tempLoadFailed = (LinearLayout) findViewById(NoticeResID.tempLoadFailed);
        Conform.setOnClickListener(mClickCloseButtonLisenter);

        // Three sibling layers act as a state machine: the loading layer, the content line and the
        // failure layer. Exactly one is made visible by showLoading, showContent or showError.
        final WebView noticeContent = (WebView) findViewById(NoticeResID.noticeContent);
        noticeContent.setWebViewClient(new WebViewClient() {

            // Set by an error so that the onPageFinished which still follows it shows the failure
            // layer instead of the content.
            boolean isFailed = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MLog.i("shouldOverrideUrlLoading url:" + url);
                // Every link is loaded inside this same WebView, and returning true stops it being
                // handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                MLog.i("onPageFinished");
                if (isFailed) {
                    showError();
                } else {
                    showContent();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MLog.i("onPageStart");
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the load and switches to the failure layer. The flag it sets keeps the
                // later onPageFinished from flipping back to content.
                MLog.i("onReceivedError");
                showError();
            }

            public void showLoading() {
                MLog.i("showLoading");
                tempLoadLayer.setVisibility(View.VISIBLE);
                noticeContentLine.setVisibility(View.GONE);
                tempLoadFailed.setVisibility(View.GONE);
            }

            public void showError() {
                MLog.i("showError");
                noticeContent.stopLoading();
                tempLoadLayer.setVisibility(View.GONE);
                noticeContentLine.setVisibility(View.GONE);
                tempLoadFailed.setVisibility(View.VISIBLE);
                isFailed = true;
                // Each error installs a fresh listener on the failure layer, so tapping it retries
                // the page.
                tempLoadFailed.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shows the loading layer, reloads, and clears the flag. The next finished
                        // load then shows content unless another error arrives.
                        showLoading();
                        noticeContent.reload();
                        isFailed = false;
                    }
                });
            }

            public void showContent() {
                MLog.i("showError");
                tempLoadLayer.setVisibility(View.GONE);
                noticeContentLine.setVisibility(View.VISIBLE);
                tempLoadFailed.setVisibility(View.GONE);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统注入的JS接口。
            noticeContent.removeJavascriptInterface("searchBoxJavaBridge_");
            noticeContent.removeJavascriptInterface("accessibility");
            noticeContent.removeJavascriptInterface("accessibilityTraversal");
        }

        // 启用JS。
        WebSettings webSetting = noticeContent.getSettings();
        // Pages may run JavaScript, while file access of all kinds is turned off below.
        webSetting.setJavaScriptEnabled(true);

        // 禁止文件访问
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        // The page comes from mNoticeContentWebUrl, not from mNoticeUrl, which only decides
        // whether the "more" button appears.
        noticeContent.loadUrl(noticeInfo.mNoticeContentWebUrl);
    }


    // 点击“更多”按钮：通知C++并关闭弹窗
    View.OnClickListener mClickMoreButtonLisenter = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            sendClickMoreButton();
        }
    };

    // 点击确认按钮：发送关闭消息并关闭弹窗
    View.OnClickListener mClickCloseButtonLisenter = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            sendCloseNotice();
        }
    };
}
