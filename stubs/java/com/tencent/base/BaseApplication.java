// Stand-in for the base library's BaseApplication (outside code, not in the tree): the application
// class that the QGame live SDK's LiveApplication extends; it hands its context to Global.
package com.tencent.base;

import android.app.Application;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Global.init(this);
    }
}
