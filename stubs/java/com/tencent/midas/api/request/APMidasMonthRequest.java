/* Stand-in for the payment SDK's monthly service request (com.tencent.midas): the fields its callers set. */
package com.tencent.midas.api.request;

public class APMidasMonthRequest extends APMidasBaseRequest {
    public String serviceCode;
    public String serviceName;
    public String remark;
    public int serviceType;
    public boolean autoPay;
}
