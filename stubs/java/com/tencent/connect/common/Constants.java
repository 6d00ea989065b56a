/* Stand-in for the QQ open SDK's constants (com.tencent.connect): the sign-in option keys its callers use. */
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "key_qrcode";
    public static final String KEY_RESTORE_LANDSCAPE = "key_restore_landscape";
}
