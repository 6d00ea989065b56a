package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the live widget's chat list.
 */
public class LinearLayoutManagerEx extends LinearLayoutManager {

    /**
     * Vertical and not reversed, the defaults of this constructor.
     */
    public LinearLayoutManagerEx(Context context) {
        super(context);
    }
}
