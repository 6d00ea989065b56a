package com.tencent.qgame.component.remote.util;

import android.util.Base64;

import com.tencent.qgame.component.utils.GLog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the upload token, Base64 without line breaks. The key that the upload
 * server shares is a setting: KEY, 16, 24 or 32 bytes of text.
 */
public class AESUtil {
    /**
     * Must be set before aesEncrypt. A null key, or one not 16, 24 or 32 bytes in UTF-8, makes
     * every call return "".
     */
    public static String KEY = null;

    /** The encrypted text, "" when there is no usable key. */
    public static String aesEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 16 ASCII characters give 16 key bytes, which is AES-128.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            GLog.e("AESUtil", "aesEncrypt error:" + e.getMessage());
            return "";
        }
    }
}
