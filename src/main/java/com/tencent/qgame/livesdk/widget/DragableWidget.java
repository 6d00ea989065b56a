/*
 * Base for a floating overlay window that the user can drag around the screen. The constructor
 * prepares top-left-anchored window parameters, and subclasses supply show, hide, pause and
 * resume. onInterceptTouchEvent records each down point and takes over the gesture once a move
 * passes 20 px. onTouch then moves the window by each raw delta, clamps it to the screen and
 * records the new position. On release, a move of more than 10 px from the down point is consumed
 * so it is not treated as a tap. ViewInfo and its evaluator interpolate position and size for
 * subclass animations.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class DragableWidget extends RelativeLayout implements View.OnTouchListener {

  /**
   * Status codes for subclasses: closed, folded and unfolded.
   */
  protected interface WidgetStatus {
    int CLOSE_UP = 0; //关闭
    int FOLDED = 1;   //折叠
    int UNFOLDED = 2; //展开
  }

  protected Context mContext;
  protected WindowManager mWindowManager;
  /**
   * Window parameters for adding the widget. Left-top gravity makes x and y offsets from the
   * screen's top-left corner.
   */
  protected WindowManager.LayoutParams mParams;
  protected int mScreenWidth = 0;
  protected int mScreenHeight = 0;

  /**
   * Window position after the last drag step; -1 until the first move.
   */
  protected int mLastX = -1;
  protected int mLastY = -1;

  public DragableWidget(Context context) {
    this(context, null);
  }

  public DragableWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DragableWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    mParams = new WindowManager.LayoutParams();
    // Not focusable and not touch-modal, so touches outside the window go to the windows behind it
    // and the keyboard focus stays there. From API 26 an app's window over others must be an
    // application overlay; a toast window is refused there.
    mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
    mParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
    mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
        WindowManager.LayoutParams.FLAG_FULLSCREEN;
    mParams.gravity = Gravity.LEFT | Gravity.TOP;

    // The widget listens to its own touches, so dragging it moves the whole window.
    setOnTouchListener(this);
  }

  protected abstract void show();

  protected abstract void hide();

  protected abstract void pause();

  protected abstract void resume();

  protected static class ViewInfo {
    public int x;
    public int y;
    public int height;
    public int width;

    public ViewInfo(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.height = height;
      this.width = width;
    }
  }

  /**
   * Interpolates position and size linearly and truncates to int; from x 0 to x 100 at fraction
   * 0.25 the result is x 25.
   */
  protected class ViewInfoEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
      ViewInfo startInfo = (ViewInfo) startValue;
      ViewInfo endInfo = (ViewInfo) endValue;
      int x = (int) (startInfo.x + (endInfo.x - startInfo.x) * fraction);
      int y = (int) (startInfo.y + (endInfo.y - startInfo.y) * fraction);
      int width = (int) (startInfo.width + (endInfo.width - startInfo.width) * fraction);
      int height = (int) (startInfo.height + (endInfo.height - startInfo.height) * fraction);
      ViewInfo viewinfo = new ViewInfo(x, y, width, height);
      return viewinfo;
    }
  }

  /**
   * Raw screen coordinates. The down point decides tap versus drag, and the last touch point gives
   * each move's delta.
   */
  private int mDownX;
  private int mDownY;
  private int mLastTouchX;
  private int mLastTouchY;

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean consume = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Requires the widget to have been added through WindowManager, so that its layout params
        // are window params.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.x += x - mLastTouchX;
        params.y += y - mLastTouchY;
        // Screen size is read once, on the first move.
        if (mScreenWidth == 0 || mScreenHeight == 0) {
          mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
          mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        params.x = adjustViewParams(params.x, params.width, mScreenWidth);
        params.y = adjustViewParams(params.y, params.height, mScreenHeight);
        mWindowManager.updateViewLayout(this, params);
        mLastX = params.x;
        mLastY = params.y;
        mLastTouchX = x;
        mLastTouchY = y;
        consume = false;
        break;
      case MotionEvent.ACTION_UP:
        int upX = (int) event.getRawX();
        int upY = (int) event.getRawY();
        // Returning true when the finger moved more than 10 px from the down point keeps the
        // view's own click handling from treating a drag as a tap.
        if (Math.abs(upX - mDownX) > 10 || Math.abs(upY - mDownY) > 10) {
          consume = true;
        }
        break;
    }
    return consume;
  }

  /**
   * Clamps a window coordinate into the range 0 to maxv minus param. With maxv 720 and width 100,
   * 700 becomes 620 and -5 becomes 0.
   */
  private int adjustViewParams(int coord, int param, int maxv) {
    int newv = coord;
    if (coord < 1) {
      newv = 0;
    } else if (coord + param > maxv) {
      newv = maxv - param;
    }
    return newv;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      // Each down records the start point, giving onTouch a base for its first delta even though
      // its own down case does nothing.
      case MotionEvent.ACTION_DOWN:
        mDownX = (int) event.getRawX();
        mDownY = (int) event.getRawY();
        mLastTouchX = (int) event.getRawX();
        mLastTouchY = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // A move of more than 20 px takes the gesture from child views, after which moves reach
        // onTouch as drags. Smaller moves leave taps to the children.
        if (Math.abs(x - mLastTouchX) > 20 || Math.abs(y - mLastTouchY) > 20) {
          return true;
        }
        break;
    }
    return super.onInterceptTouchEvent(event);
  }
}
