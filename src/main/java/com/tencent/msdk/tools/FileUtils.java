package com.tencent.msdk.tools;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The app's own folder on external storage, or its internal files folder when there is none. */
    public static File getAppExternalRootDir(Context context) {
        // Null when external storage is not available; the internal files folder is used then.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Deletes a file, or a folder with all it holds; true when nothing of it is left. */
    public static boolean delFiles(File file) {
        // listFiles gives null for a plain file, so a file goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFiles(child);
            }
        }
        // Also true when the file was already gone. If a child could not be deleted, the folder
        // delete fails too.
        return file.delete() || !file.exists();
    }
}
