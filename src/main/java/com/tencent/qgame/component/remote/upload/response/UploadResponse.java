package com.tencent.qgame.component.remote.upload.response;

/**
 * 上传返回值
 */
public class UploadResponse {
}
