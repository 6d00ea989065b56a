/*
 * Shows a full-screen share picker with four targets: QQ friend, QZone, WeChat friend and WeChat
 * moments. Callers get the cached instance from create(activity), fill title, summary, target URL
 * and thumbnail URL through the chained setters or show(...), then show it. Each target tap hands
 * the stored fields and the current listener field to the matching Share method, then reports the
 * target id to the optional ShareItemClick. Both QQ targets share one IUiListener and both WeChat
 * targets share one WXSendMessageCallback, and by default these only toast success or failure.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Description:分享弹出选择窗口
 */
@SuppressWarnings("deprecation")
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the dialog handed out by create(); later calls with the same Activity reuse it.
     */
    private static ShareDialog shareDialog;
    /**
     * Ids passed to ShareItemClick.onItemClick, one per target; the callback runs after the Share
     * call for that target has been started.
     */
    public final static String QQ = "1";
    public final static String QZONE = "2";
    public final static String WEBCHET = "3";
    public final static String CIRCLE = "4";

    /**
     * Optional observer of target taps; it receives one of the four id constants and has no effect
     * on the share itself.
     */
    public interface ShareItemClick {
        void onItemClick(String id);
    }

    private ShareItemClick shareItemClick;
    private String mTitle;
    private String mSummary;
    private String mTargetUrl;
    private String mThumbUrl;
    private Activity mActivity;

    /**
     * Private, so instances only come from create(). Field initializers, including the default
     * listeners and mEmptyAreaClick, have already run before this body, so initUi can attach them.
     * The window is then stretched to MATCH_PARENT both ways, so the inflated root view covers the
     * screen and a tap outside the target views reaches mEmptyAreaClick.
     */
    private ShareDialog(Activity context) {
        super(context, R.style.CustomDialog);
        mActivity = context;
        initUi();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Default callback for both QQ targets. It is read at tap time, so setShareQQListener replaces
     * it for later taps. Toasts are built on the application context from LiveSdkManager, and a
     * cancel shows nothing.
     */
    private IUiListener mShareQQListener = new IUiListener() {
        @Override
        public void onComplete(Object arg0) {
            if (mActivity != null) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError arg0) {
            if (mActivity != null) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * Default callback for both WeChat targets, also read at tap time and replaceable through
     * setShareWechatListener.
     */
    private WXSendMessageCallback mShareWechatListener = new WXSendMessageCallback() {
        @Override
        public void onComplete() {
            if (mActivity != null) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(int errCode, String description) {
            if (mActivity != null) {
                String toastMsg = "分享失败";
                // The generic failure toast is used unless the code is -3 and the description is
                // exactly "WX not Install". In that case the toast says WeChat is not installed.
                if (errCode == -3 && TextUtils.equals(description, "WX not Install")) {
                    toastMsg = "分享失败:微信未安装";
                }
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), toastMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
        }
    };

    public void initUi() {
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.share_layout, null);
        // A tap on the root view, meaning empty space around the targets, dismisses the dialog.
        // Taps on the targets are consumed by their own listeners, which never call dismiss here.
        view.setOnClickListener(mEmptyAreaClick);
        super.setContentView(view);
        View share_qq_friend = super.findViewById(R.id.share_qq_friend);
        share_qq_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read when the target is tapped, not when the dialog was shown, so
                // setter calls made while it is open affect the next tap.
                Share.shareWebPageToQQ(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareQQListener);
                if (shareItemClick != null) {
                    shareItemClick.onItemClick(QQ);
                }
            }
        });
        View share_qzone = super.findViewById(R.id.share_qzone);
        share_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.shareWebPageToQZone(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareQQListener);
                if (shareItemClick != null) {
                    shareItemClick.onItemClick(QZONE);
                }
            }
        });
        View share_wechat_friend = super.findViewById(R.id.share_wechat_friend);
        share_wechat_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.shareWebPageToWX(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareWechatListener);
                if (shareItemClick != null) {
                    shareItemClick.onItemClick(WEBCHET);
                }
            }
        });
        View share_wechat_circle = super.findViewById(R.id.share_wechat_circle);
        share_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.shareWebPageToWXCircle(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareWechatListener);
                if (shareItemClick != null) {
                    shareItemClick.onItemClick(CIRCLE);
                }
            }
        });
    }

    public ShareDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareDialog setSummary(String summary) {
        mSummary = summary;
        return this;
    }

    public ShareDialog setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareDialog setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
        return this;
    }

    public ShareDialog setShareQQListener(IUiListener listener) {
        this.mShareQQListener = listener;
        return this;
    }

    public ShareDialog setShareWechatListener(WXSendMessageCallback listener) {
        this.mShareWechatListener = listener;
        return this;
    }

    private View.OnClickListener mEmptyAreaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * A new dialog is built whenever the activity differs from the one the current instance uses.
     */
    public static ShareDialog create(Activity activity) {
        // The static field keeps the last dialog together with its activity. On reuse, its content
        // fields, listeners and ShareItemClick carry over unless overwritten. Example: create(a)
        // twice returns the same object, then create(b) builds a fresh one with null fields and
        // default listeners.
        if (shareDialog == null || shareDialog.mActivity != activity) {
            shareDialog = new ShareDialog(activity);
        }
        return shareDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        dismiss();
    }

    public void setShareItemClick(ShareItemClick shareItemClick) {
        this.shareItemClick = shareItemClick;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Overwrites all four content fields, nulls included, before showing, so no content from an
     * earlier use of the reused instance carries over.
     */
    public void show(String title, String summary, String targetUrl, String thumbUrl) {
        setTitle(title);
        setSummary(summary);
        setTargetUrl(targetUrl);
        setThumbUrl(thumbUrl);
        show();
    }
}
