/*
 * Groups the upload error codes into two sets. Req codes in the 10000 range are decided on the
 * client before a request is sent, with 0 for success. Ret codes in the 302500 range are the ones
 * the server returns.
 */
package com.tencent.qgame.component.remote.volleyrequest;

/**
 * 错误码信息
 */
public class ErrorCode {

    // 在上传请求之前就返回的错误码，各个平台错误码统一，具体的定义见下文
    public interface Req {
        public static final int SUCCESS = 0;

        /***
         * IO异常导致的无法进行上传
         */
        public static final int IO_EXCEPTION = 10001;

        /***
         * 请求参数无效
         */
        public static final int PARAM_INVALID = 10002;

        /***
         * 无法找到可用的网络
         */
        public static final int NETWORK_ERROR = 10003;

    }

    // 服务端返回错误码
    public interface Ret {

        /***
         * 请求参数无效
         */
        public static final int PARAM_INVALID = 302500;

        /***
         * 不允许上传
         */
        public static final int NOT_ALLOW_UPLOAD = 302501;

        /***
         * android：文件保存失败
         */
        public static final int SAVE_FILE_FAILED = 302502;
    }

}
