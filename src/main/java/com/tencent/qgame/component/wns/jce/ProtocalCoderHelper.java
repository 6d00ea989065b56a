/*
 * Decodes a buffer as UTF-8 and returns the value stored under the key, typed by decodeObj. Any
 * exception during decoding or lookup returns null instead of propagating.
 */
package com.tencent.qgame.component.wns.jce;

import com.qq.jce.wup.TafUniPacket;

/**
 * Jce协议的编解码
 */
public class ProtocalCoderHelper {
    public static Object decodePacket(byte[] wupBuffer, String wupKeyName, Object decodeObj, TafUniPacket client) {
        try {
            client.setEncodeName("utf-8");
            client.decode(wupBuffer);
            return client.getByClass(wupKeyName, decodeObj);
        } catch (RuntimeException e) {
            return null;
        } catch (Exception e1) {
            return null;
        }
    }
}
