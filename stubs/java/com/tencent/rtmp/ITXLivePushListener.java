// Stand-in for the cloud push SDK's push listener (the SDK is a device-and-server host that is not
// rebuilt): push events with their bundle, and the periodic net-status bundle.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
