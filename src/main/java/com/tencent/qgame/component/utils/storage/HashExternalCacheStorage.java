/*
 * Places a cache entry under the external cache directory at a path made from the MD5 hex of its
 * key, fanned out into two levels of two-character folders. The path is computed once and then
 * kept. Unlike the parent class, getFile does not update the file's modified time.
 */
package com.tencent.qgame.component.utils.storage;

import android.text.TextUtils;

import com.tencent.qgame.component.utils.DigestUtils;
import com.tencent.qgame.component.utils.GLog;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class HashExternalCacheStorage extends ExternalCacheStorage {
    private static String TAG = HashExternalCacheStorage.class.getSimpleName();

    public HashExternalCacheStorage(String key) {
        super(key);
    }

    @Override
    public File getFile() {
        File mFile;
        File dir = getStorageHome();
        if (dir != null) {
            if (this.mFile == null) {
                try {
                    String md5 = DigestUtils.md5Hex(mKey);
                    // If the MD5 hex starts with "3f9a", the path becomes "3f/9a/" followed by the
                    // full hex string, which spreads entries over many small directories.
                    String path = TextUtils.join(File.separator, new String[]{md5.substring(0, 2), md5.substring(2, 4), md5});
                    // Calls getStorageHome again rather than reusing dir.
                    this.mFile = new File(getStorageHome(), path);
                } catch (UnsupportedEncodingException e) {
                    // On failure this.mFile stays null, so this call returns null and the next
                    // call retries the hash.
                    GLog.e(TAG, "Can't calc md5 sum for " + mKey);
                }
            }
            mFile = this.mFile;
        } else {
            mFile = null;
        }
        return mFile;
    }

}
