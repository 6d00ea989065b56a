/*
 * Cryptor whose method code and key come from the caller. It runs cryptor over the whole buffer
 * with the value of getKey at each call and returns null for null input.
 */
package com.tencent.wns.util.crypt;

import oicq.wns_sdk.tools.cryptor;

public class WNSCryptor extends Cryptor {

    public WNSCryptor(byte enctype, byte[] skey) {
        super(enctype, skey);
    }

    @Override
    public byte[] encrypt(byte[] in) {
        if (in == null)
            return null;
        // The key is passed as-is, with no fallback or resizing to 16 bytes.
        return cryptor.encrypt(in, 0, in.length, this.getKey());
    }

    @Override
    public byte[] decrypt(byte[] in) {
        if (in == null)
            return null;
        return cryptor.decrypt(in, 0, in.length, this.getKey());
    }
}
