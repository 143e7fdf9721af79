package cn.evretra.android.saas.sales.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Relative dates and millisecond timestamps as text; plain dates are DateUtil's.
 */
public class TimeUtil {

    public static String getDate() {
        return DateUtil.getDate();
    }

    public static String getFirstDayOfMonth() {
        return DateUtil.getFirstDayOfMonth();
    }

    /** The date the given number of days before today, "yyyy-MM-dd". */
    public static String getPastDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String longToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** "MM-dd HH:mm". */
    public static String longToDateNoYear(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
