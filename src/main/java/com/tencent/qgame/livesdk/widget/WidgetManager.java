/*
 * Singleton that runs every widget lifecycle request on the main thread by posting it to a
 * main-Looper Handler. Requests from any thread therefore run in the order they were made.
 * createWidget inflates the LiveWidget only while none exists, and each other request does nothing
 * until that post has run, so create followed by init or show works in sequence. destroyWidget
 * hides and clears the widget but keeps the instance, so a later createWidget reuses it. getWidget
 * reads the field directly without posting, so it can still return null right after createWidget
 * returns.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.util.SystemUtil;

/**
 * WidgetManager负责所有Widget的创建,关闭,状态控制(如显示,隐藏,暂停,销毁等) 该类为单例类型
 */
public class WidgetManager {

    private static WidgetManager sMe;
    private LiveWidget mLiveWidget;
    private Handler mHandler;

    private WidgetManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized, so concurrent first calls cannot create two managers.
     */
    public static synchronized WidgetManager getInstance() {
        if (sMe == null) {
            sMe = new WidgetManager();
        }
        return sMe;
    }

    public void createWidget() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mLiveWidget == null) { // 直播悬浮窗口只创建一次
                    Context application = LiveSdkManager.getInstance().getApplication();
                    // Inflated with the application context and no parent; the layout root must be
                    // a LiveWidget or the cast fails.
                    mLiveWidget = (LiveWidget) LayoutInflater.from(application).inflate(R.layout.widget_live, null);
                    mLiveWidget.initUI();
                }
            }
        });
    }

    /**
     * Not posted, so the caller sees whatever the main thread has assigned so far.
     */
    public LiveWidget getWidget() {
        return mLiveWidget;
    }

    public void initWidget(final Intent extras) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.initData(extras);
                }
            }
        });
    }

    public void showWidget() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.show();
                    // On API 19 and above, the hint is shown only when the permission check fails.
                    if (Build.VERSION.SDK_INT >= 19) { // Android 4.4及以上
                        if (!SystemUtil.isPermissionGranted(LiveSdkManager.getInstance().getApplication())) {
                            Toast.makeText(LiveSdkManager.getInstance().getApplication(), "如弹幕面板未弹出，请至应用权限管理进行悬浮窗授权。", Toast.LENGTH_LONG).show();
                        }
                    } else { // Android 4.3及以下
                        // Below API 19 no permission check is made here, so the hint is always
                        // shown.
                        Toast.makeText(LiveSdkManager.getInstance().getApplication(), "如弹幕面板未弹出，请至应用权限管理进行悬浮窗授权。", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void hideWidget() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.hide();
                }
            }
        });
    }

    public void pauseWidget() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.pause();
                }
            }
        });
    }

    public void resumeWidget() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.resume();
                }
            }
        });
    }

    public void destroyWidget() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.hide();
                    mLiveWidget.clear();
                }
            }
        });
    }

}
