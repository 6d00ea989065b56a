/*
 * Holds the server's description of a patch library, filled through setters and printed by
 * toString one field per line for logs.
 */
package com.tencent.msdk.sohotfix.model;

/** The patch library that the server offers; -1 or null is unset, rollback 1 means go back to the original. */
public class TargetSoInfo {
    private String soName;
    private String soMD5;
    private String soURL;
    /**
     * Both ints start at -1, so a value that the server answer never set reads as -1 rather than
     * 0.
     */
    private int soVersion = -1;
    private int rollback = -1;

    public String getSoName() {
        return soName;
    }

    public void setSoName(String soName) {
        this.soName = soName;
    }

    public String getSoMD5() {
        return soMD5;
    }

    public void setSoMD5(String soMD5) {
        this.soMD5 = soMD5;
    }

    public String getSoURL() {
        return soURL;
    }

    public void setSoURL(String soURL) {
        this.soURL = soURL;
    }

    public int getSoVersion() {
        return soVersion;
    }

    public void setSoVersion(int soVersion) {
        this.soVersion = soVersion;
    }

    public int getRollback() {
        return rollback;
    }

    public void setRollback(int rollback) {
        this.rollback = rollback;
    }

    @Override
    public String toString() {
        // Null strings print as "null", so a partly filled answer can still be logged.
        return "soName:" + soName + "\nsoMD5:" + soMD5 + "\nsoURL:" + soURL + "\nsoVersion:" + soVersion
                + "\nrollback:" + rollback;
    }
}
