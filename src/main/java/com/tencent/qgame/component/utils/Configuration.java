package com.tencent.qgame.component.utils;

import android.content.Context;

/**
 * The component's process-wide settings: the application context that the storages resolve their
 * folders against, set once by init.
 */
public class Configuration {
    private static final Configuration sInstance = new Configuration();

    /**
     * Null until init has run.
     */
    private Context mAppContext;

    public static Configuration getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context, so an activity passed in is not held.
        mAppContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
