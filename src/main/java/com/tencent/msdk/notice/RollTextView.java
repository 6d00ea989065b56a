package com.tencent.msdk.notice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The banner's text line: once started, it draws its text moving from the right edge to the
 * left, one step a frame, and starts again from the right when the text has left the view.
 */
public class RollTextView extends TextView {
	/**
	 * Pixels moved per frame; at 60 frames a second that is 120 pixels a second.
	 */
	private static final float STEP = 2f;

	private boolean isStarting = false;
	private String text = "";
	private Paint paint;
	private float textLength = 0f;
	private float viewWidth = 0f;
	private float y = 0f;
	/** How far the text has moved from the right edge. */
	private float step = 0f;

	public RollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Measures the current text; the view is as wide as the screen until it is laid out. */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText().toString();
		textLength = paint.measureText(text);
		// getWidth is 0 before layout, so the screen width stands in. A later layout does not
		// change it unless init runs again.
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			viewWidth = dm.widthPixels;
		}
		// Places the baseline one text size below the top padding.
		y = getTextSize() + getPaddingTop();
		step = 0f;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before init there is no paint, so plain TextView drawing is used.
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawText(text, viewWidth - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += STEP;
		// Wraps once the text's right end has passed the left edge. With width 1080 and text 300
		// wide, step passes 1380 on frame 691.
		if (step > viewWidth + textLength) {
			step = 0f;
		}
		// Asks for the next frame, so once started the text keeps moving for as long as the view
		// is drawn.
		invalidate();
	}
}
