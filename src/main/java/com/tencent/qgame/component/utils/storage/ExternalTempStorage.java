/*
 * Holds random-named or caller-named temporary files in a ".tmp" subfolder of the external cache
 * directory. It reuses the parent's naming and File caching and changes only the directory.
 * cleanTempFolder removes that whole subfolder.
 */
package com.tencent.qgame.component.utils.storage;

import com.tencent.qgame.component.utils.GameFileUtil;

import java.io.File;

/**
 * 外存中的内存文件
 *
 */

public class ExternalTempStorage extends ExternalRandomStorage {

    public ExternalTempStorage(String prefix, String extName) {
        super(prefix, extName);
    }

    public ExternalTempStorage(String fileName) {
        mName = fileName;
    }

    @Override
    protected File getStorageHome() {
        // 没法从父类调用 super.super.getStorageHome()
        File cache = super.getStorageHome();
        File dir;
        if (cache != null) {
            // The subfolder is created on demand; if it is missing and cannot be made, the result
            // is null, so getFile returns null.
            dir = new File(cache, ".tmp");
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
        } else {
            dir = null;
        }
        return dir;
    }

    /**
     * getStorageHome creates the ".tmp" folder if needed before it is handed to deleteFolder.
     */
    public void cleanTempFolder() {
        GameFileUtil.deleteFolder(getStorageHome());
    }
}
