package cn.evretra.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text, "yyyy-MM-dd" unless a pattern is given; counted from today or from a base date.
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /** Today less the given days. */
    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format(calendar, DAY);
    }

    /** The base date read with baseFormat; today when it is blank or does not parse. */
    private static Calendar parse(String baseDate, String baseFormat) {
        Calendar calendar = Calendar.getInstance();
        if (baseDate != null && !baseDate.trim().isEmpty()) {
            try {
                calendar.setTime(new SimpleDateFormat(baseFormat, Locale.getDefault()).parse(baseDate));
            } catch (ParseException ignored) {
            }
        }
        return calendar;
    }

    public static String getToday() {
        return daysAgo(0);
    }

    public static String getTodaySecond() {
        return format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getYesterday() {
        return daysAgo(1);
    }

    public static String getLast7Days() {
        return daysAgo(7);
    }

    public static String getLast30Days() {
        return daysAgo(30);
    }

    /** The date days before the base date: getLastDays(30, f, "2024-03-31", f) is "2024-03-01". */
    public static String getLastDays(int days, String format, String baseDate, String baseFormat) {
        Calendar calendar = parse(baseDate, baseFormat);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format(calendar, format);
    }

    /** The same day a month before the base date. */
    public static String getBeforeMonthToday(String format, String baseDate) {
        return getBeforeMonthToday(format, baseDate, DAY);
    }

    public static String getBeforeMonthToday(String format, String baseDate, String baseFormat) {
        Calendar calendar = parse(baseDate, baseFormat);
        calendar.add(Calendar.MONTH, -1);
        return format(calendar, format);
    }

    public static String getBeforeThirtyDays(String baseDate) {
        return getLastDays(30, DAY, baseDate, DAY);
    }

    /** Monday of this week. */
    public static String getWeekFirstDay() {
        Calendar calendar = Calendar.getInstance();
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return format(calendar, DAY);
    }

    public static String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar, DAY);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text; 0 when it does not parse. */
    public static long toLong(String date) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", DAY}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return 0;
    }

    public static String toString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
