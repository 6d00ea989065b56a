package com.tencent.special.httpdns.base.network;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5) over hex text with the account's key, for the HTTP DNS query and reply. An empty
 * key leaves the text as it is.
 */
public final class Crypto {

    public static String encrypt(String text, String key) throws Exception {
        if (TextUtils.isEmpty(key)) return text;
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Two lowercase hex digits per byte, so the result is twice the cipher length; byte -1
            // gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String decrypt(String hex, String key) throws Exception {
        if (TextUtils.isEmpty(key)) return hex;
        // Each pair of hex digits is one byte; an odd trailing digit is left out.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // With a wrong key or altered text, doFinal throws, usually over the PKCS5 padding.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes go in as the DES key, with no hashing.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher;
    }
}
