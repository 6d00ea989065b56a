/*
 * Computes MD5 digests of byte arrays and of files; files are streamed in 8 KB chunks and the
 * digest is returned as hex through HexUtil.
 */
package com.tencent.msdk.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static byte[] encode(byte[] data) {
        return digest().digest(data);
    }

    /** The file's MD5 as hex, or null when it cannot be read. */
    public static String encodeFile2HexStr(String path) {
        // Each call gets a fresh MessageDigest, because an instance holds state and is not meant
        // to be shared between threads.
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            Logger.w("md5 of " + path + " failed: " + e);
            // A read error partway through the file also returns null, not a digest of the part
            // that was read.
            return null;
        }
        return HexUtil.bytes2HexStr(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm that every Java platform must provide, so this checked exception
            // is turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
