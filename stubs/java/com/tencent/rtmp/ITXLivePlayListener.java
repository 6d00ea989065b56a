// Stand-in for the cloud push SDK's play listener, which its JNI side (TXRtmpApi) hands play events
// and net status to; nothing in this tree plays a stream.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
