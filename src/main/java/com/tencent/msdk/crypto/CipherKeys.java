package com.tencent.msdk.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Turns a key text into the 16 key bytes that XteaCipher takes. */
public class CipherKeys {
    /** The text's UTF-8 bytes, cut or padded with zeros to 16. */
    public static byte[] toKeyBytes(String key) {
        return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
    }
}
