/*
 * Maps a non-empty key to a file in the app's internal cache directory. The File is built on the
 * first getFile call and kept. Every access stamps the current time as its modified time.
 */
package com.tencent.qgame.component.utils.storage;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.Configuration;
import com.tencent.qgame.component.utils.GameFileUtil;

import java.io.File;

/**
 * cache 文件管理
 * 数据可重建;目录key到文件位置
 *
 */

public class InternalCacheStorage implements Storage {
    File mFile;
    String mKey;

    public InternalCacheStorage(String key) {
        if (Checker.isEmpty(key)) {
            throw new IllegalArgumentException("Cache key cannot be empty");
        }
        mKey = key;
    }

    @Override
    public File getFile() {
        if (mFile == null) {
            mFile = new File(getStorageHome(), mKey);
        }
        // setLastModified has no effect until the file exists on disk.
        mFile.setLastModified(System.currentTimeMillis());
        return mFile;
    }

    protected File getStorageHome() {
        return Configuration.getInstance().getAppContext().getCacheDir();
    }

    /**
     * Deletes the entire internal cache directory, not only this key's file, so every other entry
     * stored there is removed too.
     */
    public void cleanTempFolder(){
        GameFileUtil.deleteFolder(getStorageHome());
    }
}
