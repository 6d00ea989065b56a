package com.tencent.pandora.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener how it scrolls: TOUCH_SCROLL while a finger drags
 * it, then, on the handler that its owner sets, FLING every 50 ms while it runs on after the finger
 * lifts and IDLE once it has stopped.
 */
public class HorizontalScrollViews extends HorizontalScrollView {

	public enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}

	public interface ScrollViewListener {
		void onScrollChanged(ScrollType scrollType);
	}

	private Handler mHandler;
	private ScrollViewListener mListener;
	private int mLastX;
	/**
	 * Compares scrollX 50 ms apart. No change sends IDLE and stops the checks; any change sends
	 * FLING and checks again.
	 */
	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() == mLastX) {
				mListener.onScrollChanged(ScrollType.IDLE);
			} else {
				mLastX = getScrollX();
				mListener.onScrollChanged(ScrollType.FLING);
				mHandler.postDelayed(this, 50);
			}
		}
	};

	public HorizontalScrollViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setOnScrollStateChangedListener(ScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without both a handler and a listener, no states are reported.
		if (mHandler != null && mListener != null) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// A new drag cancels a pending check, so IDLE or FLING can't arrive during
				// TOUCH_SCROLL.
				mHandler.removeCallbacks(mCheck);
				mListener.onScrollChanged(ScrollType.TOUCH_SCROLL);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// The position at lift-off is the baseline for the first comparison.
				mLastX = getScrollX();
				mHandler.postDelayed(mCheck, 50);
			}
		}
		return super.onTouchEvent(ev);
	}
}
