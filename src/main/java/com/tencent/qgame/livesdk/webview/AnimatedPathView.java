/*
 * Draws two concentric rounded hexagon outlines, with the inner one scaled to 0.6 and centred, and
 * animates them with dash effects. In progress mode, driven by movePath, each outline is drawn up
 * to a fraction of its length. In looping mode, started by animatePath, a handler calls
 * refreshTimePaint every duration / steps ms, and each call advances step to pick one of the
 * precomputed dash effects so a gap travels around both shapes in opposite directions. The type,
 * taken from the constructor or a styleable attribute, selects the colour, the corner radius and
 * the outer size.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qgame.livesdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public class AnimatedPathView extends View {

  public final static int PULL_TO_REFRESH = 1;
  public final static int BANNER_TO_REFRESH = 2;
  public final static int LOADING_DATA = 3;
  private final static int MESSAGE_ANIMATE_PATH = 1;
  float distance = 0, distance2 = 0;
  Paint mPaint;
  Paint mPaint2;
  Path mPath;
  Path mPath2;
  float mProgress = 0;
  float mPathLength = 0;
  float mPathLength2 = 0;
  /**
   * True while drawing follows mProgress from movePath; animatePath sets it to false, which
   * switches onDraw to the precomputed looping effects.
   */
  Boolean isMove = true;
  float cornerRadius;
  int mStrokeColor;
  float outerWidth;
  float mStrokeWidth;
  float duration;
  /**
   * duration is still 0 when this field is set, so steps is 0 here; init later sets it to duration
   * / 25.
   */
  int steps = (int) (duration / 15);
  int step = 0;
  /**
   * Built in init with steps + 1 entries (indices 0..steps); onDraw picks the entry at index step.
   */
  ArrayList<DashPathEffect> pathEffect = new ArrayList<DashPathEffect>();
  ArrayList<DashPathEffect> pathEffect2 = new ArrayList<DashPathEffect>();
  /**
   * Holds the view only through a weak reference, so queued animation messages do not keep a
   * detached view alive.
   */
  private MyHandler mMainHandler = new MyHandler(this);
  Timer timer;
  long time;

  public AnimatedPathView(Context context, int type) {
    this(context, null, type);
  }

  public AnimatedPathView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AnimatedPathView(Context context, AttributeSet attrs, int type) {
    this(context, attrs, 0, type);
  }

  public float dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel by adding 0.5 and truncating. For example, 4.5 dp at density 3
    // gives 13.5 + 0.5 = 14.
    return (int) (dpValue * scale + 0.5f);
  }

  public AnimatedPathView(Context context, AttributeSet attrs, int defStyle, int type) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedPathView);
    // A positive type attribute from XML overrides the type passed to the constructor; 0 keeps the
    // argument.
    int t = a.getInt(R.styleable.AnimatedPathView_type, 0);
    if (t > 0) {
      type = t;
    }
    a.recycle();
    init(type);
  }

  private void init(int type) {
    duration = 1500;
    // Any type other than these three constants sets none of these values.
    switch (type) {
      case PULL_TO_REFRESH://下拉刷新
        mStrokeColor = 0xFFB2B2BC;
        cornerRadius = dip2px(getContext(), 4.5f);
        outerWidth = dip2px(getContext(), 36);
        mStrokeWidth = dip2px(getContext(), 1);
        break;
      case BANNER_TO_REFRESH://Banner刷新
        mStrokeColor = 0xffffffff;
        cornerRadius = dip2px(getContext(), 5.5f);
        outerWidth = dip2px(getContext(), 36);
        mStrokeWidth = dip2px(getContext(), 1);
        break;
      case LOADING_DATA://正在加载
        //loading框的颜色
        mStrokeColor = 0xFFB2B2BC;
        cornerRadius = dip2px(getContext(), 7);
        outerWidth = dip2px(getContext(), 50);
        // 描边线宽
        mStrokeWidth = dip2px(getContext(), 1);
        break;
    }
    // 1500 / 25 = 60 steps, so each frame lasts 25 ms and one loop takes 1.5 s.
    steps = (int) (duration / 25);
    mPaint = new Paint();
    mPaint.setColor(mStrokeColor);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(mStrokeWidth);
    mPaint.setAntiAlias(true);

    mPaint2 = new Paint();
    mPaint2.setColor(mStrokeColor);
    mPaint2.setStyle(Paint.Style.STROKE);
    mPaint2.setStrokeWidth(mStrokeWidth);
    mPaint2.setAntiAlias(true);

    // The dash arrays below need the path lengths and distance, so setPath must run first.
    setPath();
    setWillNotDraw(false);

    float[] speed = new float[2];
    // Dash pattern: on for 92% of the outline and off for 8% (distance = 0.08), giving a short gap
    // that moves around the shape.
    speed[0] = mPathLength - mPathLength * distance;
    speed[1] = mPathLength * distance;

    float[] speedd = new float[2];
    speedd[0] = mPathLength2 - mPathLength2 * distance;
    speedd[1] = mPathLength2 * distance;
    // The outer phase grows by L / steps per step and the inner phase shrinks by the same amount,
    // so the two gaps travel in opposite directions. With 60 steps the list holds 61 effects.
    for (int i = 0; i <= steps; i++) {
      pathEffect.add(i, new DashPathEffect(speed, (mPathLength / steps) * i));
      pathEffect2.add(i, new DashPathEffect(speedd, -(mPathLength2 / steps) * i));
    }
  }

  public void setStrokeColor(int color) {
    this.mStrokeColor = color;
    mPaint.setColor(mStrokeColor);
    mPaint2.setColor(mStrokeColor);
  }

  public void setCornerRadius(float radius) {
    // Only stores the converted pixel value; the paths change only when setPath runs again, and
    // the dash effects built in init do not change.
    this.cornerRadius = dip2px(getContext(), radius);
  }

  public void setOuterWidth(float width) {
    this.outerWidth = dip2px(getContext(), width);
  }

  public void setPath() {
    distance = 0.08f;//速度
    distance2 = 0.6f * distance;
    mPath = roundedPolygonPath(outerWidth, mStrokeWidth, 6, cornerRadius);
    // The inner hexagon uses 0.6 of the outer size and corner radius.
    mPath2 = roundedPolygonPath(0.6f * outerWidth, mStrokeWidth, 6, 0.6f * cornerRadius);
    PathMeasure pathMeasure = new PathMeasure(mPath, false);
    mPathLength = pathMeasure.getLength();
    Matrix mapMatrix = new Matrix();
    // Shifts the inner shape by (1 - 0.6) / 2 = 0.2 of outerWidth on each axis to centre it. For
    // example, an outer width of 108 px gives a 21.6 px offset.
    mapMatrix.postTranslate(outerWidth * (0.5f - 0.6f / 2), outerWidth * (0.5f - 0.6f / 2));
    mPath2.transform(mapMatrix);
    pathMeasure = new PathMeasure(mPath2, false);
    mPathLength2 = pathMeasure.getLength();
  }


  /**
   * Builds a closed polygon with the given number of sides and rounded corners, where each corner
   * is an arc of radius k = radius * tan(π / sides). It starts on the bottom edge, walks left
   * (angle π) and turns by 2π / sides after each edge. For a hexagon the turn is 60° and tan(30°)
   * ≈ 0.577.
   */
  public Path roundedPolygonPath(float outerSideLength, float strokeWidth, int sides, float radius) {

    Path polygonPath = new Path();
    float rotationAngle = (float) (2 * Math.PI / sides);
    float edgeLength;
    float k = (float) (radius * Math.tan(rotationAngle / 2));
    // 边数不是4的倍数时需调整边长
    if (sides % 4 == 0) {
      edgeLength = (outerSideLength - strokeWidth);
    } else {
      edgeLength = (float) ((outerSideLength - strokeWidth) * Math.tan(rotationAngle / 2) + k / 2);
    }

    // 最外边被截取线的长度
    float innerEdgeLength = (float) (edgeLength * Math.tan(rotationAngle / 2));
    float edgeHalfWidth = (outerSideLength / 2 + innerEdgeLength / 2) - k;

    // 多边形起始位置坐标
    float[] orientation = new float[]{edgeHalfWidth, outerSideLength - (outerSideLength - edgeLength) / 2};
    float tempAngle = (float) Math.PI;
    polygonPath.moveTo(orientation[0], orientation[1]);
    for (int i = 0; i < sides; i++) {
      // Each straight run is shortened by 2k so the corner arcs fit between edges.
      orientation[0] += (innerEdgeLength - 2 * k) * Math.cos(tempAngle);
      orientation[1] += (innerEdgeLength - 2 * k) * Math.sin(tempAngle);
      // 画线
      polygonPath.lineTo(orientation[0], orientation[1]);
      // os is the arc centre, k away from the current point at 90° to the direction of travel.
      float[] os = new float[]{(float) (orientation[0] + k * Math.cos(tempAngle + Math.PI / 2)),
          (float) (orientation[1] + k * Math.sin(tempAngle + Math.PI / 2))};
      // Both angles are in degrees, and sweep - start equals the turn angle: 60° for a hexagon.
      float start = (float) ((tempAngle - Math.PI / 2) * 180 / Math.PI);
      float sweep = (float) ((tempAngle + rotationAngle - Math.PI / 2) * 180 / Math.PI);

      RectF rect = new RectF(os[0] - k, os[1] - k, os[0] + k, os[1] + k);
      polygonPath.arcTo(rect, start, sweep - start);
      // The end of the arc becomes the start of the next edge.
      orientation[0] = (float) (os[0] + k * Math.cos(sweep * Math.PI / 180));
      orientation[1] = (float) (os[1] + k * Math.sin(sweep * Math.PI / 180));
      tempAngle += rotationAngle;
    }
    polygonPath.moveTo(orientation[0], orientation[1]);
    polygonPath.close();


    return polygonPath;
  }


  public void resetPath() {
    // Progress 0 draws nothing and also stops any running loop.
    movePath(0);

  }

  public void movePath(float progress) {
    isMove = true;
    // Removing pending messages stops the loop, and isMove = true lets a later animatePath start
    // it again.
    mMainHandler.removeMessages(MESSAGE_ANIMATE_PATH);
    mProgress = progress < 0 ? 0 : progress;
    mProgress = mProgress > 1 ? 1 : mProgress;
    // step is synchronised with the progress, so a loop started afterwards begins at the matching
    // dash offset.
    step = (int) (mProgress * steps);
    this.postInvalidate();
  }

  public void refreshTimePaint() {
    mProgress += 1f / steps;
    // step wraps to 0 after steps - 1, so the last effect (index steps) is shown only when
    // movePath sets progress to 1.
    step++;
    if (mProgress > 1) {
      mProgress = 0;
    }
    if (step > steps - 1) {
      step = 0;
    }
    // Reschedules itself, so the loop keeps running until movePath removes the pending message or
    // the view is garbage collected.
    mMainHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_PATH, (long) (duration / steps));
    this.postInvalidate();
  }

  public void animatePath() {
    // The guard stops a second loop from being scheduled while one is already running.
    if (isMove) {
      mMainHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_PATH, (long) (duration / steps));
      isMove = false;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!isMove) {
      mPaint.setPathEffect(pathEffect.get(step));
      mPaint2.setPathEffect(pathEffect2.get(step));
      canvas.save();
      canvas.translate(getPaddingLeft(), getPaddingTop());
      canvas.drawPath(mPath, mPaint);
      canvas.drawPath(mPath2, mPaint2);
      canvas.restore();
    } else {
      // With intervals [L, L], the outer phase -(L - pL) shows the last p of the outline and the
      // inner phase L - pL shows the first p. For example, at p = 0.25 the outer shape draws its
      // final quarter and the inner shape its first quarter.
      PathEffect effect = new DashPathEffect(new float[]{mPathLength, mPathLength}, -(mPathLength - mPathLength * mProgress));
      mPaint.setPathEffect(effect);
      PathEffect effect2 = new DashPathEffect(new float[]{mPathLength2, mPathLength2}, mPathLength2 - mPathLength2 * mProgress);
      mPaint2.setPathEffect(effect2);
      canvas.save();
      canvas.translate(getPaddingLeft(), getPaddingTop());
      canvas.drawPath(mPath, mPaint);
      canvas.drawPath(mPath2, mPaint2);
      canvas.restore();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(widthMeasureSpec);

    // The view has no intrinsic size, so a wrap_content (AT_MOST) spec throws instead of
    // measuring.
    if (widthMode == MeasureSpec.AT_MOST) {
      throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
    }
    if (heightMode == MeasureSpec.AT_MOST) {
      throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
    }

    setMeasuredDimension(width, height);
  }

  static class MyHandler extends Handler {
    WeakReference<AnimatedPathView> mViewReference;

    MyHandler(AnimatedPathView view) {
      mViewReference = new WeakReference<AnimatedPathView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_ANIMATE_PATH:
          AnimatedPathView view = mViewReference.get();
          if (view != null) {
            // Does nothing once the view has been collected, which ends the loop.
            view.refreshTimePaint();
          }
          break;
        default:
          break;
      }
    }

  }
}
