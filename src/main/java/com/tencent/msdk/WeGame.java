package com.tencent.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;

import java.util.Map;

/**
 * The SDK's game-side object: the game activity and context that Initialized set in MSDKEnv, the
 * lifecycle handlers that MSDKLifecycleCallbacks calls, and the event report.
 */
public class WeGame {
    public static final int QQPLATID = EPlatform.ePlatform_QQ.val();
    /** The revision of the SDK build, which the native core asks for; the tree does not record it. */
    private static final String MSDK_SVN_CODE = "";

    private static volatile WeGame instance;

    /**
     * Double-checked creation; volatile makes the unlocked first check see a fully constructed
     * object.
     */
    public static WeGame getInstance() {
        if (instance == null) {
            synchronized (WeGame.class) {
                if (instance == null) {
                    instance = new WeGame();
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return MSDKEnv.getInstance().currentActivity;
    }

    /** Null until Initialized has run. */
    public Context getContext() {
        // Read from MSDKEnv on each call, so it follows whatever Initialized stored there.
        return MSDKEnv.getInstance().application;
    }

    public void handleCallback(Intent intent) {
        Router.getInstance().getUnifyMSDK().handleCallback(intent);
    }

    public void handlerOnResume() {
        Router.getInstance().getUnifyMSDK().onResume();
    }

    public void handlerOnPause() {
        Router.getInstance().getUnifyMSDK().onPause();
    }

    public void handlerOnStop() {
        Router.getInstance().getUnifyMSDK().onStop();
    }

    public void handlerOnDestroy(Activity activity) {
        Router.getInstance().getUnifyMSDK().onDestory(activity);
    }

    public void reportFunction(boolean isOk, String functionName, Map<String, String> params) {
        DataStatistics.getInstance().ReportStatEvent(isOk, functionName, params);
    }

    public String getMSDKSVNCode() {
        return MSDK_SVN_CODE;
    }
}
