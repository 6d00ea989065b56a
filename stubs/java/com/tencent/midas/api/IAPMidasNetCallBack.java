/* Stand-in for the payment SDK's net query callback (com.tencent.midas), as PayHelper implements it. */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
    void MidasNetStop(String resid);

    void MidasNetError(String resType, int errorCode, String errorInfo);

    void MidasNetFinish(String resid, String resInfo);
}
