/* Stand-in for the payment SDK's subscription request (com.tencent.midas): a monthly one with a product. */
package com.tencent.midas.api.request;

public class APMidasSubscribeRequest extends APMidasMonthRequest {
    public String productId;
}
