/*
 * Answers one location request synchronously. It checks for either location permission, picks the
 * most recent last-known fix among the enabled providers, and reverse-geocodes that fix once. It
 * then reports through Lbs.locationFail or Lbs.locationSucceed with the caller's requestSeq.
 * Nothing is cached between calls and no fresh fix is requested, so the result is only as new as
 * the providers' stored positions.
 */
package com.tencent.msdk.lbs;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.permission.PermissionChecker;
import com.tencent.msdk.sdkwrapper.lbs.Lbs;

import java.io.IOException;
import java.util.List;

/**
 * The location library that Lbs reaches by reflection. A request is answered at once through
 * Lbs.locationSucceed with the newest position that an enabled provider knows, named by the
 * Geocoder where it can ("" where it cannot), or through Lbs.locationFail.
 */
public class LbsRefactor {
    /** The user has not granted a location permission. */
    public static final int ERROR_NO_PERMISSION = 1;
    /** No enabled provider knows a position. */
    public static final int ERROR_NO_LOCATION = 2;

    public static void getLocationInfo(int requestSeq) {
        Context context = MSDKEnv.getInstance().application;
        // Either permission is enough; the request fails with ERROR_NO_PERMISSION only when both
        // are missing.
        if (!PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            MLog.w("location permission is not granted");
            Lbs.locationFail(requestSeq, ERROR_NO_PERMISSION);
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // getProviders(true) lists only enabled providers, so a disabled provider's stored fix is
        // never considered.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the largest getTime. Fixes at 1000 and 1500 leave the 1500 one;
            // on a tie the provider listed first stays, because the comparison is strict.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            MLog.w("no location known");
            Lbs.locationFail(requestSeq, ERROR_NO_LOCATION);
            return;
        }
        // These stay "" when there is no geocoder, no match or a failed lookup, so locationSucceed
        // never gets null names.
        String country = "", province = "", city = "";
        try {
            List<Address> addresses = Geocoder.isPresent() ? new Geocoder(context).getFromLocation(
                    newest.getLatitude(), newest.getLongitude(), 1) : null;
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                country = address.getCountryName() == null ? "" : address.getCountryName();
                province = address.getAdminArea() == null ? "" : address.getAdminArea();
                city = address.getLocality() == null ? "" : address.getLocality();
            }
        } catch (IOException e) {
            // A geocoder I/O failure is only logged; the request still succeeds with the
            // coordinates and empty names.
            MLog.w("geocoder failed: " + e);
        }
        Lbs.locationSucceed(requestSeq, newest.getLatitude(), newest.getLongitude(), country, province, city);
    }
}
