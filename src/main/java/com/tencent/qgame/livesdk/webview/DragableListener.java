/*
 * Lets the user drag a view around by moving it with translation rather than by changing its
 * layout, keeping its scaled, visible bounds inside the given screen size. ACTION_DOWN records the
 * raw pointer position. Each ACTION_MOVE shifts the translation by the change since the last
 * event, clamps any edge that would leave the screen, and then stores the new pointer position.
 */
package com.tencent.qgame.livesdk.webview;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qgame.live.util.LiveLog;

public class DragableListener implements View.OnTouchListener {

    /**
     * Limits for the visible right and bottom edges; the left and top limits are fixed at 0.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Raw pointer position from the previous event, so each move applies only the change since
     * then.
     */
    private int mLastX;
    private int mLastY;

    public DragableListener(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;

                // Visible size after scaling. For example, width 200 at scaleX 0.5 gives 100, so
                // scaleWidth = (200 - 100) / 2 = 50, the gap between the layout edge and the
                // visible edge when the view shrinks about its centre.
                int width = (int) (v.getWidth() * v.getScaleX());
                int height = (int) (v.getHeight() * v.getScaleY());

                int scaleWidth = (v.getWidth() - width) / 2;
                int scaleHeight = (v.getHeight() - height) / 2;

                // Predicted visible edges after this move, computed from the old translation
                // before it is changed below.
                int left = (int) (v.getLeft() + scaleWidth + v.getTranslationX() + dx);
                int top = (int) (v.getTop() + scaleHeight + v.getTranslationY() + dy);
                int right = left + width;
                int bottom = top + height;

                v.setTranslationX(v.getTranslationX() + dx);
                v.setTranslationY(v.getTranslationY() + dy);

                // An out-of-range edge overrides the translation just set, so that edge lands
                // exactly on the limit. For example, getLeft 10 and scaleWidth 50 give translation
                // -60, and the visible left becomes 10 + 50 - 60 = 0.
                if (left < 0) {
                    v.setTranslationX(0 - v.getLeft() - scaleWidth);
                }
                if (right > mScreenWidth) {
                    v.setTranslationX(mScreenWidth - v.getRight() + scaleWidth);
                }
                if (top < 0) {
                    v.setTranslationY(0 - v.getTop() - scaleHeight);
                }
                if (bottom > mScreenHeight) {
                    v.setTranslationY(mScreenHeight - v.getBottom() + scaleHeight);
                }

                v.requestLayout();
                LiveLog.d("BrowserManager", "top ", top, "bottom ", bottom, "left ", left, "right ", right);

                // Stored only after the clamp, so a drag that pushed past an edge does not carry
                // the excess into the next move.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            default:
                break;
        }

        // 返回false，不会截断事件，点击还是可以生效的
        return false;
    }
}
