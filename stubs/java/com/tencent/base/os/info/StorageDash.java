// Stand-in for the base library's StorageDash (outside code, not in the tree).
package com.tencent.base.os.info;

import android.os.Environment;

public final class StorageDash {
    public static boolean hasExternal() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
