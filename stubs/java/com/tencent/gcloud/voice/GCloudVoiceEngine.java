/*
 * Stand-in for the GCloud voice SDK's engine (com.tencent.gcloud.voice), which no registry serves: it keeps
 * the context and activity that init is given and makes no sound.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    public Context context;
    public Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
