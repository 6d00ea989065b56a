/*
 * Reads details of an installed package through PackageManager: the caller's version code and
 * version name, and an MD5 hex digest of a package's signing certificate. Every method swallows
 * all failures and returns 0 or an empty string instead.
 */
package com.tencent.wns.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.base.data.Convert;
import com.tencent.base.util.DataUtils;

public class AppUtil {
    public static int getVersionCode(Context context) {
        // A null context or any failure in the lookup gives 0.
        if (context != null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pi.versionCode;
            } catch (Throwable t) {
            }
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Throwable t) {
        }
        return "";
    }

    public static String getSignatureMd5(Context context, String packageName) {
        try {
            // A null context also ends in the catch below, giving "".
            PackageInfo pki = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if(pki == null || pki.signatures == null || pki.signatures.length<=0)
                return "";

            // Returns the digest of the first non-null signature whose MD5 is computed; later
            // signatures are never read.
            for(Signature sig : pki.signatures){
                if(sig != null){
                    byte[] md5 = DataUtils.bytesToMd5(sig.toByteArray());
                    if (md5 != null) {
                        return Convert.bytesToHexStr(md5);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }
}
