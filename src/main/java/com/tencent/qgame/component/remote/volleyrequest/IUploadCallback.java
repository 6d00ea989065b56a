/*
 * Receives the outcome of an upload: onSuccess with an UploadResponse, or onError with an
 * UploadThrowable.
 */
package com.tencent.qgame.component.remote.volleyrequest;

import com.tencent.qgame.component.remote.upload.UploadThrowable;
import com.tencent.qgame.component.remote.upload.response.UploadResponse;

/***
 * 上传回调
 * */
public interface IUploadCallback {

    void onSuccess(UploadResponse response);

    void onError(UploadThrowable error);
}
