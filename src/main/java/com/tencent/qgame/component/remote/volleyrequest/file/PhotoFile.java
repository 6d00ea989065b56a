/*
 * Decoding happens once, in the constructor. The getters only return what it and the chained
 * setters stored. The name, file name and MIME type stay null until set.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

import android.graphics.Bitmap;

import com.tencent.qgame.component.remote.upload.UploadThrowable;
import com.tencent.qgame.component.utils.ImageUtil;

import java.io.ByteArrayOutputStream;

/**
 * A photo to upload: decoded scaled down (short side towards 720, long side towards 1280) and turned
 * upright, then sent as a JPEG. A file that can't be read or decoded leaves an error code and an
 * empty body.
 */
public class PhotoFile extends UploadFile {
    private String mName;
    private String mFileName;
    private String mMime;
    /**
     * Starts empty so that a failed decode still yields a zero-byte body instead of null.
     */
    private byte[] mContent = new byte[0];
    private ImageUtil.DecodeSampleInfo mSampleInfo;

    public PhotoFile(String path) {
        try {
            ImageUtil.DecodeImage image = ImageUtil.decodePhoto(path, 720, 1280);
            mSampleInfo = image.info;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 90, whatever the source format was.
            image.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            mContent = out.toByteArray();
        } catch (OutOfMemoryError e) {
            err_code = UploadThrowable.ERROR_OOM_EXCEPTION;
            err_string = "decode photo oom";
        } catch (Exception e) {
            err_code = UploadThrowable.ERROR_IO_EXCEPTION;
            err_string = "decode photo error:" + e.getMessage();
        }
    }

    public PhotoFile setName(String name) {
        mName = name;
        return this;
    }

    public PhotoFile setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public PhotoFile setMimeType(String mime) {
        mMime = mime;
        return this;
    }

    /**
     * Null when decoding failed.
     */
    public ImageUtil.DecodeSampleInfo getSampleInfo() {
        return mSampleInfo;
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
        return mContent;
    }

    @Override
    public String getExtrasFormHeader() {
        return "";
    }
}
