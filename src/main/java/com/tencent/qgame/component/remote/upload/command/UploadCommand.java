/*
 * Base upload request carrying uid, token, upload time, environment and the callback for the
 * result. getAction returns ACTION_NONE here, and each subclass returns its own ACTION_ code to
 * name the kind of request.
 */
package com.tencent.qgame.component.remote.upload.command;

import com.tencent.qgame.component.remote.volleyrequest.IUploadCallback;

/**
 * 上传参数
 */
public class UploadCommand {

    public static final int ENV_RELEASE = 0;

    public static final int ENV_DEBUG = 1;

    public static final int ACTION_NONE = 0;

    public static final int ACTION_UPLOAD_LOG = 1001;

    public static final int ACTION_FEEDBACK = 1002;

    public static final int ACTION_UPLOAD_PHOTO = 1003;

    public String uid = "";

    public String token = "";

    public long uploadTime = 0;

    public int env = ENV_RELEASE;

    public IUploadCallback callback;

    public int getAction() {
        return ACTION_NONE;
    }
}
