/*
 * Supplies a decoded image as an upload part. The constructor decodes the path into a Bitmap
 * through ImageUtil, and getFileContent re-encodes that bitmap as JPEG at quality 100 on every
 * call. Name, file name, MIME type and extra form header are set through chained setters and
 * returned exactly as given.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.ImageUtil;

import java.io.ByteArrayOutputStream;

/**
 * 上传图片
 */
public class ImageFile extends UploadFile {

    private static final String TAG = "ImageFile";

    private Bitmap mBitmap;

    private String mName;

    private String mMime;

    private String mFileName;

    /**
     * Starts empty rather than null, so getExtrasFormHeader returns empty text until a header is
     * set.
     */
    private String mExtraHeader = "";

    /**
     * An empty or null path skips decoding. Decode failures, including OutOfMemoryError, are only
     * logged and leave mBitmap null, so getFileContent then returns an empty array.
     */
    public ImageFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                mBitmap = ImageUtil.decodeImage(path);
            } catch (OutOfMemoryError error) {
                GLog.i(TAG, "ImageFile decode oom");
            } catch (Exception e) {
                GLog.i(TAG, "ImageFile decode error");
                e.printStackTrace();
            }
        }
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
        return getStringImage(mBitmap);
    }

    public ImageFile setName(String name) {
        this.mName = name;
        return this;
    }

    public ImageFile setFileName(String name) {
        this.mFileName = name;
        return this;
    }

    public ImageFile setMimeType(String mime) {
        this.mMime = mime;
        return this;
    }

    //对图片进行压缩
    private byte[] getStringImage(Bitmap bmp) {
        // Starts as an empty array, so a null bitmap yields zero bytes instead of null.
        byte[] imgBytes = new byte[0];
        if (bmp == null) {
            GLog.i(TAG, "getStringImage bitmap = null");
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imgBytes = baos.toByteArray();
        }
        return imgBytes;
    }

    @Override
    public String getExtrasFormHeader() {
        return mExtraHeader;
    }

    public ImageFile setExtrasFormHeader(String extrasFormHeader) {
        mExtraHeader = extrasFormHeader;
        return this;
    }
}
