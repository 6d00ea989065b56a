// Stand-in for the base library's Convert (outside code, not in the tree): big-endian number and
// byte conversions, hex and IPv4 text, as the WNS frame code calls them.
package com.tencent.base.data;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Convert {
    public static byte[] intToBytes(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static byte[] shortToBytes(short v) {
        return new byte[] {(byte) (v >>> 8), (byte) v};
    }

    public static byte[] longToBytes(long v) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--, v >>>= 8) b[i] = (byte) v;
        return b;
    }

    public static int bytesToInt(byte[] b) { return bytesToInt(b, 0); }

    public static int bytesToInt(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
    }

    public static int bytesToUshort(byte[] b) { return (b[0] & 0xff) << 8 | (b[1] & 0xff); }

    public static long bytesToLong(byte[] b) {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | (b[i] & 0xff);
        return v;
    }

    public static String bytesToASCIIString(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.US_ASCII);
    }

    public static String bytesToASCIIString(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.US_ASCII);
    }

    public static String bytesToHexStr(byte[] b) {
        if (b == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    public static byte[] hexStrToBytes(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static boolean compare(byte[] a, byte[] b) { return Arrays.equals(a, b); }

    public static int strToInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Dotted IPv4 text to its 4 bytes; text that is not dotted IPv4 gives 4 zero bytes. */
    public static byte[] strToIPv4(String ip) {
        byte[] b = new byte[4];
        String[] p = ip == null ? new String[0] : ip.split("\\.");
        if (p.length == 4) for (int i = 0; i < 4; i++) b[i] = (byte) strToInt(p[i], 0);
        return b;
    }

    public static String IPv4ToStr(byte[] b) {
        return (b[0] & 0xff) + "." + (b[1] & 0xff) + "." + (b[2] & 0xff) + "." + (b[3] & 0xff);
    }

    /** The int's bytes as dotted IPv4 text, lowest byte first. */
    public static String intToIPv4_Reverse(int v) {
        return (v & 0xff) + "." + (v >>> 8 & 0xff) + "." + (v >>> 16 & 0xff) + "." + (v >>> 24 & 0xff);
    }

    public static byte[] readByte(InputStream in, int len) throws IOException {
        byte[] b = new byte[len];
        readBytes(in, b, 0, len);
        return b;
    }

    public static void readBytes(InputStream in, byte[] b, int off, int len) throws IOException {
        int n;
        for (int got = 0; got < len; got += n) {
            if ((n = in.read(b, off + got, len - got)) < 0) throw new IOException("end of stream");
        }
    }
}
