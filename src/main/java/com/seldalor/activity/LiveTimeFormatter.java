/*
 * Turns a live broadcast's end time, given as a decimal string of epoch seconds, into the time
 * remaining from now. formatRemainingTime builds a styled hours-and-minutes label with the numbers
 * coloured. The other two methods return only the whole hours or only the leftover minutes as
 * text. All three return the same ended text once the end time is not in the future, and throw
 * NumberFormatException if the string is not a valid long.
 */
package com.seldalor.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class LiveTimeFormatter {
    private static final int highlightColor = Color.parseColor("#ff4d6a");

    /**
     * 将直播结束时间戳格式化成距离当前时间的剩余时间
     *
     * @param endTime 时间戳
     * @return 时间
     */
    public static SpannableString formatRemainingTime(String endTime) {// 直播结束时间戳
        long timeNow = System.currentTimeMillis() / 1000;
        SpannableString spannableString;
        long dTime = Long.parseLong(endTime) - timeNow;
        if (dTime <= 0) {
            return new SpannableString("已结束");
        }
        StringBuilder stringBuilder = new StringBuilder("直播剩余:");

        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Example: 3725 seconds left gives hour 1 and minute 2, since 3725 - 3600 = 125 and 125 /
        // 60 = 2.
        long hour = dTime / hh;
        long minute = (dTime - hour * hh) / mi;
        long second = (dTime - hour * hh - minute * mi) / ss;

        int hourIndex = -1;
        int hourSize = -1;
        // The hour part appears only when at least one full hour remains; minutes are always
        // shown, even when they are 0.
        if (hour > 0) {
            stringBuilder.append(hour).append("小时");
            // lastIndexOf finds the hour digits just appended, because they sit at the end of the
            // text so far.
            hourIndex = stringBuilder.toString().lastIndexOf(hour + "");
            hourSize = String.valueOf(hour).length();
        }
        int minuteIndex = stringBuilder.length();
        int minuteSize = String.valueOf(minute).length();
        stringBuilder.append(minute).append("分钟");
        spannableString = new SpannableString(stringBuilder.toString());
        // 点亮小时或分钟
        if (hourIndex > 0 && hourSize > 0) {
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), hourIndex, hourIndex + hourSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (minuteIndex > 0 && minuteSize > 0) {
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), minuteIndex, minuteIndex + minuteSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static String getRemainingHours(String endTime) {// 直播结束时间戳
        long timeNow = System.currentTimeMillis() / 1000;
        long dTime = Long.parseLong(endTime) - timeNow;
        if (dTime <= 0) {
            return "已结束";
        }
        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;
        // Returns whole hours only, so 59 minutes left gives "0".
        long hour = dTime / hh;
        long minute = (dTime - hour * hh) / mi;
        long second = (dTime - hour * hh - minute * mi) / ss;
        String strHour = hour + "";
        return strHour;
    }

    public static String getRemainingMinutes(String endTime) {// 直播结束时间戳
        long timeNow = System.currentTimeMillis() / 1000;
        long dTime = Long.parseLong(endTime) - timeNow;
        if (dTime <= 0) {
            return "已结束";
        }
        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;
        long hour = dTime / hh;
        // Returns the minutes past the whole hours, so 3725 seconds left gives "2".
        long minute = (dTime - hour * hh) / mi;
        long second = (dTime - hour * hh - minute * mi) / ss;
        String strMinute = minute + "";
        return strMinute;
    }
}
