/*
 * Resolves a domain name to IP addresses through the HTTP DNS Resolver and checks that the answer
 * has a usable form. Failed lookups and lookups slower than one second are reported as stat events
 * through DataStatistics. Callers always get an array back; failure gives a one-element array
 * holding an empty string.
 */
package com.tencent.msdk.sdkwrapper.httpdns;

import android.text.TextUtils;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.special.httpdns.Resolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class HttpDnsBridge {

    public static void initHttpDns(){
        MLog.i("Init HttpDns");
        // Must be called after MSDKEnv's currentActivity is set, because its application context
        // is what the resolver gets.
        Resolver.getInstance().init(MSDKEnv.getInstance().currentActivity.getApplicationContext(),"YOUR_HTTPDNS_APP_ID",1000,false);
    }
    /**
     * Never returns null; empty input or an unusable resolver answer both give {""}.
     */
    public static String[] getIpByName(String domainName){
        String [] resultArr = null;

        if (TextUtils.isEmpty(domainName)){
            MLog.e("Error:domainName is empty!");
            return new String[]{""};
        }
        else{
            MLog.w("domainName is ："+domainName);
        }

        // Only the resolver call is timed; the checks and logging before it are not.
        long start = System.currentTimeMillis();
        String ipSet = Resolver.getInstance().getAddrByName(domainName);
        MLog.w("ipSet is ："+ipSet);

        if (isIPSetNotFit(ipSet)){
            MLog.w("Warning:ip set is empty.");

            // A failed lookup is reported as WGhttpdns_ip with no parameters.
            DataStatistics.getInstance().ReportStatEvent(true, "WGhttpdns_ip",null);
            return new String[]{""};
        }
        else{
            long time = System.currentTimeMillis() - start;
            MLog.d("time:"+time+" Ip set is : "+ipSet);
            // A slow lookup still returns its result; for example, 1500 ms is reported as
            // WGhttpdns_time with "time" set to "1500" and the raw ip string.
            if (time > 1000) {
                Map<String,String> params = new HashMap<String,String>();
                params.put("ip", ipSet);
                params.put("time", time+"");

                DataStatistics.getInstance().ReportStatEvent(true, "WGhttpdns_time",params);

            }

            resultArr = ipSet.split(";");
        }
        return resultArr;
    }

    private static String getAddrByName(String domainName){
        StringBuilder ipListStrBuilder = new StringBuilder();
        try {
            InetAddress[] ipAddrs = InetAddress.getAllByName(domainName);

            if (ipAddrs != null && ipAddrs.length != 0) {
                for (InetAddress ipAddr : ipAddrs) {
                    String dnsIp = ipAddr.getHostAddress();
                    ipListStrBuilder.append(dnsIp).append(";");
                }
            }
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        return ipListStrBuilder.toString();
    }

    // the resolver result is unusable if it is empty, does not have exactly two parts, or every part is "0"
    private static boolean isIPSetNotFit(String ipSet){
        boolean isNotFit = true;
        if (TextUtils.isEmpty(ipSet)){
            return isNotFit;
        }
        String[] ipSets = ipSet.split(";");

        if (ipSets.length != 2)
            return isNotFit;

        for (String ips : ipSets) {
            if (!ips.equals("0")){
                isNotFit = false;
            }
        }
        MLog.w("isIPSetNotFit :"+isNotFit);
        return isNotFit;
    }

}
