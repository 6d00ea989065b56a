/*
 * Holds the outcome of WNS calls as mutable holders: the code that fills a result sets the codes,
 * the message and, for logins, the uid and an extra object through setters, and callers read them
 * back through the IWnsResult interfaces. getWnsSubCode returns the stored internal code
 * unchanged, while getWnsCode passes it through WnsError.convertToMainErrorCode on each call.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.client.inte.IWnsResult;

/**
 * WNS获取信息接口的返回封装.
 */
public final class WnsResult {
    public static class WnsBaseResult implements IWnsResult.IWnsBaseResult {

        /**
         * Stays 0 until setWnsCode is called, and both getWnsSubCode and getWnsCode read from it.
         */
        private int wnsCode;
        private int bizCode;
        private String errMsg;

        /**
         * Wns内部错误码
         * 
         * @param code
         */
        public void setWnsCode(int code) {
            wnsCode = code;
        }

        /**
         * 业务错误码
         * 
         * @param bizCode
         */
        public void setBizCode(int bizCode) {
            this.bizCode = bizCode;
        }

        /**
         * 详细错误信息
         * 
         * @param errMsg
         */
        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        @Override
        public int getWnsSubCode() {
            return wnsCode;
        }

        @Override
        public int getBizCode() {
            return bizCode;
        }

        @Override
        public String getErrMsg() {
            return errMsg;
        }

        @Override
        public int getWnsCode() {
            // 内部错误码转换为主错误码
            return WnsError.convertToMainErrorCode(wnsCode);
        }

    }

    /**
     * 登录返回结果。
     */
    public static final class WnsLoginResult extends WnsBaseResult implements IWnsResult.IWnsLoginResult {

        private String uid;
        /**
         * Untyped payload returned exactly as set, so callers must know its runtime type before
         * casting it.
         */
        private Object extra;

        /**
         * 返回用户的uid
         * 
         * @param uid
         */
        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * extra
         * 
         * @param extra
         */
        public void setExtra(Object extra) {
            this.extra = extra;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public Object getExtra() {
            return extra;
        }

    }


}
