/*
 * Maps a non-empty key to a file directly under the app's external cache directory. The File is
 * built lazily on the first getFile call that finds the directory, and each later call returns the
 * same instance. getFile returns null whenever the external cache directory is unavailable.
 */
package com.tencent.qgame.component.utils.storage;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.Configuration;

import java.io.File;

/**
 * 外存中的 cache 文件管理
 * 数据可重建;目录key到文件位置
 *
 */

public class ExternalCacheStorage implements Storage {

    File mFile;
    String mKey;

    public ExternalCacheStorage(String key) {
        if (Checker.isEmpty(key)) {
            throw new IllegalArgumentException("cache key cannot be empty");
        }
        mKey = key;
    }

    @Override
    public File getFile() {
        File mFile;
        File cacheDir = getStorageHome();
        // getExternalCacheDir returns null when external storage is not available, so that case
        // yields null rather than a file.
        if (cacheDir != null) {
            if (this.mFile == null) {
                this.mFile = new File(cacheDir, mKey);
            }
            // Runs on every access; setLastModified has no effect while the file does not exist
            // yet.
            this.mFile.setLastModified(System.currentTimeMillis());
            mFile = this.mFile;
        } else {
            mFile = null;
        }
        return mFile;
    }

    protected File getStorageHome() {
        return Configuration.getInstance().getAppContext().getExternalCacheDir();
    }

}
