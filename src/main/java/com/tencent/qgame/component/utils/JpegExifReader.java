package com.tencent.qgame.component.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class JpegExifReader {
    /** The image's EXIF orientation tag, ORIENTATION_UNDEFINED when the file has none or can't be read. */
    public static int readOrientation(String path) {
        try {
            // The default covers a readable file without the tag; the catch covers a file that
            // cannot be opened.
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }
}
