package com.tencent.qgame.component.utils;

import java.io.File;

public class GameFileUtil {
    /** Deletes the folder and all it holds; a null or missing folder is left alone. */
    public static void deleteFolder(File folder) {
        if (folder == null) {
            return;
        }
        // listFiles gives null for a plain file or an unreadable folder; then only the entry
        // itself is deleted.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        folder.delete();
    }
}
