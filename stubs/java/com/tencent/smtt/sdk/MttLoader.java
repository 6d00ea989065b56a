/*
 * Stand-in for the outside web view engine's MttLoader (com.tencent.smtt.sdk), which no registry
 * serves. loadUrl hands the URL to a browser app: 0 when one opens it, 4 when none is installed.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class MttLoader {
    public static int loadUrl(Context context, String url, HashMap<String, String> extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return 4;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }
}
