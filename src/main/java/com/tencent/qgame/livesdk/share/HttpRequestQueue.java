package com.tencent.qgame.livesdk.share;

import android.app.Application;

import com.android.volley.Request;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;

/**
 * The SDK's HTTP requests (share thumbnails) go through the component's Volley queue.
 */
public enum HttpRequestQueue {
    /**
     * A single instance, made by the JVM on first use.
     */
    INSTANCE;

    public void init(Application app) {
        // Must run before the first addRequest, which takes VolleyManager's queue.
        VolleyManager.getInstance().initVolley(app);
    }

    public void addRequest(Request<?> request) {
        VolleyManager.getInstance().getRequestQueue().add(request);
    }
}
