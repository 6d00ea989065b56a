/* Stand-in for the payment SDK's net query request (com.tencent.midas): the query kind its caller sets. */
package com.tencent.midas.api.request;

public class APMidasNetRequest extends APMidasBaseRequest {
    public static final String NET_REQ_MP = "mp";
    public String reqType;
}
