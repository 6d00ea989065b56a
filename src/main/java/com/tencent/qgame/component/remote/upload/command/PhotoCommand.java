/*
 * Photo upload request that adds a path and cookies and reports ACTION_UPLOAD_PHOTO as its action.
 */
package com.tencent.qgame.component.remote.upload.command;

/**
 * 自拍图片文件
 */
public class PhotoCommand extends UploadCommand {

    public String path = "";

    public String cookies = "";

    @Override
    public int getAction() {
        return ACTION_UPLOAD_PHOTO;
    }
}
