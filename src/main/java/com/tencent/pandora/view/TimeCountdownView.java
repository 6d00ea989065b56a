/*
 * Displays the time left until an end time as a prefix, two-digit day, hour, minute and second
 * values with their unit labels, and a suffix; once nothing remains it shows the end text instead.
 * setEndTime stores the end time and renders right away using CurrentTimeTask's current time.
 * Later update calls from a CurrentTimeTask observable re-render with the time they carry, and the
 * difference is read as seconds. The colors apply to the prefix, labels and suffix but not the
 * digits. When a callback name is set, the text is left untouched and the padded values plus this
 * view go to that global Lua function instead.
 */
package com.tencent.pandora.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.pandora.tool.CurrentTimeTask;
import com.tencent.pandora.tool.TransferLua;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("NewApi")
public class TimeCountdownView extends TextView implements Observer {
	/**
	 * 距离结束时间
	 */
	private long overTime;
	/**
	 * 前缀
	 */
	private String dayAfter = "";
	
	/**
	 * 天标示
	 */
	private String dayString = "天";
	/**
	 * 时标示
	 */
	private String hourString = "时";
	
	/**
	 * 分标示
	 */
	private String minString = "分";
	/**
	 * 秒
	 */
	private String mseString = "秒";
	/**
	 * 后缀
	 */
	private String mesLater = "";
	
	/**
	 * Color for the prefix, unit labels and suffix; 0 means plain text.
	 */
	private int joinerColor = 0;
	/**
	 * 结束颜色
	 */
	private int endColor = 0;
	/**
	 * 倒计时结束显示
	 */
	private String jieshuString = "活动已结束";
	/**
	 * 回调函数,为后期获取剩余时间
	 */
	private String functionName = "";

	public TimeCountdownView(Context context) {
		super(context);
	}

	public TimeCountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置结束显示字段
	 * @param endText
	 */
	public void setEndString(String endText){
		jieshuString = endText;
	}

	/**
	 * 设置结束时间
	 * 
	 * @param over
	 */
	public void setEndTime(long over) {
		overTime = over;
		countDown(over, CurrentTimeTask.getInstance().getNowTime());
	}

	/**
	 * 设置倒计时文字显示,前缀加日天时分秒+时间差+后缀
	 * 
	 * @param dayAfter
	 */

	public void setTimersString(String dayAfter, String dayString, String hourString, String minString,
								String mseString, String mesLater) {
		// An empty label removes that unit and its number from the text. For example, an empty
		// dayString shows only hours, minutes and seconds, and the hour value still leaves out
		// whole days.
		this.dayAfter = dayAfter;
		this.dayString = dayString;
		this.hourString = hourString;
		this.minString = minString;
		this.mesLater = mesLater;
		this.mseString = mseString;
	}

	/**
	 * 设置显示颜色
	 * @param color
	 */
	public void setColor(int color) {
		try {
			// A color of 0 is ignored, so once a color is set it cannot be cleared back to plain
			// text through this method.
			if ((color != 0) && (color != joinerColor)) {
				joinerColor = color;
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * 设置结束后显示颜色
	 * @param endTextColor
	 */
	public void setEndColor(int endTextColor) {
		try {
			if ((endTextColor != 0) && (endTextColor != endColor)) {
				endColor = endTextColor;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 设置回调函数
	 * 
	 * @param function
	 */
	public void setCallBackFunction(String function) {
		functionName = function;
	}

	/**
	 * 根据结束时间和当前时间计算天时分秒
	 * 
	 * @param overTime
	 */
	private void countDown(long overTime, long netTime) {
		try {
			long day = 0, hour = 0, min = 0, second = 0;
			// A past end time renders as all zeros, which setData shows as the end text, or passes
			// on as "00" values to the callback.
			if (overTime < netTime) {
				setData(day, hour, min, second);
				return;
			}
			long counDown = overTime - netTime;
			// Example: 3725 seconds is under a day and gives 1 hour, leaving 125; that gives 2
			// minutes, leaving 5 seconds.
			if (counDown >= 60 * 60 * 24) {
				day = counDown / (60 * 60 * 24);
				counDown -= day * (60 * 60 * 24);
			}
			if (counDown >= 60 * 60) {
				hour = counDown / (60 * 60);
				counDown -= hour * (60 * 60);
			}
			if (counDown >= 60) {
				min = counDown / (60);
				counDown -= min * (60);
			}
			second = counDown;
			setData(day, hour, min, second);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			if (observable instanceof CurrentTimeTask) {
				// data must be a Long; any other type throws ClassCastException, which is caught
				// below.
				if (data != null && data.toString().length() > 0) {
					long currentTime = (Long) data;
					countDown(overTime, currentTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置显示文本
	 * @param dayds 天
	 * @param hours 小时
	 * @param mins 分
	 * @param seconds 秒
	 */
	private void setData(long dayds, long hours, long mins, long seconds) {
		try {
			String day = dayds + "";
			String hour = hours + "";
			String min = mins + "";
			String second = seconds + "";
			// Single digits are padded, so 5 becomes "05"; values of 10 or more keep all their
			// digits.
			if (dayds < 10) {
				day = 0 + "" + dayds;
			}
			if (hours < 10) {
				hour = 0 + "" + hours;
			}
			if (mins < 10) {
				min = 0 + "" + mins;
			}
			if (seconds < 10) {
				second = 0 + "" + seconds;
			}
			if (TextUtils.isEmpty(functionName)) {
				// A gap of exactly zero, when now equals the end time, also shows the end text.
				if ((dayds == 0) && (hours == 0) && (mins == 0) && (seconds == 0)) {
					String strTime=jieshuString;
					if (endColor!=0) {
						SpannableString spanString = new SpannableString(strTime);
						spanString.setSpan(new ForegroundColorSpan(endColor), 0, strTime.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						setText(spanString);
					} else {
						setText(strTime);
					}

				} else {
					StringBuilder sb = new StringBuilder();
					sb.append(dayAfter);
					if (!TextUtils.isEmpty(dayString)) {
						sb.append(day);
						sb.append(dayString);
					}

					if (!TextUtils.isEmpty(hourString)) {
						sb.append(hour);
						sb.append(hourString);
					}
					if (!TextUtils.isEmpty(minString)) {
						sb.append(min);
						sb.append(minString);
					}
					if (!TextUtils.isEmpty(mseString)) {
						sb.append(second);
						sb.append(mseString);
					}
					if (!TextUtils.isEmpty(mesLater)) {
						sb.append(mesLater);
					}
					String strTime = sb.toString();
					if (joinerColor!=0) {
						SpannableString spanString = new SpannableString(strTime);
						if (!dayAfter.isEmpty()) {
							spanString.setSpan(new ForegroundColorSpan(joinerColor), 0, dayAfter.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (!TextUtils.isEmpty(dayString)) {
							// indexOf finds each label's first occurrence in the built string and
							// places the span there.
							spanString.setSpan(new ForegroundColorSpan(joinerColor), strTime.indexOf(dayString),
									strTime.indexOf(dayString) + dayString.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						if (!TextUtils.isEmpty(hourString)) {
							spanString.setSpan(new ForegroundColorSpan(joinerColor), strTime.indexOf(hourString),
									strTime.indexOf(hourString) + hourString.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (!TextUtils.isEmpty(minString)) {
							spanString.setSpan(new ForegroundColorSpan(joinerColor), strTime.indexOf(minString),
									strTime.indexOf(minString) + minString.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (!TextUtils.isEmpty(mseString)) {
							spanString.setSpan(new ForegroundColorSpan(joinerColor), strTime.indexOf(mseString),
									strTime.indexOf(mseString) + mseString.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (!TextUtils.isEmpty(mesLater)) {
							spanString.setSpan(new ForegroundColorSpan(joinerColor), strTime.indexOf(mesLater),
									strTime.indexOf(mesLater) + mesLater.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						setText(spanString);	
					} else {
						setText(strTime);
					}
					 
				}
			} else {
				// Clears the Lua stack and fetches the global; if it is not a function, nothing is
				// shown or called.
				TransferLua.state.setTop(0);
				TransferLua.state.getGlobal(functionName);
				if (TransferLua.state.isFunction(-1)) {
					// Fetches debug.traceback and moves it below the function, giving the stack
					// traceback, function. After four strings and this view are pushed, the
					// handler sits at index -7 for a pcall with 5 arguments and no results.
					TransferLua.state.getGlobal("debug");
					TransferLua.state.getField(-1, "traceback");
					TransferLua.state.remove(-2);
					TransferLua.state.insert(-2);
					TransferLua.state.pushString(day);
					TransferLua.state.pushString(hour);
					TransferLua.state.pushString(min);
					TransferLua.state.pushString(second);
					TransferLua.state.pushJavaObject(this);
					TransferLua.state.pcall(5, 0, -7);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
