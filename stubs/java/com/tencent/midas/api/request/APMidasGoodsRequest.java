/* Stand-in for the payment SDK's goods request (com.tencent.midas): the token fields its callers set. */
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl;
}
