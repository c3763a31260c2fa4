/*
 * Turns server time stamps and local millisecond times into display text, and compares calendar
 * days. Stamp text in seconds goes through DateUtil, either with its default pattern or with one
 * the caller gives. The millisecond forms build a SimpleDateFormat on the spot, in the default
 * locale and time zone. Most public methods only forward to formatTime or formatDueTime, so
 * changing those two changes every alias, and the day helpers follow the device's local calendar.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.tools.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text for the screens. Server time stamps are seconds since the epoch, given as text or as
 * numbers; "" stands for an empty or unreadable stamp.
 */
public class TimeFormatter {

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(String timeStamp) {
        return DateUtil.getDateByTimeZone(timeStamp);
    }

    public static String formatTime(long timeStamp) {
        // Seconds are turned into their decimal text and sent through the String form, so both
        // forms format alike.
        return formatTime(String.valueOf(timeStamp));
    }

    public static String formatTime(String timeStamp, String pattern) {
        return DateUtil.getDateByTimeZone(timeStamp, pattern);
    }

    /**
     * A refresh time in milliseconds, as "MM-dd HH:mm".
     */
    public static String formatTime(long timeMillis, Context context) {
        // Unlike the String forms this takes milliseconds; a new formatter on each call means no
        // formatter state is shared between threads.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * This and the methods down to formatDate forward unchanged to formatTime with the same
     * arguments; only the name differs.
     */
    public static String formatTimestamp(String timeStamp) {
        return formatTime(timeStamp);
    }

    public static String formatTimestamp(long timeStamp) {
        return formatTime(timeStamp);
    }

    public static String formatTimestamp(String timeStamp, String pattern) {
        return formatTime(timeStamp, pattern);
    }

    public static String formatTimeStamp(String timeStamp) {
        return formatTime(timeStamp);
    }

    public static String formatEpochSeconds(long timeStamp) {
        return formatTime(timeStamp);
    }

    public static String format(String timeStamp) {
        return formatTime(timeStamp);
    }

    public static String getFormattedTime(String timeStamp) {
        return formatTime(timeStamp);
    }

    public static String formatDate(String timeStamp, String pattern) {
        return formatTime(timeStamp, pattern);
    }

    /**
     * Time left until the stamp, as "X天X小时X分", or "已结束" once it has passed.
     */
    public static String formatDueTime(String dueStamp) {
        return DateUtil.getDiffResidueDataTime(dueStamp);
    }

    /**
     * Both this and formatRemainingTime forward unchanged to formatDueTime.
     */
    public static String formatDueTimestamp(String dueStamp) {
        return formatDueTime(dueStamp);
    }

    public static String formatRemainingTime(String dueStamp) {
        return formatDueTime(dueStamp);
    }

    /**
     * A chat message time in milliseconds: "HH:mm" today, "MM-dd HH:mm" this year, else the full
     * date.
     */
    public static String formatMessageTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String pattern;
        // The year is compared first because DAY_OF_YEAR alone would match the same day of another
        // year and print only the time.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }

    /**
     * Today as the number yyyyMMdd, e.g. 20240131.
     */
    public static long getCurrentDate() {
        // The pattern yields only digits, so parsing as a number succeeds, and numeric order
        // matches calendar order.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
    }

    /**
     * Compares the calendar days of two dates: 0 for the same day, negative when the first is
     * earlier.
     */
    public static int compareDates(Date first, Date second) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Fixed-width digits compare as text in calendar order; the result is the difference of
        // the first differing characters, not just -1, 0 or 1.
        return dayFormat.format(first).compareTo(dayFormat.format(second));
    }

    /**
     * Whole calendar days from first to second; 0 on the same day.
     */
    public static int daysBetween(Date first, Date second) {
        Calendar from = Calendar.getInstance();
        from.setTime(first);
        Calendar to = Calendar.getInstance();
        to.setTime(second);
        // Both sides go to local midnight so the hour does not count: 23:00 to 01:00 the next
        // morning gives 1 day.
        for (Calendar c : new Calendar[]{from, to}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding absorbs days of 23 or 25 hours around a clock change: 23 hours gives 0.958,
        // which rounds to 1.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }
}
