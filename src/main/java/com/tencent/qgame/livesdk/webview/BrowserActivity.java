/*
 * Hosts a web page built by LiveWebViewBuilder below a title bar. onCreate stamps timing extras
 * into the launching intent and may seed AccountManager from intent extras. It then builds the web
 * view and applies rule bits from the URL for transparency, orientation and title-bar visibility.
 * Next it sets the content, watches the keyboard height and registers the activity as the login
 * listener. Lifecycle calls and activity results are forwarded to the builder, WebUiUtils
 * callbacks map onto title-bar methods, and start() assembles the launching intent.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.activity.IphoneTitleBarActivity;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

/**
 * WebView容器.
 */
public class BrowserActivity extends IphoneTitleBarActivity implements
    WebUiUtils.WebProgressInterface,
    WebUiUtils.WebTitleBarInterface,
    WebUiUtils.WebUiMethodInterface,
    LoginListener {

  private LiveWebViewBuilder mBuilder = null;
  private boolean mIsLandscape;
  RelativeLayout mContentLayout;

  /**
   * Bit flags read from the page URL by the builder; preInitWVParam and initWVParam test
   * individual bits.
   */
  private long mRulesFromUrl = 0L;

  private int mTitleColor;
  private int mKeyboardHeight;
  private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    long pageClickTime = intent.getLongExtra("pageClickTime", 0);
    long webPageClickTime = intent.getLongExtra("webPageClickTime", 0);

    // A time already supplied by start() is kept; only a missing value is stamped here.
    if (pageClickTime == 0) {
      intent.putExtra("pageClickTime", SystemClock.uptimeMillis());
    }
    // The account is replaced only when an appId extra is present; the other fields are taken as
    // given, with loginType defaulting to 0.
    if (!TextUtils.isEmpty(intent.getStringExtra("appId"))) {
      AccountManager.getInstance().setAccount(new Account(intent.getIntExtra("loginType", 0), intent.getStringExtra("appId"), intent.getStringExtra("openId"), intent.getStringExtra("accessToken")));
    }
    if (intent.hasExtra("webviewType")) {
      LiveProcessManager.getInstance().setWebviewType(intent.getIntExtra("webviewType", 1));
    }
    if (webPageClickTime == 0) {
      intent.putExtra("webPageClickTime", System.currentTimeMillis());
    }
    intent.putExtra("webViewActivityOnCreateTime", SystemClock.uptimeMillis());

    super.onCreate(savedInstanceState);


    // These extras are written into the same intent that createBuilder receives below, so the
    // builder can read them.
    intent.putExtra("window_no_title", true);
    intent.putExtra("createBuilderTime", SystemClock.uptimeMillis());

    mIsLandscape = LiveBroadcastManager.instance().isLandscape();
    mBuilder = (LiveWebViewBuilder) LiveWebViewBuilder.createBuilder(this, intent).build(5);
    mContentLayout = mBuilder.mContentLayout;
    mRulesFromUrl = mBuilder.getRuleFormUrl();

    // Must run after the builder supplies the rules and before the orientation branch, because it
    // can flip mIsLandscape.
    preInitWVParam();

    if (mIsLandscape) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      // Window features must be requested before setContentView, or Android throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    setContentView(mContentLayout);
    // Runs after setContentView and checks the title bar and its views for null before hiding
    // anything.
    initWVParam();
    mTitleBar.setLeftText(getResources().getString(R.string.back));
    initKeyboardListener();
    LiveBroadcastManager.instance().setLoginListener(this);
    // Keyed by the game id and the current open id, which is "" when no account is held.
    LiveDataManager.getInstance().dealConfigRequest(LiveBroadcastManager.instance().getGameID(), AccountManager.getInstance().getOpenId());
  }


  public static void start(Context context, String uri, Intent autherIntent) {
    start(context, uri, "", "", 0, autherIntent);
  }

  public static void start(Context context, String url, String leftName, String title, long clickTime, Intent autherIntent) {

    Intent intent = new Intent(context, BrowserActivity.class);

    // The caller's extras are copied first, so the url, title and time extras below override keys
    // with the same names.
    if (autherIntent != null) {
      intent.putExtras(autherIntent);
    }
    intent.putExtra("url", url);
    intent.putExtra("webview_show_loading", true);
    intent.putExtra("webview_left_name", leftName);
    intent.putExtra("webview_title", title);
    intent.putExtra("pageClickTime", SystemClock.uptimeMillis());
    // A clickTime of 0 means no earlier click was recorded, so the current wall-clock time is used
    // instead.
    if (clickTime != 0) {
      intent.putExtra("webPageClickTime", clickTime);
    } else {
      intent.putExtra("webPageClickTime", System.currentTimeMillis());

    }
    context.startActivity(intent);
  }


  private void initKeyboardListener() {
    mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect r = new Rect();
        mContentLayout.getWindowVisibleDisplayFrame(r);
        // Keyboard height is the root height minus the visible frame and the status bar. For
        // example, a 1920 px root with a frame from 63 to 1100 and a 63 px status bar gives 1920 -
        // 1037 - 63 = 820; with the frame reaching 1920 the result is 0.
        int heightDiff = mContentLayout.getRootView().getHeight() - (r.bottom - r.top);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
          int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
          heightDiff -= statusBarHeight;
        }
        // Global layout fires often, so an event is posted only when the height actually changes.
        if (heightDiff != mKeyboardHeight) {
          mKeyboardHeight = heightDiff;
          RxBus.getInstance().post(new KeyboardEvent(mKeyboardHeight));
        }
        LiveLog.d("Keyboard Size", "Size: ", heightDiff);
      }
    };
    mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
  }

  public int getKeyboardHeight(){
    return mKeyboardHeight;
  }

  private void preInitWVParam() {
    // Bit 4 makes the status bar and title transparent, and bit 8 makes only the title
    // transparent.
    if ((mRulesFromUrl & 4L) != 0) {//白色状态栏，全透明，不区分横竖屏
      mStatusTrans = true;
      mTitleTrans = true;
      mStatusColor = 0x00ffffff;
      mTitleColor = 0x00000000;
    }

    if ((mRulesFromUrl & 8L) != 0) {//透明状态栏,不区分横竖屏
      mTitleTrans = true;
      mTitleColor = 0x00000000;
    }

    if ((mRulesFromUrl & 0x20L) != 0) {//横屏显示
      mIsLandscape = true;
    }

    // Portrait is checked last, so it wins if both the 0x20 and 0x400 bits are set.
    if ((mRulesFromUrl & 0x400L) != 0) {//竖屏显示
      mIsLandscape = false;
    }
  }

  private void initWVParam() {
    //是否显示返回按钮
    if ((mRulesFromUrl & 1L) != 0 && mTitleBar != null && mTitleBar.getLeftBtn() != null) {
      mTitleBar.getLeftBtn().setVisibility(View.GONE);
    }

    //是否显示标题栏
    if ((mRulesFromUrl & 0x10L) != 0 && mTitleBar != null && mTitleBar.getViewRoot() != null) {
      mTitleBar.getTitleLayout().setVisibility(View.GONE);
    }


  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mBuilder != null) {
      mBuilder.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mBuilder != null) {
      mBuilder.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mBuilder != null) {
      mBuilder.onPause();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the layout listener so no keyboard events are posted for a destroyed activity.
    mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    // Clears the listener only if no newer activity has replaced this one.
    if (LiveBroadcastManager.instance().getLoginListener() == this) {
      LiveBroadcastManager.instance().setLoginListener(null);
    }
    if (mBuilder != null) {
      mBuilder.onDestroy();
    }
    ReportUtil.flushReportData();
  }

  @Override
  public void setFinishTips(boolean isHidden, String finishTips) {
  }

  @Override
  public void setBackgroundColor(int color) {
    setTitleBarBackgroundColor(color);
  }

  @Override
  public void setWebTitle(String title) {
    setTitle(title);
  }

  @Override
  public void resetTitleBarTextColor() {
    mTitleBar.resetTitleColor();
  }

  @Override
  public void setTitleBarTextColor(int color) {
    setTitleBarColor(color);
  }

  @Override
  public void setTitleBgColor(int color) {
    setTitleBarBackgroundColor(color);
  }

  @Override
  public void setLeftButton(String text, View.OnClickListener onClickListener) {
    if (!TextUtils.isEmpty(text)) {
      setLeftText(text);
    }
    setLeftListener(onClickListener);
  }

  @Override
  public void setRightButton(String callback, String title, String color, boolean isHidden, int iconID, int cornerID, View.OnClickListener onClickListener) {
    setRightButton(title, color);
    setRightTvVisbility(!isHidden);
    setRightListener(onClickListener);
  }

  @Override
  public TextView getRightText() {
    return getRightBtn();
  }

  @Override
  public ImageView getRightImage() {
    return getRightImg();
  }

  @Override
  public void setBottomBarVisible(boolean isVisible) {
  }

  public void setTitleBarVisible(boolean isVisible) {
    // Maps the boolean to VISIBLE or GONE; GONE also gives up the title bar's layout space.
    if (isVisible) {
      mTitleBar.setTitleBarVisible(View.VISIBLE);
    } else {
      mTitleBar.setTitleBarVisible(View.GONE);
    }
  }

  @Override
  public boolean isFullScreen() {
    // Returns false even in landscape, where onCreate sets the full-screen window flag.
    return false;
  }

  @Override
  public void showLoading() {
    if (mBuilder != null) {
      mBuilder.showLoading();
    }
  }

  @Override
  public void hideLoading() {
    if (mBuilder != null) {
      mBuilder.hideLoading();
    }
  }

  @Override
  public void pullInput(int inputType, String hint, int maxLen, String callback, String initText) {

  }

  @Override
  public void onLoginFinished() {
    // An account update reaches ":live" on its IPC worker thread, and the web view is the UI thread's.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The builder may be null if onCreate did not complete before a login callback arrived.
        if (mBuilder != null) {
          mBuilder.onLoginFinished();
        }
      }
    });
  }

  @Override
  public void onLogout() {

  }


}
