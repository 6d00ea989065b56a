/*
 * Extends QGameBridge for Unity games by keeping a 1x1 presentation virtual display named
 * "Unity3D" for the life of the bridge. setup creates it before the parent setup, and tearDown
 * releases it after the parent teardown. It is created only on API 21 or later with an Activity
 * context. It is skipped when a display with that name already exists, and then this instance
 * holds none and release does nothing.
 */
package com.tencent.qgame.livesdk.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tencent.qgame.live.util.LiveLog;

public class Unity3D extends QGameBridge {
    private static final String TAG = "Unity3DBridge";
    /**
     * Null until addVirtualDisplay succeeds, and null again after releaseVirtualDisplay.
     */
    private VirtualDisplay mVirtualDisplay;

    public Unity3D(Context context, String gameId, String wnsId, int screenWidth, int screenHeight,int environment) {
        super(context, gameId, wnsId, screenWidth, screenHeight,environment);
    }

    public Unity3D(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType,int environment) {
        super(context, gameId, wnsId, screenWidth, screenHeight, captureType,environment);
    }

    public Unity3D(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz,int environment) {
        super(context, gameId, wnsId, screenWidth, screenHeight, captureType, sampleRateInHz,environment);
    }

    @Override
    public boolean setup(UserAccountListener userAccountListener) {
        addVirtualDisplay();
        return super.setup(userAccountListener);
    }

    @Override
    public void tearDown(){
        super.tearDown();
        releaseVirtualDisplay();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addVirtualDisplay() {
        // An Activity is needed for its window manager; with any other Context nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mContext instanceof Activity) {
            Activity activity = (Activity)mContext;

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            // Matching by name keeps repeated setup calls, or another instance, from adding a
            // second display.
            for (int i = 0; i < displays.length; i++ ) {
                Display display = displays[i];
                if (display.getName().equals("Unity3D")) {
                    LiveLog.d(TAG, "Unity3D virtual display has exists");
                    return;
                }
            }

            try {
                // No surface is attached; the density is copied from the default display.
                mVirtualDisplay = displayManager.createVirtualDisplay(
                        /*name*/"Unity3D",
                        /*width*/1,
                        /*height*/1,
                        /*densityDpi*/dm.densityDpi,
                        /*surface*/null,
                        /*flags*/DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
                LiveLog.d(TAG, "create Unity3D virtual display");
            } catch (Exception e) {
                LiveLog.d(TAG, "create Unity3D Exception");
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void releaseVirtualDisplay() {
        // Clearing the field makes any further call do nothing.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
            LiveLog.d(TAG, "release Unity3D virtual display");
        }
    }
}
