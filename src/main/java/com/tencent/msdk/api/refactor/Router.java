package com.tencent.msdk.api.refactor;

/**
 * Picks the SDK's implementation. The tree holds only the one that runs on the native core
 * (MSDKInterfaceImpl), so runCppCode is always true and the older Java paths that the screens keep
 * behind it stay unused.
 */
public class Router {
    private static volatile Router instance;
    private final MSDKInterface unifyMSDK = new MSDKInterfaceImpl();

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    public boolean runCppCode() {
        return true;
    }

    public MSDKInterface getUnifyMSDK() {
        return unifyMSDK;
    }
}
