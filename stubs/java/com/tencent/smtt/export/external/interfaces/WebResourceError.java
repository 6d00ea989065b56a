/*
 * Stand-in for the outside web view engine's WebResourceError
 * (com.tencent.smtt.export.external.interfaces), which no registry serves: a load's error, read off
 * android.webkit.WebResourceError.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
