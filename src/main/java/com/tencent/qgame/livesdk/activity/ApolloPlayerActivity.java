/*
 * A plain activity that hands the application and itself to the Apollo voice device initializer
 * once the base creation step has run.
 */
package com.tencent.qgame.livesdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.apollo.ApolloVoiceDeviceMgr;

public class ApolloPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ApolloVoiceDeviceMgr.ApolloVoiceDeviceInit(getApplication(), this);
    }
}
