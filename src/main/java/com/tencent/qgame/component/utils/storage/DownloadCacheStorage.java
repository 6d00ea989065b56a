/*
 * Points a fixed file name at the system download cache directory; the File is built once in the
 * constructor and never changes.
 */
package com.tencent.qgame.component.utils.storage;

import android.os.Environment;

import java.io.File;

public final class DownloadCacheStorage implements Storage {

    private File mFile;

    public DownloadCacheStorage(String filename) {
        mFile = new File(Environment.getDownloadCacheDirectory(), filename);
    }

    @Override
    public File getFile() {
        return mFile;
    }
}
