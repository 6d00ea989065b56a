/*
 * Accumulates multipart form-data text. Each appendForm call writes a delimiter, a
 * Content-Disposition line naming the field, a blank line, the value and a CRLF. The boundary
 * given to the constructor is used unless a call passes its own. The starting text lets one
 * builder continue another's output, as FeedbackFile does with LogFile's header.
 */
package com.tencent.qgame.component.remote.volleyrequest;

/**
 * 表单
 */
public class FormStringBuilder {

    private String mBoundary = "";

    private StringBuilder mSb;

    public FormStringBuilder() {
        this(null);
    }

    public FormStringBuilder(String sb) {
        this(sb, null);
    }

    public FormStringBuilder(String sb, String boundary) {
        if (sb != null) {
            mSb = new StringBuilder(sb);
        } else {
            mSb = new StringBuilder();
        }

        if (boundary != null) {
            mBoundary = boundary;
        }
    }

    public String toString() {
        return mSb == null ? "" : mSb.toString();
    }


    /**
     * Null strings are skipped here, while appendForm would write a null key or value as the text
     * null.
     */
    public FormStringBuilder append(String str) {
        if (mSb == null) {
            mSb = new StringBuilder();
        }
        if (str != null) {
            mSb.append(str);
        }
        return this;
    }

    public FormStringBuilder appendForm(String key, String value) {
        return appendForm(key, value, null);
    }

    public FormStringBuilder appendForm(String key, int value) {
        return appendForm(key, value, null);
    }

    /**
     * For key "uid", value "42" and boundary "B", this appends --B, CRLF, Content-Disposition:
     * form-data; name="uid", CRLF, CRLF, 42, CRLF.
     */
    public FormStringBuilder appendForm(String key, String value, String boundary) {
        if (mSb == null) {
            mSb = new StringBuilder();
        }
        if (boundary == null) {
            mSb.append("--").append(mBoundary);
        } else {
            mSb.append("--").append(boundary);
        }
        mSb.append("\r\n");
        mSb.append("Content-Disposition: form-data; name=\"").append(key).append("\"");
        mSb.append("\r\n");
        mSb.append("\r\n");
        mSb.append(value);
        mSb.append("\r\n");
        return this;
    }

    public FormStringBuilder appendForm(String key, int value, String boundary) {
        return appendForm(key, String.valueOf(value), boundary);
    }

}
