package cn.evretra.android.saas.sales.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd" strings.
 */
public class DateUtil {

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /** Today. */
    public static String getDate() {
        return format().format(Calendar.getInstance().getTime());
    }

    /** The first day of this month. */
    public static String getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format().format(calendar.getTime());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The month, 1 to 12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The given date; today when it is empty or not a date. */
    public static Calendar str2Calendar(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null && !date.isEmpty()) {
            try {
                calendar.setTime(format().parse(date));
            } catch (ParseException e) {
                // keeps today
            }
        }
        return calendar;
    }

    /**
     * True when end lies more than the given number of months after begin.
     *
     * @throws ParseException when either date is not "yyyy-MM-dd"
     */
    public static boolean DateCompare(String begin, String end, int months) throws ParseException {
        Calendar limit = Calendar.getInstance();
        limit.setTime(format().parse(begin));
        limit.add(Calendar.MONTH, months);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(format().parse(end));
        return endDate.after(limit);
    }
}
