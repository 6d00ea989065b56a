/*
 * Stand-in for the outside web view engine's WebResourceRequest
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: a request of a page,
 * read off android.webkit.WebResourceRequest.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
