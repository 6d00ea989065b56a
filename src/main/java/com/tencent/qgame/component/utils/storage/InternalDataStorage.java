/*
 * Maps a non-empty file name to a file in the app's internal files directory. The File is built on
 * the first getFile call and reused afterwards, and it does not update the modified time.
 */
package com.tencent.qgame.component.utils.storage;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.Configuration;

import java.io.File;

/**
 * 数据文件
 *
 */
public class InternalDataStorage implements Storage {

    private File mFile;
    private String mFileName;

    public InternalDataStorage(String fileName) {
        if (Checker.isEmpty(fileName)) {
            throw new IllegalArgumentException("cache key cannot be empty");
        }
        mFileName = fileName;
    }

    @Override
    public File getFile() {
        if (mFile == null) {
            mFile = new File(getStorageHome(), mFileName);
        }
        return mFile;
    }

    protected File getStorageHome() {
        return Configuration.getInstance().getAppContext().getFilesDir();
    }

}
