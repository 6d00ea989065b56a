package com.tencent.qgame.component.remote.volleyrequest.file;

/**
 * One file part of a multipart upload, with the extra form parts sent beside it. err_code and
 * err_string tell why the file could not be made (0 when it could).
 */
public abstract class UploadFile {
    /**
     * Set by subclasses while they build the content, so read it only after getFileContent.
     */
    public int err_code = 0;

    public String err_string = "";

    public abstract String getName();

    public abstract String getFileName();

    public abstract String getMime();

    public abstract byte[] getFileContent();

    /**
     * Text written just before this file's own boundary line, or "" when there is none.
     */
    public abstract String getExtrasFormHeader();
}
