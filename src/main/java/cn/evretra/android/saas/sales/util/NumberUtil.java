package cn.evretra.android.saas.sales.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formatting for display: values may be numbers or numeric strings; null, empty or
 * non-numeric values count as zero.
 */
public class NumberUtil {

    /** At most 2 decimals, half-up, without trailing zeros: "12.50" gives "12.5". */
    public static String numberDeal2(Object value) {
        return format("0.##", value);
    }

    /** Whole number, half-up. */
    public static String numberDeal0(Object value) {
        return format("0", value);
    }

    /** "¥" and 2 decimals: "3.5" gives "¥3.50". */
    public static String numberDealPrice2_RMB(Object value) {
        return "¥" + format("0.00", value);
    }

    private static String format(String pattern, Object value) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(BigDecimalUtils.toBigDecimal(value));
    }

    public static float stringToFloat(String value) {
        return BigDecimalUtils.toBigDecimal(value).floatValue();
    }

    /**
     * value rounded to scale decimals; roundingMode is a BigDecimal.ROUND_* constant (0 up,
     * 1 down, 4 half-up).
     */
    public static double toDouble(double value, int scale, int roundingMode) {
        return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
    }
}
