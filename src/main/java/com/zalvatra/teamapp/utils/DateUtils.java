package com.zalvatra.teamapp.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date text for labels and request params. format_* give "" for a null date; parse_* give null
 * for text that does not fit.
 */
public class DateUtils {

    public static String getTimeChange(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String format_1(Date date) {
        return getTimeChange(date, "yyyy-MM-dd");
    }

    public static String format_3(Date date) {
        return getTimeChange(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date parse_03(String text) {
        return parse(text, "yyyy-MM-dd HH:mm:ss");
    }

    public static String format_09(Date date) {
        return getTimeChange(date, "yyyy-MM");
    }

    public static String format_11(Date date) {
        return getTimeChange(date, "yyyy年MM月dd日");
    }

    public static String format_12(Date date) {
        return getTimeChange(date, "HH:mm:ss");
    }

    /** Full-century form of the server's yyMMddHHmmss (callers prefix "20"). */
    public static Date parse_13(String text) {
        return parse(text, "yyyyMMddHHmmss");
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    /** date moved by days (negative = earlier). */
    public static Date getPreDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /** date moved by months (negative = earlier). */
    public static Date getPreMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    /** The 30 days ending with day (yyyy-MM-dd), oldest first; a new list on every call. */
    public static ArrayList<Date> getLastDays(String day) {
        Date last = parse(day, CommonUtils.DATE_FORMAT_DATE);
        ArrayList<Date> days = new ArrayList<>();
        for (int i = 29; i >= 0; i--) {
            days.add(getPreDay(last, -i));
        }
        return days;
    }

    /** Label of the month monthsAgo months before now, e.g. "7月". */
    public static String getMonth(int monthsAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsAgo);
        return (c.get(Calendar.MONTH) + 1) + "月";
    }

    /** The last n months as yyyy-MM, oldest first, ending with this month. */
    public static List<String> getMonthDay(int n) {
        List<String> months = new ArrayList<>();
        Date now = new Date();
        for (int i = n - 1; i >= 0; i--) {
            months.add(format_09(getPreMonth(now, -i)));
        }
        return months;
    }

    /** Every day of date's month as yyyy-MM-dd, from the 1st. */
    public static List<String> getAllTheDateOftheMont(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            days.add(format_1(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
