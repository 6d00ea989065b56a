/*
 * Mutable HTTP request description read by WnsClient.sendHttpRequest, where any method other than
 * POST is sent as GET.
 */
package com.tencent.qgame.component.wns;

import java.util.HashMap;

public class HttpRequestMsg {

    public static final String HTTP_METHOD_GET = "GET";

    public static final String HTTP_METHOD_POST = "POST";

    public String url;

    public String method = HTTP_METHOD_GET;

    public int timeout = 15 * 1000;

    public String contentCharset = "UTF-8";

    public HashMap<String, String> requestPropertys = new HashMap<>();

}
