/*
 * Gives the web-view component the login state and the cookies to put into pages. getWebCookie
 * first refreshes the account. It then builds account cookies (uid, token, openid, login type, app
 * id, user type) and device cookies (SDK level, memory, CPU ABIs and cores, OpenGL ES version,
 * brand, model, fingerprint, display dpi). Every cookie gets an empty path on the .qq.com domain.
 */
package com.tencent.qgame.livesdk.webview;

import android.os.Build;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.live.LiveSdkManager;

import java.util.ArrayList;

public class WebViewAuthor implements AuthorInterface {

    @Override
    public boolean isLogin() {
        // Delegates to the shared account manager; this class keeps no state of its own.
        return AccountManager.getInstance().isLogin();
    }

    @Override
    public int getIsPreGetKey() {
        return 0;
    }

    @Override
    public int getIsCheckCookie() {
        return 0;
    }

    @Override
    public ArrayList<WebCookie> getWebCookie(String domain) {
        ArrayList<WebCookie> retList = new ArrayList<>();

        // The account is refreshed first so that each account cookie built below reads current
        // values.
        AccountManager.getInstance().updateAccount();
        // 注入cookies
        retList.add(new WebCookie("pgg_uid", getUid(domain), getPath(), getDomain()));
        retList.add(new WebCookie("pgg_access_token", getAccessToken(domain), getPath(), getDomain()));
        retList.add(new WebCookie("pgg_openid", getOpenID(domain), getPath(), getDomain()));
        retList.add(new WebCookie("pgg_type", getLoginType(), getPath(), getDomain()));
        retList.add(new WebCookie("pgg_appid", getAppId(), getPath(), getDomain()));
        retList.add(new WebCookie("pgg_user_type", String.valueOf(AccountManager.getInstance().getUserType()), getPath(), getDomain()));

        // The cookies from here on describe the device, taken from android.os.Build and
        // DeviceInfoUtil, not from the account.
        retList.add(new WebCookie("osVersion", String.valueOf(Build.VERSION.SDK_INT), getPath(), getDomain()));
        retList.add(new WebCookie("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()), getPath(), getDomain()));
        retList.add(new WebCookie("cpu_abi", Build.CPU_ABI, getPath(), getDomain()));
        retList.add(new WebCookie("cpu_abi2", Build.CPU_ABI2, getPath(), getDomain()));
        retList.add(new WebCookie("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()), getPath(), getDomain()));
        retList.add(new WebCookie("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(
                LiveSdkManager.getInstance().getApplication().getApplicationContext())), getPath(), getDomain()));
        retList.add(new WebCookie("brand", Build.BRAND, getPath(), getDomain()));
        retList.add(new WebCookie("model", Build.MODEL, getPath(), getDomain()));
        retList.add(new WebCookie("fingerprint", Build.FINGERPRINT, getPath(), getDomain()));
        retList.add(new WebCookie("density", String.valueOf(DeviceInfoUtil.getDisplayDpi(
                LiveSdkManager.getInstance().getApplication().getApplicationContext())), getPath(), getDomain()));
        return retList;
    }

    /**
     * The url argument does not change the result, so every domain gets the same uid text.
     */
    public static String getUid(String url) {
        return String.valueOf(AccountManager.getInstance().getUid());
    }

    public static String getAccessToken(String url) {
        return AccountManager.getInstance().getAccessToken();
    }

    public static String getOpenID(String url) {
        return AccountManager.getInstance().getOpenId();
    }

    public String getLoginType() {
        return String.valueOf(AccountManager.getInstance().getLoginType());
    }

    public String getAppId() {
        return AccountManager.getInstance().getAppId();
    }

    public static String getPath() {
        return "";
    }

    /**
     * The leading dot makes browsers send these cookies to qq.com subdomains as well.
     */
    public static String getDomain() {
        return ".qq.com";
    }

    @Override
    public long getUserId() {
        // Always 0, whatever uid the account manager holds.
        return 0;
    }

}
