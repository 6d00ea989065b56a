/*
 * Stand-in for the outside web view engine's GeolocationPermissionsCallback
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: it answers the wrapped
 * android.webkit.GeolocationPermissions.Callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
