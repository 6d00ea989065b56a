/*
 * Counts down days, hours, minutes and seconds in a TextView by posting itself as a Runnable every
 * second. setTimes loads the values, beginRun starts the ticks, and each run call subtracts a
 * second, shows the result and reposts until the total reaches zero or the run flag is cleared.
 */
package com.tencent.pandora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {
	private long mday, mhour, mmin, msecond;// 天，小时，分钟，秒
	private boolean run = false;// 是否启动了

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param times
	 *            　0位为天数　1为小时数　2为分钟数　3秒数　　
	 */
	public void setTimes(long[] times) {
		// The array needs at least four elements, or this throws.
		mday = times[0];
		mhour = times[1];
		mmin = times[2];
		msecond = times[3];

		if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
			this.setText("活动已结束");
			run = true;
		} else {
			run = false;
		}
	}

	// 倒计时计算
	private void ComputeTime() {
		// A second is borrowed from the next unit that is above zero. For example, 1d 0h 0m 0s
		// becomes 0d 23h 59m 59s; at all zeros, the values are clamped back to zero.
		msecond--;
		if (msecond < 0) {
			// 分钟
			if (mmin > 0) {
				mmin--;
				msecond = 59;
			} else if (mhour > 0) {
				// 小时
				mhour--;
				mmin = 59;
				msecond = 59;
			} else if (mday > 0) {
				// 天
				mday--;
				mhour = 23;
				mmin = 59;
				msecond = 59;
			} else {
				mmin = 0;
				mhour = 0;
				msecond = 0;
				mday = 0;
			}

		}
	}

	/**
	 * @return 是否启动
	 */
	public boolean isRun() {
		return run;
	}

	/**
	 * 时间计数器启动
	 */
	public void beginRun() {
		// Removing any pending post first keeps two chains from ticking twice a second.
		this.removeCallbacks(this);
		run = true;
		run();
	}

	/**
	 * 停止启动
	 */
	public void stopRun() {
		run = false;
	}

	@Override
	public void run() {
		if (run) {
			// 计时
			ComputeTime();

			String strTime = mday + "天" + mhour + "时" + mmin + "分" + msecond
					+ "秒";

			// The decrement comes before this check, so starting from 1 second shows the end text
			// on the first tick.
			if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
				stopRun();
				strTime = "活动已结束";
			}

			this.setText(strTime);
			this.postDelayed(this, 1000);
		} else {
			// stopRun only clears the flag, so the next posted run lands here and ends the chain.
			this.removeCallbacks(this);
		}
	}
}
