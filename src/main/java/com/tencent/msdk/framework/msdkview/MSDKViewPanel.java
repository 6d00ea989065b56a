/*
 * Base activity for SDK windows that mirrors its lifecycle to native code. Each create, resume,
 * stop and destroy sends an event through ViewManager tagged with getViewName(). The default
 * create and destroy also register and unregister the panel, so that ViewManager can route finish
 * and event messages back to finishView and recvEvent.
 */
package com.tencent.msdk.framework.msdkview;

import android.app.Activity;
import android.os.Bundle;

public abstract class MSDKViewPanel extends Activity {
    abstract public String getViewName();

    abstract public void finishView();

    abstract public void recvEvent(String event);

    /**
     * Forwards info outward as a method_send_event message tagged with this view's name.
     */
    public void sendEvent(String info) {
        ViewManager.getInstance().sendEvent(this.getViewName(), ViewManager.VIEW_METHOD_SEND_EVENT, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewManager.getInstance().addView(this);
        this.onViewCreate();
    }
    /**
     * Alternative for subclasses that override onCreate: it runs Activity.onCreate and the create
     * notification without registering, so ViewManager cannot route messages back to this panel.
     */
    protected void onCreateNotAddView(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.onViewCreate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.onViewResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.onViewStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewManager.getInstance().removeView(this);
        this.onViewDestory();
    }
    protected void onDestroyNotRemoveView() {
        super.onDestroy();
        this.onViewDestory();
    }
    private void onViewCreate() {
        ViewManager.getInstance().sendEvent(this.getViewName(), ViewManager.VIEW_METHOD_ON_VIEW_CREATE, "");
    }

    private void onViewResume() {
        ViewManager.getInstance().sendEvent(this.getViewName(), ViewManager.VIEW_METHOD_ON_VIEW_RESUME, "");
    }

    private void onViewStop() {
        ViewManager.getInstance().sendEvent(this.getViewName(), ViewManager.VIEW_METHOD_ON_VIEW_STOP, "");
    }

    private void onViewDestory() {
        ViewManager.getInstance().sendEvent(this.getViewName(), ViewManager.VIEW_METHOD_ON_VIEW_DESTORY, "");
    }
};
