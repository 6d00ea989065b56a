/*
 * Plain holder for the identity of the native library in use, filled through setters and printed
 * by toString one field per line for logs.
 */
package com.tencent.msdk.sohotfix.model;

import java.util.Arrays;

/** The native library in use, as the hotfix reports it to the server; -1 or null is unknown. */
public class CurrentSoInfo {
    private String defaultSoMD5;
    private String soMD5;
    /**
     * -1 is the unset value here, while the String and array fields start as null.
     */
    private int soVersionCode = -1;
    private String[] soABI;
    private String msdkVersion;

    public String getDefaultSoMD5() {
        return defaultSoMD5;
    }

    public void setDefaultSoMD5(String defaultSoMD5) {
        this.defaultSoMD5 = defaultSoMD5;
    }

    public String getSoMD5() {
        return soMD5;
    }

    public void setSoMD5(String soMD5) {
        this.soMD5 = soMD5;
    }

    public int getSoVersionCode() {
        return soVersionCode;
    }

    public void setSoVersionCode(int soVersionCode) {
        this.soVersionCode = soVersionCode;
    }

    public String[] getSoABI() {
        return soABI;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getSoABI and
     * toString.
     */
    public void setSoABI(String[] soABI) {
        this.soABI = soABI;
    }

    public String getMsdkVersion() {
        return msdkVersion;
    }

    public void setMsdkVersion(String msdkVersion) {
        this.msdkVersion = msdkVersion;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the ABIs as [a, b] and prints a null array as "null" instead of
        // throwing.
        return "defaultSoMD5:" + defaultSoMD5 + "\nsoMD5:" + soMD5 + "\nsoVersionCode:" + soVersionCode
                + "\nsoABI:" + Arrays.toString(soABI) + "\nmsdkVersion:" + msdkVersion;
    }
}
