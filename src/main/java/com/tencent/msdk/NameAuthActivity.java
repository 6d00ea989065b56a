package com.tencent.msdk;

import com.tencent.msdk.framework.msdkview.MSDKViewPanel;
import com.tencent.msdk.framework.msdkview.ViewManager;

/**
 * The real-name screen that ViewManager opens for "view_name_real_name_auth"; its form is not
 * written yet (only what ViewManager needs: the panel and its name).
 */
public class NameAuthActivity extends MSDKViewPanel {
    @Override
    public String getViewName() {
        return "view_name_real_name_auth";
    }

    @Override
    public void finishView() {
        ViewManager.getInstance().removeView(this);
        finish();
    }

    @Override
    public void recvEvent(String event) {
    }
}
