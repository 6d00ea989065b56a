/*
 * Stand-in for the payment SDK's result (com.tencent.midas): the fields that the callbacks and the native
 * layer read. Result codes as the callers read them: 0 paid, 2 cancelled, -1 failed, 3 bad parameters.
 */
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode = -1;
    public String resultMsg = "";
    public int realSaveNum;
    public int payChannel = -1;
    public int payState = -1;
    public int provideState = -1;
    public String extendInfo = "";
}
