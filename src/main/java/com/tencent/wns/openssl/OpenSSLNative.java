/*
 * Produces an elliptic-curve key pair and then derives a shared secret from a peer's public key.
 * The class is set up once, when it loads: devices on SDK 14 or newer use the platform's Java EC
 * and ECDH providers, and older devices load a native library and call into it. On the Java path,
 * generatePubKeyPro must run before generatePriKeyPro, because the private key it keeps is what
 * the key agreement uses. Errors on the Java path are logged, and the method returns null.
 */
package com.tencent.wns.openssl;

import android.os.Build;

import com.tencent.base.os.Native;
import com.tencent.wns.debug.WnsLog;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

public class OpenSSLNative {
    private static final String TAG = "OpenSSLNative";
    /**
     * Set only for SDKs below 14 and never reset, so it picks the same path for every instance.
     */
    private static boolean useOpenssl = false;
    private long pkey;
    /**
     * Stays null until generatePubKeyPro succeeds on the Java path; if agreement runs first, the
     * resulting exception is caught and the method returns null.
     */
    private PrivateKey privateKey;

    /**
     * Becomes true only after native_init returns on the older-SDK path, so on SDK 14 and above it
     * stays false.
     */
    private static volatile boolean loaded = false;

    public static native void native_init();

    private native void release();

    private native byte[] generatePubKey(String licence);

    private native byte[] generatePriKey(byte[] pubKey, String licence);

    private static void loadNativeLib(){
        try {
            final int ver = Build.VERSION.SDK_INT;
            // SDK 14及以上直接使用Java EC算法
            if (ver >= 14){
                WnsLog.d(TAG, "use java EC Algorithm. Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            }else{
                // 低版本使用openssl加密
                useOpenssl = true;
                // The packaged library is tried first; System.loadLibrary is tried only if that
                // fails and Native asks for a 64-bit retry.
                boolean bLoadResult  = Native.prepareLibForBuildAndLoad("wns_en", "wnslib");
                if(!bLoadResult)
                {
                    String userCpuAbi = android.os.Build.CPU_ABI;
                    
                    if( Native.needTryToLoad64bitSo()){
                        try{
                            System.loadLibrary("wns_en");
                            WnsLog.d(TAG, "try to load 64 bit wns_en so succ.");
                        }
                        catch( java.lang.UnsatisfiedLinkError err){
                            // The failure is only logged here; if no library was loaded,
                            // native_init below throws, and the catch leaves loaded false.
                            WnsLog.e(TAG, "try to load 64 bit wns_en so fail,plz check proj/libs/" + userCpuAbi + "/libwns_en.so file exist or not." + err);
                        }
                    }
                }
                else
                {
                    WnsLog.d(TAG, "try to 32 bit wns_en succ.");
                }
                
                native_init();
                
                loaded = true;
            }
        } catch (Throwable e) {
            WnsLog.e(TAG, "load wns_en failed", e);
            loaded = false;
        }
    }

    static {
        loadNativeLib();
    }

    public static boolean isLoaded() {
        // A failed load at class init is retried on each call; on SDK 14 and above this only
        // repeats the log line.
        if(!loaded){
            loadNativeLib();
        }
        return loaded;
    }

    public void finalize(){
        WnsLog.d(TAG, "finalize");
        // Native state is released only on the OpenSSL path.
        if(useOpenssl) {
            release();
        }

    }

    public byte[] generatePubKeyPro(String licence) {
        byte[] pubKey = null;
        if (useOpenssl) {
            if(isLoaded()){
                pubKey = generatePubKey(licence);
            }
        } else {
            try {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
                // The peer must use a key on the same 256-bit curve, or the agreement fails.
                keyGen.initialize(256, new SecureRandom()); // 256 bits or 384 bits, 521bits

                KeyPair keyPair = keyGen.generateKeyPair();

                privateKey = keyPair.getPrivate();
                PublicKey publicKey = keyPair.getPublic();

                // The X.509 SubjectPublicKeyInfo encoding, which is the same form
                // generatePriKeyPro expects from the peer.
                pubKey = publicKey.getEncoded();
            } catch (NoSuchAlgorithmException e) {
                WnsLog.e(TAG, "generatePubKeyPro, NoSuchAlgorithmException", e);
            } catch (Exception e) {
                WnsLog.e(TAG, "generatePriKeyPro, Exception", e);
            }
        }

        WnsLog.d(TAG, "get pubKey, size = " + ((pubKey == null) ? 0 :pubKey.length));

        return pubKey;
    }

    public byte[] generatePriKeyPro(byte[] pubKey, String licence) {
        byte[] sharedKey = null;
        if (useOpenssl) {
            if(isLoaded()){
                sharedKey = generatePriKey(pubKey, licence);
            }

        } else {

            try {
                KeyFactory senderKeyFactory = KeyFactory.getInstance("EC");

                // A peer key in any other encoding raises InvalidKeySpecException, which is
                // logged, and the method returns null.
                X509EncodedKeySpec x509ks = new X509EncodedKeySpec(pubKey);
                PublicKey senderPublicKey = senderKeyFactory.generatePublic(x509ks);

                KeyAgreement senderKeyAgreement = KeyAgreement.getInstance("ECDH");
                // Uses the key from the most recent generatePubKeyPro call, so generating a new
                // pair in between gives a different secret.
                senderKeyAgreement.init(privateKey);
                senderKeyAgreement.doPhase(senderPublicKey, true);

                // The raw ECDH secret (32 bytes for a 256-bit curve), returned without hashing.
                sharedKey = senderKeyAgreement.generateSecret();

            } catch (InvalidKeySpecException e) {
                WnsLog.e(TAG, "generatePriKeyPro, InvalidKeySpecException", e);
            } catch (InvalidKeyException e) {
                WnsLog.e(TAG, "generatePriKeyPro, InvalidKeyException", e);
            } catch (NoSuchAlgorithmException e) {
                WnsLog.e(TAG, "generatePriKeyPro, NoSuchAlgorithmException", e);
            } catch (Exception e) {
                WnsLog.e(TAG, "generatePriKeyPro, Exception", e);
            }
        }

        WnsLog.d(TAG, "get sharedKey, size = " + ((sharedKey == null) ? 0 :sharedKey.length));

        return sharedKey;
    }


}
