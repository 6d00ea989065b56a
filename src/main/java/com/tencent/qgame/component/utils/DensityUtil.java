/*
 * Converts dp to pixels by the display density: 10 dp at density 2.0 gives 20 px.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
