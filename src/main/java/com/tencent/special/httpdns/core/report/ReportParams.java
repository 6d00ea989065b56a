/*
 * Builds the string map of client attributes sent with reports: SDK version, configured app key,
 * the user id under both openID and userID, and the network name for the given Context.
 */
package com.tencent.special.httpdns.core.report;

import android.content.Context;

import com.tencent.special.httpdns.core.config.HttpDnsConfig;
import com.tencent.special.httpdns.base.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public final class ReportParams {

    private Context context;

    public ReportParams(Context context) {
        this.context = context;
    }

    public Map<String, String> toParamMap() {
        // Capacity 8 gives a resize threshold of 6, enough for the five entries.
        Map<String, String> paramMap = new HashMap<>(8);
        paramMap.put("sdk_Version", "0.0.63a");
        paramMap.put("appID", HttpDnsConfig.getAppKey());
        paramMap.put("openID", HttpDnsConfig.getUserId());
        paramMap.put("userID", HttpDnsConfig.getUserId());
        paramMap.put("netType", NetworkUtils.getNetworkName(context));
        return paramMap;
    }

}
