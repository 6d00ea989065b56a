/*
 * Upload failure passed to command callbacks. It carries an error code from the constants below,
 * the server ret and, for photos, decode sample info.
 */
package com.tencent.qgame.component.remote.upload;

import com.tencent.qgame.component.utils.ImageUtil;

public class UploadThrowable extends  Exception {
    public static final int SUCCESS = 0;
    public static final int ERROR_IO_EXCEPTION = -1;
    public static final int ERROR_HTTP_EXCEPTION = -2;
    public static final int ERROR_LOGIC_EXCEPTION = -3;
    public static final int ERROR_AUTH_EXCEPTION = -4;
    public static final int ERROR_HTTP_SERVER_EXCEPTION = -5;
    public static final int ERROR_SERVER_EXCEPTION = -6;
    public static final int ERROR_USER_CANCEL = -7;
    public static final int ERROR_OOM_EXCEPTION = -8;

    public int errCode = 0;
    public String errString = "";
    public String tag = "";
    /**
     * The photo helper fills this only for failures the server reports; it stays 0 otherwise.
     */
    public int ret = 0;//返回错误码
    public ImageUtil.DecodeSampleInfo sampleInfo;

    public UploadThrowable(int code, String msg){
        super(msg);
        errCode = code;
        errString = msg;
    }

    public UploadThrowable(int code, String msg, String t){
        super(msg);
        errCode = code;
        errString = msg;
        tag = t;
    }

    @Override
    public String getMessage() {
        // errString also went to super(msg), so the text appears twice; for example, code -2 and
        // msg "timeout" give "errCode=-2 errStr=timeout tag= timeout".
        return "errCode="+errCode+" errStr="+errString+" tag="+tag+" "+super.getMessage();
    }
}
