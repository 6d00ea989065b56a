package com.tencent.msdk.pf;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/** Reads the channel of an APK that is signed with the first scheme: it is the zip comment. */
public class ApkExternalInfoTool {
    /** The channel, or null when the APK has no comment. */
    public static String readChannelId(File apk) throws IOException {
        // The zip is closed on every path. Whitespace is trimmed, so a comment of spaces only
        // gives "".
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? null : comment.trim();
        }
    }
}
