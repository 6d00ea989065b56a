package com.tencent.qgame.component.webview.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The full-screen frame that a page's video plays in.
 */
public class VideoContainer extends FrameLayout {
    /**
     * Only the context constructor, so it is made in code; layout inflation needs the (Context,
     * AttributeSet) one.
     */
    public VideoContainer(Context context) {
        super(context);
    }
}
