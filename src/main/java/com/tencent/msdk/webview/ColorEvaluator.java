package com.tencent.msdk.webview;

import android.animation.ArgbEvaluator;

/** Blends the browser toolbar's two colours while it shows or hides. */
public class ColorEvaluator extends ArgbEvaluator {
}
