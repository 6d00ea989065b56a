/*
 * Converts formatted date strings to epoch seconds and splits the gap between a given end time and
 * now into days, hours, minutes and seconds. countDown formats the current time with the caller's
 * pattern and parses it back through stringToLong, so both times are cut to that pattern's
 * precision before subtracting. The result is an array laid out as day, hour, minute, second.
 */
package com.tencent.pandora.tool;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerUtils {

	private static TimerUtils instance;

	public static TimerUtils getInstance() {
		if (instance == null) {
			instance = new TimerUtils();
		}
		return instance;
	}

	public Date stringToDate(String strTime, String formatType) throws ParseException {        
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = formatter.parse(strTime);
		return date;
	}

	public long stringToLong(String strTime, String formatType) throws ParseException {
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			// getTime is in milliseconds, so dividing by 1000 gives whole seconds.
			return dateToLong(date) / 1000;
		}
	}

	public long dateToLong(Date date) {
		return date.getTime();
	}

	public long newDateToLong(String formatType) {
		SimpleDateFormat df = new SimpleDateFormat(formatType);
		long netTime = 0;
		try {
			// Round-tripping through the pattern drops fields it lacks; for example, "yyyy-MM-dd"
			// yields midnight today. On a parse failure the method returns 0.
			netTime = stringToLong(df.format(new Date()), formatType);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return netTime;
	}

	/**
	 * 传入时间和当前时间的倒计时
	 * @param overTime 结束时间
	 * @param formatType 时间格式
	 */
	public long[] countDown(String overTime, String formatType) {
		try {
			long[] time = null;
			if (!TextUtils.isEmpty(overTime)) {
				long netTime = newDateToLong(formatType);
				long counDown = stringToLong(overTime, formatType) - netTime;
				long day = 0, hour = 0, min = 0, second = 0;
				// Example: 90061 seconds gives 1 day, leaving 3661; that gives 1 hour, leaving 61;
				// that gives 1 minute, leaving 1 second.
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
				time = new long[4];
				time[0] = day;
				time[1] = hour;
				time[2] = min;
				time[3] = second;
			}
			// Null when overTime is empty, or when parsing throws and the exception is caught
			// below.
			return time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
