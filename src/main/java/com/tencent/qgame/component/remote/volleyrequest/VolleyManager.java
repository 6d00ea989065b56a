/*
 * Holds one process-wide Volley RequestQueue and the Application it was built with, with the
 * singleton created lazily through a holder class. initVolley must run before getRequestQueue or
 * getApplication return anything but null. Only the first call builds the queue and stores the
 * application, and later calls change nothing.
 */
package com.tencent.qgame.component.remote.volleyrequest;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    private RequestQueue mRequestQueue;

    private Application mApplication;

    private VolleyManager() {
    }

    private static class SingletonHolder {
        private static final VolleyManager INSTANCE = new VolleyManager();
    }

    public static VolleyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public VolleyManager initVolley(Application app) {
        if (mRequestQueue == null) {
            mApplication = app;
            mRequestQueue = Volley.newRequestQueue(app);
        }
        return this;
    }


    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public Application getApplication() {
        return mApplication;
    }

}
