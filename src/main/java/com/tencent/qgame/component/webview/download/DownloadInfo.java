/*
 * Records one download by url, app id, package name and progress. Equality and hashing are keyed
 * on the url alone, so two records for one url count as the same download.
 */
package com.tencent.qgame.component.webview.download;

import android.text.TextUtils;

public class DownloadInfo {

    /**
     * MIN and MAX bound the state codes: MIN equals DOWNLOAD_STATE_DOWNLOAD (0) and MAX equals
     * DOWNLOAD_STATE_PACKAGEREPLACED (8), so a state s is in range when 0 <= s <= 8.
     */
    public static final int DOWNLOAD_STATE_MIN = 0;
    public static final int DOWNLOAD_STATE_DOWNLOAD = 0;
    public static final int DOWNLOAD_STATE_PAUSE = 1;
    public static final int DOWNLOAD_STATE_WAIT = 2;
    public static final int DOWNLOAD_STATE_FINISH = 3;
    public static final int DOWNLOAD_STATE_INSTALLED = 4;
    public static final int DOWNLOAD_STATE_CANCEL = 5;
    public static final int DOWNLOAD_STATE_ERROR = 6;
    public static final int DOWNLOAD_STATE_UNINSTALLED = 7;
    public static final int DOWNLOAD_STATE_PACKAGEREPLACED = 8;
    public static final int DOWNLOAD_STATE_MAX = 8;

    public static final int RESULT_FAIL = -1;
    public static final int RESULT_SUCCESS = 0;

    /**
     * Package event codes start at 9, just above DOWNLOAD_STATE_MAX, so they never fall inside the
     * state range.
     */
    public static final int PACKAGE_INSTALLED = 9;
    public static final int PACKAGE_UNINSTALLED = 10;
    public static final int PACKAGE_REPLACED = 11;


    public String mUrl;
    public String mAppid;
    public String mPackagename;
    public int mProgress;

    public DownloadInfo(String url, String appid,
				String packagename) {
        mUrl = url;
        mAppid = appid;
        mPackagename = packagename;
        mProgress = 0;
    }

    public void setProgress(int pro) {
        mProgress = pro;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof DownloadInfo) {
            DownloadInfo downloadTaskInfo = (DownloadInfo) o;
            return TextUtils.equals(this.getInfoKey(), downloadTaskInfo.getInfoKey());
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // A null url hashes to 0, consistent with equals treating null urls as equal.
        String key = getInfoKey();
        return key == null ? 0 : key.hashCode();
    }

    public String getInfoKey() {
        return mUrl;
    }
}
