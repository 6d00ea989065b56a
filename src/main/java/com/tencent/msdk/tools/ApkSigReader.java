/*
 * Computes an MD5 fingerprint of the app's own signing certificate as a lowercase hex string, read
 * from the installed package info, with helpers for reading jar entry certificates and
 * hex-encoding bytes.
 */
package com.tencent.msdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSigReader {

    /**
     * Returns null when the package info cannot be found and an empty string when MD5 is
     * unavailable; otherwise only the first signature is hashed.
     */
    public static String getSignaturesFromApk(Context context) throws IOException {

        String sig = null;
        // 从已安装包信息读取签名
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return sig;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return sig;
        }
        Signature[] signs = packageInfo.signatures;
        // The bytes are decoded with the platform charset and encoded again before hashing, so the
        // digest covers that round-tripped text rather than the raw signature bytes.
        String sigOrigin = new String(signs[0].toByteArray());
        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            md.update(sigOrigin.getBytes());
            byte[] digestBytes = md.digest();
            sig = HexUtil.bytes2HexStr(digestBytes);

            sig = sig.toLowerCase(Locale.CHINA);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sig = "";
        }

        return sig;

    }

    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        try {
            InputStream is = jarFile.getInputStream(je);
            // The entry must be read to the end before getCertificates returns anything, because
            // JarFile verifies an entry only as its data is consumed; the buffer contents are
            // discarded.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {

            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {

        }
        return null;
    }

    /**
     * Encodes each byte as two lowercase hex digits, high nibble first. For byte 0xAB (-85), (v >>
     * 4) & 0xf gives 10, which maps to 'a', and v & 0xf gives 11, which maps to 'b', producing
     * "ab".
     */
    private static String toCharsString(byte[] sig) {
        final int N = sig.length;
        final int N2 = N * 2;
        char[] text = new char[N2];
        for (int j = 0; j < N; j++) {
            byte v = sig[j];
            int d = (v >> 4) & 0xf;
            text[j * 2] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
            d = v & 0xf;
            text[j * 2 + 1] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
        }
        return new String(text);
    }
}
