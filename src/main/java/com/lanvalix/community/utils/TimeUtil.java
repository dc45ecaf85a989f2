/*
 * Converts times between milliseconds, formatted strings and yyyyMMdd integers, and counts the
 * hours and days between moments.
 */
package com.lanvalix.community.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 * <p>The "int date" methods take dates stored as yyyyMMdd numbers, e.g. 20240131.
 */
public class TimeUtil {

	private static final long MILLIS_OF_HOUR = 60L * 60 * 1000;
	private static final long MILLIS_OF_DAY = 24L * MILLIS_OF_HOUR;

	/**
	 * Whole hours from time (ms) until now.
	 */
	public static int getGapHourNumber(long time) {
		// Integer division truncates: a time 90 minutes ago gives 1, and a future time gives 0 or
		// less.
		return (int) ((System.currentTimeMillis() - time) / MILLIS_OF_HOUR);
	}

	/**
	 * time (ms) in the given SimpleDateFormat pattern.
	 */
	public static String convertLongToFormatString(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 20240131 gives "2024年01月31日".
	 */
	public static String convertToDate(int date) {
		// date / 100 % 100 picks the month: 20240131 / 100 is 202401, leaving 1; Locale.US keeps
		// the digits ASCII.
		return String.format(Locale.US, "%04d年%02d月%02d日", date / 10000, date / 100 % 100, date % 100);
	}

	/**
	 * 20240131 gives "2024-01-31".
	 */
	public static String convertToDateNew(int date) {
		return String.format(Locale.US, "%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
	}

	/**
	 * 20240131 gives "2024".
	 */
	public static String convertToDateReturnYear(int date) {
		return String.valueOf(date / 10000);
	}

	/**
	 * Calendar days from d1 to d2 (negative when d2 is earlier); the time of day is ignored.
	 */
	public static int getDaysBetween(Calendar d1, Calendar d2) {
		// Only clones are changed, so the callers' calendars keep their time of day.
		Calendar start = dayStart(d1);
		Calendar end = dayStart(d2);
		// Rounding absorbs the hour a daylight-saving change adds or removes.
		return (int) Math.round((double) (end.getTimeInMillis() - start.getTimeInMillis()) / MILLIS_OF_DAY);
	}

	private static Calendar dayStart(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
}
