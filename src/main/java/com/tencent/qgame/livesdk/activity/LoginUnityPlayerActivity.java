/*
 * A Unity player activity that reads the voice and live hall types chosen by the launcher from its
 * intent, initializes the GCloud voice engine, and forwards each activity result to one optional
 * listener.
 */
package com.tencent.qgame.livesdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;

public class LoginUnityPlayerActivity extends UnityPlayerActivity {

    public int voiceType = 1;
    public int liveHallType = 1;
    private OnActivityResultListener listener;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Both types default to 1 only when the extra is absent.
        voiceType = intent.getIntExtra("VOICE_TYPE", 1);
        liveHallType = intent.getIntExtra("LIVEHALL_TYPE", 1);

        //初始化语音SDK
        GCloudVoiceEngine.getInstance().init(LoginUnityPlayerActivity.this.getApplicationContext(), LoginUnityPlayerActivity.this);

    }

    interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setListener(OnActivityResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no listener is set, results go no further than the super call.
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
