package com.tencent.qgame.component.webview.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.qgame.component.webview.utils.ImmersiveUtils;

/**
 * The tint of a translucent status bar: a view of the bar's height at the top of the activity's window, in
 * mStatusBarColor (-1 when the caller gave none), and the bar's dark icons.
 */
public class SystemBarCompact {
    public int mStatusBarColor;
    private final Activity mActivity;
    private final boolean mTranslucent;
    private View mStatusBarTintView;

    public SystemBarCompact(Activity activity, boolean translucent, int color) {
        mActivity = activity;
        mTranslucent = translucent;
        mStatusBarColor = color;
    }

    /** Puts the tint view at the top of the window, once, in the colour given. */
    public void init() {
        Window window = mActivity.getWindow();
        if (mTranslucent) {
            // With a translucent bar the content draws under it, so the tint view is what gives
            // the bar its colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Only the first call adds the view; calling init again just reapplies the colour. A
        // status bar height of 0 gives an invisible view.
        if (mStatusBarTintView == null) {
            mStatusBarTintView = new View(mActivity);
            ((ViewGroup) window.getDecorView()).addView(mStatusBarTintView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ImmersiveUtils.getStatusBarHeight(mActivity), Gravity.TOP));
        }
        // Applies a colour set before init, which could only be stored then.
        setStatusBarColor(mStatusBarColor);
    }

    public View getStatusBarTintView() {
        return mStatusBarTintView;
    }

    public void setStatusBarColor(int color) {
        mStatusBarColor = color;
        // Before init there is no view; the colour waits in mStatusBarColor.
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    /** Dark status bar icons (for a light tint), or the light ones again. */
    public void setStatusBarDarkMode(boolean dark) {
        View decor = mActivity.getWindow().getDecorView();
        // Reads the current flags so that only the light status bar bit changes and the other
        // system UI flags stay. The flag has effect from API 23 on.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
