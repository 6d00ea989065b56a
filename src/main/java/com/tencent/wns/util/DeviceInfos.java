/*
 * Builds and caches an "&"-joined key=value string that describes the device, the network type and
 * the running package. The string has three parts: a head with the device id, model, OS release
 * and SDK level, a middle with the network type, and a tail with storage, screen, vendor, package,
 * ROM and signature values. The head and tail are built on the first call that finds them empty
 * and then reused, while the middle is rebuilt on every call that renews the string. The singleton
 * registers itself with NetworkDash, so each network change rebuilds the cached string with the
 * new network type.
 */
package com.tencent.wns.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.base.Global;
import com.tencent.base.os.Console;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.info.StorageDash;
import com.tencent.base.util.StrUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfos implements NetworkStateListener {
	private static DeviceInfos deviceInfos = new DeviceInfos();

    // 设备信息，展示n,i,m但是不展示u
    private String mSimpleDeviceInfoHead;
    /**
     * Tail part, built once; it includes the output of the getprop command, which runs with a
     * timeout.
     */
    private String mSimpleDeviceInfoTail;
    /**
     * Full cached result: head, then middle, then tail.
     */
    private String mSimpleDeviceInfo;

	private DeviceInfos() {
		mSimpleDeviceInfo = null;
        mSimpleDeviceInfoHead = null;
        mSimpleDeviceInfoTail = null;
        NetworkDash.addListener(this);
	}

    public synchronized static DeviceInfos getInstance() {
        return deviceInfos;
	}

	public synchronized String getSimpleDeviceInfos(boolean renew) {
        // Returns the cached string unless renew is true or nothing has been built yet.
        if(mSimpleDeviceInfo != null && mSimpleDeviceInfo.length() > 0 && !renew){
            return mSimpleDeviceInfo;
        }
        Context ct = Global.getContext();
        if(ct == null){
            // Without a context no part can be built, so the previous value is returned, which is
            // null before the first successful build.
            return mSimpleDeviceInfo;
        }
        WindowManager windowManager = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
        TelephonyManager mTelephonyMgr = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if(windowManager != null && windowManager.getDefaultDisplay() != null){
            // If no display is available, dm keeps its default values and the tail reports zero
            // screen size and density.
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        StringBuilder mSimpleDeviceInfoMid = new StringBuilder();
        if(TextUtils.isEmpty(mSimpleDeviceInfoHead)){
        	StringBuilder sb = new StringBuilder();
            // 设备的唯一标识
            try {
                // getDeviceId can throw, for example without phone-state permission; the value
                // then becomes N/A instead of failing the whole string.
                sb.append("i=").append(mTelephonyMgr.getDeviceId()).append('&');
            } catch (Exception e) {
                sb.append("i=").append("N/A").append('&');
            }

            // 设备型号
            sb.append("m=").append(Build.MODEL).append('&');
            // 操作系统版本
            sb.append("o=").append(Build.VERSION.RELEASE).append('&');
            // SDK Level
            sb.append("a=").append(Build.VERSION.SDK_INT).append('&');
            mSimpleDeviceInfoHead = sb.toString();
        }
        // Network types that the switch does not list, such as no connection, report "wan".
        String netType = "wan";
        NetworkState netState = NetworkDash.getCurrState();
        switch(netState.getType()){
            case MOBILE_2G:
                netType = "2g";
                break;
            case MOBILE_3G:
                netType = "3g";
                break;
            case WIFI:
                netType = "wifi";
                break;
            case ETHERNET:
                netType = "ethernet";
                break;
            case MOBILE_4G:
                netType = "4g";
                break;
        }

        mSimpleDeviceInfoMid.append("n=").append(netType).append('&');

        if(TextUtils.isEmpty(mSimpleDeviceInfoTail)){
        	StringBuilder sb = new StringBuilder();
            // 是否安装了sd卡
            int isCardLoad = StorageDash.hasExternal() ? 1 : 0;
            sb.append("sc=").append(isCardLoad).append('&');

            // 固定为0
            sb.append("sd=").append("0").append('&');

            // 手机屏幕分辨率
            sb.append("p=").append(dm.widthPixels).append('*').append(dm.heightPixels).append('&');

            // 厂商
            sb.append("f=").append(Build.MANUFACTURER).append("&");

            // 屏幕密度
            sb.append("d=").append(dm.density).append("&");

            //包名
            sb.append("pid=").append(Global.getContext().getPackageName()).append("&");

            //rom 信息
            sb.append("rom=").append(getRomInfo()).append("&");

            //签名信息
            sb.append("sig=").append(AppUtil.getSignatureMd5(Global.getApplicationContext(), Global.getPackageName()))
                    .append("&");

            mSimpleDeviceInfoTail = sb.toString();
        }
        // Example result shape: "i=N/A&m=X&o=9&a=28&n=wifi&sc=1&sd=0&p=1080*1920&...&sig=...&",
        // where every field ends with "&".
        mSimpleDeviceInfo = mSimpleDeviceInfoHead + mSimpleDeviceInfoMid.toString() + mSimpleDeviceInfoTail;
		return mSimpleDeviceInfo;
	}


	@Override
	public void onNetworkStateChanged(NetworkState oldState, NetworkState currentState) {
		// Runs on the listener's thread and waits for the lock held by any getSimpleDeviceInfos
		// call in progress.
		getSimpleDeviceInfos(true);
	}

    private String getRomInfo(){
        // Runs the system getprop command with a 1500 ms limit; its output is parsed below.
        String re = Console.execute("getprop",1500L);
        return getRomVersion(re);
    }

    private String getRomVersion( String str){
        if(StrUtils.isTextEmpty(str))
            return "";
        // Matches the ro.build.description line lazily up to its first "]", so only that one value
        // is captured.
        String regBuild = "\\[ro.build.description\\]:\\s*\\[.+?\\]";
        Pattern pattern = Pattern.compile(regBuild);
        Matcher matcher = pattern.matcher(str);
        if(matcher.find()){
            String buildStr = matcher.group(0);
            if(!StrUtils.isTextEmpty(buildStr)){
                // For "[ro.build.description]: [name-user 9 ABC release-keys]" the tokens are
                // "[ro.build.description]:", "[name-user", "9", "ABC" and "release-keys]", so the
                // result is "9,ABC". Fewer than four tokens gives "".
                String[] temp = buildStr.split("\\s+");
                if(temp.length > 3){
                    return temp[2]+","+temp[3];
                }
            }
        }
        return "";
    }

}
