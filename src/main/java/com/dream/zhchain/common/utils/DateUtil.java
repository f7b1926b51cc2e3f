package com.dream.zhchain.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting, and the relative times shown in lists.
 */
public class DateUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Parses the text with the pattern; null when the text is null or does not match.
     */
    public static Date string2Date(String str, String format) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats the date with the pattern, e.g. "M-d" gives "3-7"; "" for a null date.
     */
    public static String date2String(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * The date as "yyyy-MM-dd HH:mm", e.g. "2018-03-07 08:30".
     */
    public static String date2yyyyMMddHHmm(Date date) {
        return date2String(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * How long ago the date was: "刚刚" under a minute, "5分钟前", "3小时前", "昨天 08:30",
     * "2天前" within a week; older dates as "yyyy-MM-dd". "" for a null date. Future dates
     * (clock skew) count as "刚刚".
     */
    public static String getTimestamp(Date date) {
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + date2String(date, "HH:mm");
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return date2String(date, "yyyy-MM-dd");
    }
}
