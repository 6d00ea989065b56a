/*
 * Keeps one web-view overlay above the host activity and moves it between the open, small-window,
 * full-screen and closed states. start builds the shared state on first use and queues the open
 * message; the public lifecycle, back, refresh and login calls only post messages, so
 * handleMessage does most builder and view work on the main looper. mWebViewUrls is the overlay's
 * own back stack: start, loadUrl and OpenUrlEvent push onto it, back presses pop it, and popping
 * the last entry removes and destroys the overlay. Each state change goes to both the in-process
 * listener and the IPC listener, and RxBus events from the page drive back presses, resizing and
 * keyboard-height broadcasts.
 */
package com.tencent.qgame.livesdk.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkConstants;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.ipc.IPCWebViewStatusListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the callback of its own main-looper Handler and as the login listener that start
 * registers with LiveBroadcastManager.
 */
public class BrowserManager implements Handler.Callback, LoginListener {

    private static final String TAG = "BrowserManager";

    private static BrowserManager sInstance;

    /**
     * Lazily created with double-checked locking. The single instance keeps the activity, handler
     * and stack from the first start across later overlays.
     */
    public static BrowserManager getInstance() {
        if (sInstance == null) {
            synchronized (BrowserManager.class) {
                if (sInstance == null) {
                    sInstance = new BrowserManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Status codes passed to both status listeners; WEBVIEW_SMALL_WINDOW and WEBVIEW_FULL_SCREEN
     * are also the values read from WebViewChangedEvent.
     */
    public static final int WEBVIEW_OPEN = 0;

    public static final int WEBVIEW_CLOSED = 1;

    public static final int WEBVIEW_SMALL_WINDOW = 2;

    public static final int WEBVIEW_FULL_SCREEN = 3;

    /**
     * Run in the page once the shrink animation ends, so the page can react by listening for this
     * DOM event; FULL_SCREEN_JAVASCRIPT does the same after the overlay grows back.
     */
    public static final String SMALL_SCREEN_JAVASCRIPT = "(function (){var event = new Event('UIShowSmallScreenEvent');document.dispatchEvent(event);})();";

    public static final String FULL_SCREEN_JAVASCRIPT = "(function (){var event = new Event('UIShowFullScreenEvent');document.dispatchEvent(event);})();";

    /**
     * Null means no overlay exists. Most paths check it before touching the view, and
     * handleMessage sets it back to null on destroy or when the last URL is popped.
     */
    private LiveWebViewBuilder mBuilder = null;

    /**
     * Message codes for handleMessage; routing builder work through them lets it run on the main
     * looper whatever thread calls the public methods.
     */
    private static final int MSG_BROWSER_OPEN_WEBVIEW = 1;

    private static final int MSG_WEBVIEW_ONCREATE = 2;

    private static final int MSG_WEBVIEW_ONRESUME = 3;

    private static final int MSG_WEBVIEW_ONPAUSE = 4;

    private static final int MSG_WEBVIEW_ONDESTROY = 5;

    private static final int MSG_WEBVIEW_ONBACKPRESSED = 6;

    private static final int MSG_WEBVIEW_REFRESH = 7;

    private static final int MSG_WEBVIEW_LOGIN_FINISHED = 8;

    private static final int MSG_WEBVIEW_SMALL_WINDOW = 9;

    private static final int MSG_WEBVIEW_FULL_SCREEN = 10;

    /**
     * One subscription holder per RxBus event type; all three are cleared and refilled each time
     * start sets up a new overlay.
     */
    private CompositeSubscription mOpenUrlSubscriber = new CompositeSubscription();

    private CompositeSubscription mPopBackSubscriber = new CompositeSubscription();

    private CompositeSubscription mWebViewStatusSubscriber = new CompositeSubscription();

    private DragableListener mDragableListener;

    /**
     * Back stack of loaded URLs whose last element is the page on screen. It is created in start
     * only when no builder exists.
     */
    private List<String> mWebViewUrls;

    private RelativeLayout mContentLayout;

    private Activity mActivity;

    private Intent mIntent;

    private Handler mHandler;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Real display size in pixels, system bars included, handed to DragableListener.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    private WebViewStatusChangedListener mWebViewListener;

    private IPCWebViewStatusListener ipcWebViewStatusListener;

    /**
     * Last keyboard height broadcast; a KeyboardEvent is posted only when a new measurement
     * differs from it.
     */
    private int mKeyboardHeight;

    /**
     * Milliseconds. A PopBackEvent arriving within this time of the last accepted one is dropped,
     * so a burst of back requests from the page pops only one URL.
     */
    public static final int POP_BACK_INTERVAL = 1000;

    private long mLastPopBackTime;

    /**
     * URLs containing this substring count as live-room pages, and one live-room page replaces
     * another on the stack instead of stacking on it.
     */
    private static final String LIVE_ROOM_URL_KEY = "anchorid";

    /**
     * While the overlay is shrunk, a call only grows it back to full screen and ignores startUrl.
     * Otherwise the first call, made with no builder, sets up the handler, back stack and
     * subscriptions, and every such call then pushes startUrl and queues the open message.
     */
    public void start(Activity activity, String startUrl) {
        if (isSmallWindow()) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_FULL_SCREEN);
        } else {
            if (mBuilder == null) {
                mActivity = activity;
                // Bound to the main looper, so handleMessage runs on the UI thread even when start
                // is called from another thread.
                mHandler = new Handler(Looper.getMainLooper(), this);
                mIntent = new Intent();
                mWebViewUrls = new ArrayList<>();

                Display display = mActivity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                mScreenWidth = point.x;
                mScreenHeight = point.y;
                mDragableListener = new DragableListener(mScreenWidth, mScreenHeight);
                // An overlay opened again subscribes afresh, so each event is handled once.
                mOpenUrlSubscriber.clear();
                mPopBackSubscriber.clear();
                mWebViewStatusSubscriber.clear();
                mOpenUrlSubscriber.add(RxBus.getInstance().toObservable(OpenUrlEvent.class).subscribe(new Action1<OpenUrlEvent>() {
                    @Override
                    public void call(OpenUrlEvent openUrlEvent) {
                        // An empty stack means no page is showing yet, so the event is ignored.
                        // Example: stack [hall, room?anchorid=1] and event room?anchorid=2 give
                        // [hall, room?anchorid=2]; a later event "hall" is pushed because it
                        // differs from the top, giving three entries.
                        if (mWebViewUrls.size() > 0 && openUrlEvent.getUrl() != null) {
                            String lastUrl = mWebViewUrls.get(mWebViewUrls.size() - 1);
                            if (lastUrl.contains(LIVE_ROOM_URL_KEY) && openUrlEvent.getUrl().contains(LIVE_ROOM_URL_KEY)) {
                                mWebViewUrls.set(mWebViewUrls.size() - 1, openUrlEvent.getUrl());
                                LiveLog.d(TAG, "webview replace url " + openUrlEvent.getUrl());
                            } else if (!lastUrl.equals(openUrlEvent.getUrl())) {
                                mWebViewUrls.add(openUrlEvent.getUrl());
                                LiveLog.d(TAG, "webview add url " + openUrlEvent.getUrl());
                            }
                        }
                    }
                }));

                mPopBackSubscriber.add(RxBus.getInstance().toObservable(PopBackEvent.class).subscribe(new Action1<PopBackEvent>() {
                    @Override
                    public void call(PopBackEvent popBackEvent) {
                        long currentTime = System.currentTimeMillis();
                        // Uses wall-clock time; the first event passes because the field starts at
                        // zero.
                        if (currentTime - mLastPopBackTime > POP_BACK_INTERVAL) {
                            mLastPopBackTime = currentTime;
                            doOnBackPressed();
                        }
                    }
                }));

                mWebViewStatusSubscriber.add(RxBus.getInstance().toObservable(WebViewChangedEvent.class)
                		.subscribe(new Action1<WebViewChangedEvent>() {
		                    @Override
		                    public void call(WebViewChangedEvent webViewChangedEvent) {
		                        // Size changes requested by the page go through the handler, so
		                        // the animation and the listener calls run on the main looper.
		                        if (webViewChangedEvent.getWebViewStatus() == WEBVIEW_SMALL_WINDOW) {
		                            mHandler.sendEmptyMessage(MSG_WEBVIEW_SMALL_WINDOW);
		                        } else if (webViewChangedEvent.getWebViewStatus() == WEBVIEW_FULL_SCREEN) {
		                            mHandler.sendEmptyMessage(MSG_WEBVIEW_FULL_SCREEN);
		                        }
		                    }
                		}));

                LiveBroadcastManager.instance().setLoginListener(this);
            }
            // mIntent reaches the builder only when one is created. If an overlay already exists,
            // the open message clears the stack, this startUrl included, and loads the live hall
            // page instead.
            mIntent.putExtra("url", startUrl);
            mWebViewUrls.add(startUrl);
            mHandler.sendEmptyMessage(MSG_BROWSER_OPEN_WEBVIEW);
        }
    }

    /**
     * Runs on the main looper and returns false for every message. Each overlay case checks
     * mBuilder again, because the overlay can be destroyed while messages are still queued.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WEBVIEW_ONCREATE:
                if (mBuilder != null) {
                    mBuilder.onCreate();
                }
                break;
            case MSG_WEBVIEW_ONRESUME:
                if (mBuilder != null) {
                    mBuilder.onResume();
                }
                break;
            case MSG_WEBVIEW_ONPAUSE:
                if (mBuilder != null) {
                    mBuilder.onPause();
                }
                break;
            case MSG_WEBVIEW_ONDESTROY:
                if (mBuilder != null) {
                    mBuilder.onDestroy();
                    // Cleared so that queued or later messages skip the destroyed builder.
                    mBuilder = null;
                }
                break;
            case MSG_BROWSER_OPEN_WEBVIEW:
                LiveLog.d(TAG, "MSG_BROWSER_OPEN_WEBVIEW");
                if (mBuilder == null) {
                    // First open: builds the web view from mIntent, then attaches its content
                    // layout over the whole activity and starts tracking the keyboard.
                    mBuilder = (LiveWebViewBuilder) LiveWebViewBuilder.createBuilder(mActivity, mIntent).build(5);
                    mBuilder.getWebView().setBackgroundColor(0xff000000);
                    mContentLayout = mBuilder.mContentLayout;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // addContentView layers the overlay above the activity's existing content
                    // rather than replacing it.
                    mActivity.addContentView(mContentLayout, params);

                    initKeyboardListener();

                    // Touches reach the drag handler only while the overlay is shrunk. Both
                    // branches return false, so the web view still receives every event.
                    mBuilder.getWebView().setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (mDragableListener != null && isSmallWindow()) {
                                mDragableListener.onTouch(mContentLayout, motionEvent);
                                return false;
                            }
                            return false;
                        }
                    });

                    // Logs which engine backs the view: a non-null extension logs the QbSdk engine
                    // version, otherwise the platform web view is reported.
                    if (mBuilder.getWebView().getX5WebViewExtension() != null) {
                        LiveLog.d(TAG, "X5内核 " + QbSdk.getTbsVersion(mActivity.getApplicationContext()));
                    } else {
                        LiveLog.d(TAG, "原生内核");
                    }
                } else {
                    // Reopening an existing overlay resets the stack, so loadUrl leaves the live
                    // hall page for the current game as the only entry, and the layout is made
                    // visible.
                    mWebViewUrls.clear();
                    if (LiveSdkManager.IS_PUBLIC_VERSION) {
                        loadUrl(String.format(LiveSdkConstants.LIVE_HALL_URL, LiveBroadcastManager.instance().getGameID()));
                    } else {
                        loadUrl(String.format(LiveSdkConstants.DEBUG_LIVE_HALL_URL, LiveBroadcastManager.instance().getGameID()));
                    }
                    mContentLayout.setVisibility(View.VISIBLE);
                }

                // Reported both on first creation and on reopen.
                if (mWebViewListener != null) {
                    mWebViewListener.onWebViewStatusChanged(WEBVIEW_OPEN);
                }

                if (ipcWebViewStatusListener != null) {
                    ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_OPEN);
                }
                break;
            case MSG_WEBVIEW_ONBACKPRESSED:
                if (mBuilder != null) {
                    // Example: stack [hall, room] pops room and reloads hall through the builder
                    // directly, so hall is not pushed twice; stack [hall] pops hall and tears the
                    // overlay down.
                    if (mWebViewUrls.size() > 1) {
                        mWebViewUrls.remove(mWebViewUrls.size() - 1);
                        String url = mWebViewUrls.get(mWebViewUrls.size() - 1);
                        LiveLog.d(TAG, "load url ", url);
                        mBuilder.setUrl(url);
                        mBuilder.loadUrl();
                    } else if (mWebViewUrls.size() == 1) {
                        LiveLog.d(TAG, "back to game");
                        mWebViewUrls.remove(0);
                        ((ViewGroup) mContentLayout.getParent()).removeView(mContentLayout);
                        // mBuilder is set to null so the next start builds a fresh web view, with
                        // a new handler and subscriptions.
                        mBuilder.onDestroy();
                        mBuilder = null;
                        if (mWebViewListener != null) {
                            mWebViewListener.onWebViewStatusChanged(WEBVIEW_CLOSED);
                        }

                        if (ipcWebViewStatusListener != null) {
                            ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_CLOSED);
                        }
                    }
                }
                break;
            case MSG_WEBVIEW_REFRESH:
                if (mBuilder != null) {
                    mBuilder.refresh();
                }
                break;
            case MSG_WEBVIEW_LOGIN_FINISHED:
                if (mBuilder != null) {
                    mBuilder.onLoginFinished();
                }
                break;
            // Listeners hear the new state before the animation starts, not when it ends.
            case MSG_WEBVIEW_SMALL_WINDOW:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }

                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    showSmallWindow();
                }
                break;
            case MSG_WEBVIEW_FULL_SCREEN:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_FULL_SCREEN);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_FULL_SCREEN);
                    }
                    showFullScreen();
                }
                break;
        }
        return false;
    }

    /**
     * 注册用于获取WebView状态的listener, 能够获取WebView的open，closed，small，full screen状态
     */
    public void setWebViewStatusListener(WebViewStatusChangedListener webViewListener) {
        mWebViewListener = webViewListener;
    }

    /**
     * 获取当前进程内注册的WebView状态listener
     */
    public WebViewStatusChangedListener getWebViewStatusListener() {
    	return mWebViewListener;
    }

    /**
     * IPC监听器，支持在多进程间使用
     */
    public void setIpcWebViewStatusListener(IPCWebViewStatusListener listener) {
        ipcWebViewStatusListener = listener;
    }

    /**
     * Drops only the two listeners; the overlay, its subscriptions and the singleton stay in
     * place.
     */
    public void tearDown() {
        setWebViewStatusListener(null);
        setIpcWebViewStatusListener(null);
    }

    public void doOnCreate() {
    }

    /**
     * Lifecycle forwards are queued only while an overlay exists, and the builder is checked again
     * when the message runs.
     */
    public void doOnResume() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONRESUME);
        }
    }

    public void doOnPause() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONPAUSE);
        }
    }

    public void doOnDestroy() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONDESTROY);
        }
    }

    /**
     * Returns true, so the host skips its own back handling, whenever an overlay exists with at
     * least one URL; the pop itself happens later on the main looper.
     */
    public boolean doOnBackPressed() {
        if (mBuilder != null && mWebViewUrls.size() > 0) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONBACKPRESSED);
            return true;
        }
        return false;
    }

    /**
     * Estimates the keyboard height on each layout pass as the root view height minus the visible
     * frame height, less the status bar height when that platform resource exists. Example: root
     * 1920, visible frame 0 to 1100 and status bar 60 give 1920 - 1100 - 60 = 760.
     */
    private void initKeyboardListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mContentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContentLayout.getRootView()
                        .getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = mActivity.getResources()
                        .getIdentifier("status_bar_height",
                                "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= mActivity.getResources()
                            .getDimensionPixelSize(resourceId);
                }
                if (heightDifference != mKeyboardHeight) {
                    mKeyboardHeight = heightDifference;
                    // Posted only on change, so repeated layout passes at the same height send
                    // nothing.
                    RxBus.getInstance().post(new KeyboardEvent(mKeyboardHeight));
                }
                LiveLog.d("Keyboard Size", "Size: ", heightDifference);
            }
        };
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    public void refreshWebView() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_REFRESH);
        }
    }

    /**
     * The web view reset runs on the calling thread, while the builder's own login handling is
     * queued for the main looper.
     */
    @Override
    public void onLoginFinished() {
        if (mBuilder != null) {
            mBuilder.getWebView().reset();
            mHandler.sendEmptyMessage(MSG_WEBVIEW_LOGIN_FINISHED);
        }
    }

    @Override
    public void onLogout() {
    }

    /**
     * Does nothing when no overlay exists. Otherwise it pushes the URL first, so a later back
     * press returns to the entry below it.
     */
    public void loadUrl(String url) {
        if (mBuilder != null) {
            mWebViewUrls.add(url);
            LiveLog.d(TAG, "load url ", url);
            mBuilder.setUrl(url);
            mBuilder.loadUrl();
        }
    }

    /**
     * Scales the layout to 40% on both axes over 500 ms around its pivot. Once the scale is below
     * 1, isSmallWindow reports the small window and touches go to DragableListener. When the
     * animation ends, the layout is re-requested and the page is sent SMALL_SCREEN_JAVASCRIPT.
     */
    private void showSmallWindow() {
        if (mBuilder != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mContentLayout, "scaleX", 1.0f, 0.4f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mContentLayout, "scaleY", 1.0f, 0.4f);
            animatorSet.setDuration(500);
            animatorSet.play(animatorScaleX).with(animatorScaleY);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mContentLayout.requestLayout();
                    mBuilder.getWebView().callJs(SMALL_SCREEN_JAVASCRIPT);
                }
            });
        }
    }

    /**
     * Returns the layout from wherever it was dragged and scaled. The two translations animate to
     * zero together, then the two scales animate back to 1 together, because the scales are set to
     * start after the translations. When the set ends, the page is sent FULL_SCREEN_JAVASCRIPT.
     */
    private void showFullScreen() {
        if (mBuilder != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            List<ObjectAnimator> animatorList = new ArrayList<ObjectAnimator>();
            ObjectAnimator animatorTranX = ObjectAnimator.ofFloat(mContentLayout, "TranslationX", mContentLayout.getTranslationX(), 0);
            ObjectAnimator animatorTranY = ObjectAnimator.ofFloat(mContentLayout, "TranslationY", mContentLayout.getTranslationY(), 0);
            animatorList.add(animatorTranX);
            animatorList.add(animatorTranY);
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mContentLayout, "ScaleX", mContentLayout.getScaleX(), 1.0f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mContentLayout, "ScaleY", mContentLayout.getScaleY(), 1.0f);
            animatorSet.play(animatorTranX).with(animatorTranY);
            animatorSet.play(animatorScaleX).with(animatorScaleY);
            animatorSet.play(animatorScaleX).after(animatorTranX);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mContentLayout.requestLayout();
                    mBuilder.getWebView().callJs(FULL_SCREEN_JAVASCRIPT);
                }
            });
        }
    }

    private boolean isSmallWindow() {
        // Small window means an open web view, visible and scaled down; a hidden layout never
        // counts as small.
        return mBuilder != null && mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE && mContentLayout.getScaleX() < 1.0f;
    }
}
