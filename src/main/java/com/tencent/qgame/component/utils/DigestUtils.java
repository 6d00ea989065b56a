/*
 * Hashes text into a fixed-width hex string using the platform's MD5 digest.
 */
package com.tencent.qgame.component.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5Hex(String data) throws UnsupportedEncodingException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            // Signum 1 reads the digest as unsigned, and %032x pads with leading zeros so that a
            // short number still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 must be offered by every Java platform, so this case is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
