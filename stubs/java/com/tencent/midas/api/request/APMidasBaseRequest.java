/*
 * Stand-in for the payment SDK's request base (com.tencent.midas): the fields that every request type's
 * callers set. mpInfo carries the currency-page options of the game and net requests.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
    public String reserv;
    public int resId;
    public boolean isCanChange;
    public final MPInfo mpInfo = new MPInfo();

    public static class MPInfo {
        public String payChannel;
        public String discountType;
        public String discountUrl;
        public String drmInfo;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " offerId=" + offerId + " saveValue=" + saveValue;
    }
}
