/*
 * Turns millisecond timestamps into display strings: fixed patterns, a time-or-date short form,
 * and two relative forms built from localized pieces held in string resources. A single lazily
 * created instance is shared. Its constructor stores the context in a static field that every
 * resource lookup reads, and getInstance ignores the context passed on any call after the first.
 * Each call builds a fresh Calendar and, where needed, a fresh SimpleDateFormat in the default
 * time zone, so no formatter state carries over between calls.
 */
package com.lanvalix.community.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanvalix.community.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提供时间转换函数，对时间进行智能化处理
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    private final long HOURS_OF_DAY = 24L;
    private final long MINUTES_OF_HOUR = 60L;
    private final long SECOND_OF_MINUTE = 60L;
    private final long MILLSECOND_OF_SECOND = 1000L;
    /**
     * Derived step by step: 60 × 1000 = 60,000 ms per minute, × 60 = 3,600,000 per hour, × 24 =
     * 86,400,000 per day.
     */
    private final long MILLSECOND_OF_MINUTE = SECOND_OF_MINUTE * MILLSECOND_OF_SECOND;
    private final long MILLSECOND_OF_HOUR = MINUTES_OF_HOUR * MILLSECOND_OF_MINUTE;
    private final long MILLSECOND_OF_DAY = HOURS_OF_DAY * MILLSECOND_OF_HOUR;

    private final String FULL_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Static, and set whenever the constructor runs, which getInstance does only on its first
     * call.
     */
    private static Context mContext;
    private static DateUtils mInstance;

    DateUtils(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is the one kept; contexts passed later have no effect.
     */
    public static DateUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DateUtils(context);
        }
        return mInstance;
    }

    public String getFullTimeString(long targetTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(targetTime);
        Date date = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat(FULL_TIME_FORMAT);// 设置格式
        return df.format(date);
    }

    public String getShortTimeString(long targetTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(targetTime);
        Calendar today = Calendar.getInstance();

        SimpleDateFormat df;
        // Year and day-of-year must both match, so the same calendar day one year earlier shows
        // "MM-dd", not the time.
        if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            df = new SimpleDateFormat("HH:mm");
        } else {
            df = new SimpleDateFormat("MM-dd");
        }
        return df.format(c.getTime());
    }

    /**
     * 根据当前时间判断多久前发表，如“刚刚”，“若干分钟前”，“若干小时前”，“若干天前”，超过一周则显示日期
     *
     * @param targetTime
     *            目标时间
     * @return
     */
    public String getIntelligentDateString2(long targetTime) {
        Calendar timeTarget = Calendar.getInstance();
        timeTarget.setTimeInMillis(targetTime);
        StringBuilder sbBuilder = new StringBuilder();
        Calendar now = Calendar.getInstance();
        // Positive when the target lies in the past. A zero or negative value takes the first
        // branch and prints year, month and day.
        long timeInteval = (now.getTimeInMillis() - timeTarget.getTimeInMillis());
        if (timeInteval <= 0) {// 表明目标时间在当前时间的之后将返回时间格为“年-月-日”
            sbBuilder.append(timeTarget.get(Calendar.YEAR));
            sbBuilder.append(mContext.getString(R.string.str_time_delimiter));
            sbBuilder.append(timeTarget.get(Calendar.MONTH) + 1);
            sbBuilder.append(mContext.getString(R.string.str_time_delimiter));
            sbBuilder.append(timeTarget.get(Calendar.DAY_OF_MONTH));
        } else if (timeInteval > MILLSECOND_OF_DAY * 7) { // 距离当前时间超过一周
            if (now.get(Calendar.YEAR) != timeTarget.get(Calendar.YEAR)) {// 跨年
                sbBuilder.append(timeTarget.get(Calendar.YEAR));
                sbBuilder.append(mContext.getString(R.string.str_time_delimiter));
                sbBuilder.append(timeTarget.get(Calendar.MONTH) + 1);
                sbBuilder.append(mContext.getString(R.string.str_time_delimiter));
                sbBuilder.append(timeTarget.get(Calendar.DAY_OF_MONTH));
            } else {// 未跨年，展示具体的月日
                sbBuilder.append(timeTarget.get(Calendar.MONTH) + 1);
                sbBuilder.append(mContext.getString(R.string.month));
                sbBuilder.append(timeTarget.get(Calendar.DAY_OF_MONTH));
                sbBuilder.append(mContext.getString(R.string.day));
            }
        } else if (timeInteval > MILLSECOND_OF_DAY) {// 距离在当前时间的一周之内，以“***天前”或“***小时前”或“***分钟前”格式展现；
            // Integer division floors, so 3 days 5 hours gives 3. Because the interval is over one
            // day and at most seven, the count runs from 1 to 7.
            long days = timeInteval / MILLSECOND_OF_DAY;
            sbBuilder.append(days);
            sbBuilder.append(mContext.getString(R.string.str_day));
            sbBuilder.append(mContext.getString(R.string.before));
        } else if (timeInteval > MILLSECOND_OF_HOUR) {
            // 90 minutes gives 1. An interval of exactly 24 hours still lands here and prints 24.
            long hours = timeInteval / MILLSECOND_OF_HOUR;
            sbBuilder.append(hours);
            sbBuilder.append(mContext.getString(R.string.str_hour));
            sbBuilder.append(mContext.getString(R.string.before));
        } else if (timeInteval > MILLSECOND_OF_MINUTE) {
            long minutes = timeInteval / MILLSECOND_OF_MINUTE;
            sbBuilder.append(minutes);
            sbBuilder.append(mContext.getString(R.string.str_minute));
            sbBuilder.append(mContext.getString(R.string.before));
        } else if (timeInteval > MILLSECOND_OF_SECOND) {
            sbBuilder.append(mContext.getString(R.string.just_now));
        }
        return sbBuilder.toString();
    }

    /**
     * 同一小时内显示几分钟前/后，当天内显示几小时前/后，当月内显示几天前/后，当年内显示月日；都不是显示年月日
     *
     * @param time
     *            单位：毫秒
     * @return
     */
    public String getIntellegentDateString(long time) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(time);
        StringBuilder sbBuilder = new StringBuilder();
        String postfix;
        // A target equal to now is not "after" now, so it takes the after suffix.
        if (nowCalendar.after(targetCalendar)) {// 以往的时间
            postfix = mContext.getString(R.string.before);
        } else {// 以后的时间
            postfix = mContext.getString(R.string.after);
        }

        // Compares calendar fields, not elapsed time. At 10:05, a target of 09:55 on the same day
        // has a different hour, so this prints 1 hour even though ten minutes passed.
        if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
            if (nowCalendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH)) {
                if (nowCalendar.get(Calendar.DAY_OF_MONTH) == targetCalendar.get(Calendar.DAY_OF_MONTH)) {
                    if (nowCalendar.get(Calendar.HOUR_OF_DAY) == targetCalendar.get(Calendar.HOUR_OF_DAY)) {
                        int minute = Math.abs(targetCalendar.get(Calendar.MINUTE) - nowCalendar.get(Calendar.MINUTE));
                        sbBuilder.append(minute + "");
                        sbBuilder.append(mContext.getString(R.string.str_minute));
                    } else {
                        int hour = Math.abs(targetCalendar.get(Calendar.HOUR_OF_DAY) - nowCalendar.get(Calendar.HOUR_OF_DAY));
                        sbBuilder.append(hour + "");
                        sbBuilder.append(mContext.getString(R.string.str_hour));
                    }
                } else {
                    // Day-of-month difference only; the shared suffix is appended once, below, for
                    // the minute, hour and day cases.
                    int day = Math.abs(targetCalendar.get(Calendar.DAY_OF_MONTH) - nowCalendar.get(Calendar.DAY_OF_MONTH));
                    sbBuilder.append(day + "");
                    sbBuilder.append(mContext.getString(R.string.day));
                }
                sbBuilder.append(postfix);
            } else {
                // Same year but another month: shows the absolute month and day, with no
                // before/after suffix.
                int month = targetCalendar.get(Calendar.MONTH) + 1;
                int date = targetCalendar.get(Calendar.DAY_OF_MONTH);
                sbBuilder.append(month + mContext.getString(R.string.month));
                sbBuilder.append(date + mContext.getString(R.string.day));
            }
        } else {
            int year = targetCalendar.get(Calendar.YEAR);
            int month = targetCalendar.get(Calendar.MONTH) + 1;
            int date = targetCalendar.get(Calendar.DAY_OF_MONTH);
            // Different year: year, 1-based month and day, joined by the delimiter resource, with
            // no suffix.
            sbBuilder.append(year + mContext.getString(R.string.str_time_delimiter) + month + mContext.getString(R.string.str_time_delimiter) + date);
        }
        return sbBuilder.toString();

    }

    /**
     * 获取当前天为星期几
     *
     * @return
     */
    public String getDayOfWeek() {
        String weekStr = "";
        // The week array needs at least seven entries, Sunday first, since Calendar.SUNDAY maps to
        // index 0 and SATURDAY to index 6.
        String[] weekStrs = mContext.getResources().getStringArray(R.array.week);
        int dayOfWeek;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
        case Calendar.SUNDAY:
            weekStr = weekStrs[0];
            break;

        case Calendar.MONDAY:
            weekStr = weekStrs[1];
            break;

        case Calendar.TUESDAY:
            weekStr = weekStrs[2];
            break;
        case Calendar.WEDNESDAY:
            weekStr = weekStrs[3];
            break;
        case Calendar.THURSDAY:
            weekStr = weekStrs[4];
            break;
        case Calendar.FRIDAY:
            weekStr = weekStrs[5];
            break;
        case Calendar.SATURDAY:
            weekStr = weekStrs[6];
            break;
        }

        return weekStr;
    }

}
