/*
 * Stand-in for the outside web view engine's SslError
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: a certificate error,
 * read off android.net.http.SslError.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public class SslError {
    private final android.net.http.SslError mError;

    public SslError(android.net.http.SslError error) {
        mError = error;
    }

    public int getPrimaryError() {
        return mError.getPrimaryError();
    }

    public SslCertificate getCertificate() {
        return mError.getCertificate();
    }
}
