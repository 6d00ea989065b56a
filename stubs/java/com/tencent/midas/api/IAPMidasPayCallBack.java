/* Stand-in for the payment SDK's pay callback (com.tencent.midas), as its implementers declare it. */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
