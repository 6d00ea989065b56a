/*
 * Stand-in for the Apollo voice SDK's device manager (com.tencent.apollo), which no registry serves: it keeps
 * the application and activity that ApolloVoiceDeviceInit is given and makes no sound.
 */
package com.tencent.apollo;

import android.app.Activity;
import android.app.Application;

public class ApolloVoiceDeviceMgr {
    public static Application application;
    public static Activity activity;

    public static void ApolloVoiceDeviceInit(Application app, Activity act) {
        application = app;
        activity = act;
    }
}
