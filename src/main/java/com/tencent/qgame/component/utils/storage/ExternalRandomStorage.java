/*
 * Names a file in the external cache directory with a UUID so that separate instances do not
 * collide. getFile builds and keeps the File on its first successful call.
 * toHashExternalCacheStorage then moves that file under a key-derived hashed path and hands back
 * storage for the new location. Subclasses can change the directory by overriding getStorageHome,
 * or set mName themselves through the package-private constructor.
 */
package com.tencent.qgame.component.utils.storage;

import com.tencent.qgame.component.utils.Configuration;

import java.io.File;
import java.util.UUID;

/**
 * 外存中的内存文件
 *
 */

public class ExternalRandomStorage implements Storage {

    protected File mFile;
    protected String mName;

    /**
     * Leaves mName null, so a subclass using this constructor must assign mName before getFile is
     * called.
     */
    ExternalRandomStorage() {
    }

    public ExternalRandomStorage(String prefix, String extName) {
        // For example, prefix "img" and extName "jpg" give "img_" + a random UUID + ".jpg".
        mName = prefix + "_" + UUID.randomUUID().toString() + "." + extName;
    }

    @Override
    public File getFile() {
        File mFile;
        File dir = getStorageHome();
        if (dir != null) {
            if (this.mFile == null) {
                this.mFile = new File(dir, mName);
            }
            mFile = this.mFile;
        } else {
            mFile = null;
        }
        return mFile;
    }

    /**
     * Moves the file held in mFile, as set by an earlier getFile call, to the hashed location for
     * hashKey. It creates any missing parent directories first. Returns null if the target path
     * cannot be built or the rename fails.
     */
    public HashExternalCacheStorage toHashExternalCacheStorage(String hashKey) {
        HashExternalCacheStorage cacheFile = new HashExternalCacheStorage(hashKey);
        File file = cacheFile.getFile();
        if (file != null) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            boolean ret = mFile.renameTo(file);
            if (!ret) {
                cacheFile = null;
            }
        } else {
            cacheFile = null;
        }

        return cacheFile;
    }

    protected File getStorageHome() {
        return Configuration.getInstance().getAppContext().getExternalCacheDir();
    }

}
