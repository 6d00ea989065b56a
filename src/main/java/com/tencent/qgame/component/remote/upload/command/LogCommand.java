/*
 * Log upload request that adds a start time and reports ACTION_UPLOAD_LOG as its action.
 */
package com.tencent.qgame.component.remote.upload.command;

/***
 * 日志类型文件
 */
public class LogCommand extends UploadCommand {

    /***
     * 日志的起始时间,为上传时刻之前的文件生成id
     */
    public long startTime = 0;

    @Override
    public int getAction() {
        return ACTION_UPLOAD_LOG;
    }
}
