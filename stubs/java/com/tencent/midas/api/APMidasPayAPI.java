/*
 * Stand-in for the payment SDK's entry point (com.tencent.midas), which no registry serves. It takes no
 * payment. It records what it was asked in calls; every pay call answers unpaid through the callback
 * (result code 2, cancelled) unless a test's own call to answerNextPay or answerNextPayNeedLogin set another
 * answer for the next one. A net query answers an error, as there is no pay server, unless a test's own call to
 * answerNextNet set its result; the web page hook takes no alert.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

import java.util.ArrayList;
import java.util.List;

public class APMidasPayAPI {
    /** What the stand-in was asked, one line a call, e.g. "launchPay APMidasGameRequest offerId=1 saveValue=6". */
    public static final List<String> calls = new ArrayList<>();
    public static String env;
    public static boolean logEnable;
    public static APMidasBaseRequest lastRequest;
    private static APMidasResponse nextAnswer;
    private static boolean nextNeedsLogin;
    private static String nextNetInfo;

    /** For a test only: the answer that the next launchPay gives instead of unpaid. */
    public static void answerNextPay(APMidasResponse response) {
        nextAnswer = response;
    }

    /** For a test only: the next launchPay answers that the user must sign in again. */
    public static void answerNextPayNeedLogin() {
        nextNeedsLogin = true;
    }

    /** For a test only: the result that the next launchNet finishes with instead of an error. */
    public static void answerNextNet(String resInfo) {
        nextNetInfo = resInfo;
    }

    public static void setEnv(String newEnv) {
        env = newEnv;
        calls.add("setEnv " + newEnv);
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
        calls.add("setLogEnable " + enable);
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        lastRequest = request;
        calls.add("init " + request);
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callback) {
        lastRequest = request;
        calls.add("launchPay " + request);
        // Every answer here reaches the callback before launchPay returns; the SDK answers only
        // after its pay screen closes.
        if (nextNeedsLogin) {
            nextNeedsLogin = false;
            callback.MidasPayNeedLogin();
            return;
        }
        APMidasResponse answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            answer = new APMidasResponse();
            answer.resultCode = 2;
            answer.resultMsg = "not paid: the payment SDK is a stand-in";
        }
        callback.MidasPayCallBack(answer);
    }

    public static void launchNet(Activity activity, APMidasNetRequest request, IAPMidasNetCallBack callback) {
        lastRequest = request;
        calls.add("launchNet " + request);
        String info = nextNetInfo;
        nextNetInfo = null;
        if (info != null) {
            // Both answers reach the callback before launchNet returns; the SDK answers only after
            // its server replies.
            callback.MidasNetFinish(request.reqType, info);
            return;
        }
        callback.MidasNetError(request.reqType, -1, "no pay server: the payment SDK is a stand-in");
    }

    public static void h5PayInit(Activity activity, WebView view) {
        calls.add("h5PayInit " + view.getUrl());
    }

    /** Returns -1: the stand-in does not take the alert, so the page shows it as usual. */
    public static int h5PayHook(Activity activity, WebView view, String url, String msg, JsResult result) {
        calls.add("h5PayHook " + url + " " + msg);
        return -1;
    }

    // The same hooks for a page in the web view engine's view.
    public static void h5PayInitX5(Activity activity, com.tencent.smtt.sdk.WebView view) {
        calls.add("h5PayInit " + view.getUrl());
    }

    public static int h5PayHookX5(Activity activity, com.tencent.smtt.sdk.WebView view, String url, String msg,
            com.tencent.smtt.export.external.interfaces.JsResult result) {
        calls.add("h5PayHook " + url + " " + msg);
        return -1;
    }
}
