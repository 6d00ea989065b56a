/*
 * Common entry for helpers that turn an upload command into a network upload.
 */
package com.tencent.qgame.component.remote.upload;

import com.tencent.qgame.component.remote.upload.command.UploadCommand;

/**
 * Feature:upload文件接口
 */

public interface IUploadHelper {

    void doUpload(UploadCommand command);
}
