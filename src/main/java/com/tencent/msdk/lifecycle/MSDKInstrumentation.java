package com.tencent.msdk.lifecycle;

import android.app.Activity;
import android.app.Instrumentation;

/**
 * Lifecycle hook for systems without activity lifecycle callbacks (below API 14): installed in
 * place of the Instrumentation, it hands each event on as MSDKLifecycleCallbacks would.
 */
public class MSDKInstrumentation extends Instrumentation {
    /**
     * One instance serves every activity of the app.
     */
    private final MSDKLifecycleCallbacks callbacks = new MSDKLifecycleCallbacks();

    @Override
    public void callActivityOnResume(Activity activity) {
        // super runs first, so the activity has handled the event before the callbacks hear of it.
        // Pause, stop and destroy keep the same order.
        super.callActivityOnResume(activity);
        callbacks.onActivityResumed(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);
        callbacks.onActivityPaused(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        super.callActivityOnStop(activity);
        callbacks.onActivityStopped(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
        callbacks.onActivityDestroyed(activity);
    }
}
