/*
 * A Unity player activity that initializes the GCloud voice engine singleton with the application
 * context and this activity, right after the Unity player is created.
 */
package com.tencent.qgame.livesdk.activity;

import android.os.Bundle;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;

public class ApolloUnityPlayerActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //初始化语音SDK
        GCloudVoiceEngine.getInstance().init(ApolloUnityPlayerActivity.this.getApplicationContext(), ApolloUnityPlayerActivity.this);
    }
}
