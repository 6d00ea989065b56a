/*
 * Supplies a fixed-size upload part for network tests. getFileContent returns a new zero-filled
 * array of the constructor's size on every call, so a size of 1024 sends 1024 zero bytes. Name,
 * file name, MIME type and extra header come from chained setters.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

/**
 * 网络测试文件
 */
public class NetTestFile extends UploadFile {

    private static final String TAG = "NetTestFile";

    /**
     * Defaults to multipart/form-data until setMimeType replaces it.
     */
    private String mMime = "multipart/form-data";

    private String mName;

    private int mSize;

    private String mFileName;

    private String mExtraHeader = "";

    public NetTestFile(int size) {
        this.mSize = size;
    }

    public NetTestFile setName(String name) {
        this.mName = name;
        return this;
    }

    public NetTestFile setFileName(String name) {
        this.mFileName = name;
        return this;
    }

    public NetTestFile setMimeType(String mime) {
        this.mMime = mime;
        return this;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getMime() {
        return mMime;
    }

    @Override
    public byte[] getFileContent() {
         return new byte[mSize];
    }

    @Override
    public String getExtrasFormHeader() {
        return mExtraHeader;
    }

    public NetTestFile setExtrasFormHeader(String extrasFormHeader) {
        mExtraHeader = extrasFormHeader;
        return this;
    }
}
