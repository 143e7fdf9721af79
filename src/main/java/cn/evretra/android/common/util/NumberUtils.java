package cn.evretra.android.common.util;

import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number conversion and money arithmetic. Any value may be a Number, a CharSequence, a TextView
 * (its text) or null; what does not parse counts as 0. Arithmetic runs in BigDecimal on the
 * decimal text of each value, so 0.1 + 0.2 gives 0.3.
 */
public class NumberUtils {

    /** Scale of a division that does not end. */
    private static final int DIV_SCALE = 10;

    static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof TextView) {
            value = ((TextView) value).getText();
        }
        if (value == null) {
            return BigDecimal.ZERO;
        }
        String text = value.toString().trim();
        try {
            BigDecimal number = new BigDecimal(text);
            return number;
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static double toDouble(Object value) {
        return toBigDecimal(value).doubleValue();
    }

    /** Rounded half up to scale decimals: toDouble(2.345, 2) is 2.35. */
    public static double toDouble(Object value, int scale) {
        return toBigDecimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static int toInt(Object value) {
        return toBigDecimal(value).intValue();
    }

    public static long toLong(Object value) {
        return toBigDecimal(value).longValue();
    }

    public static float toFloat(Object value) {
        return toBigDecimal(value).floatValue();
    }

    /** The plain decimal text of the value: toString(2.50) is "2.5", toString("2.50") is "2.50". */
    public static String toString(Object value) {
        return toBigDecimal(value).toPlainString();
    }

    /** Rounded half up with exactly scale decimals: toString(97.5, 0) is "98", toString(1, 2) "1.00". */
    public static String toString(Object value, int scale) {
        return toBigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** Without trailing zeros: toStringDecimal(12.50) is "12.5", toStringDecimal("12.0") is "12". */
    public static String toStringDecimal(Object value) {
        return strip(toBigDecimal(value));
    }

    /** Rounded half up to at most scale decimals, without trailing zeros. */
    public static String toStringDecimal(Object value, int scale) {
        return strip(toBigDecimal(value).setScale(scale, RoundingMode.HALF_UP));
    }

    /** Drops the trailing zeros and a trailing dot of a decimal text: "12.50" gives "12.5". */
    public static String subZeroAndDot(String text) {
        if (text != null && text.indexOf('.') > 0) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text;
    }

    private static String strip(BigDecimal number) {
        return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
    }

    public static double add(Object... values) {
        BigDecimal result = BigDecimal.ZERO;
        for (Object value : values) {
            result = result.add(toBigDecimal(value));
        }
        return result.doubleValue();
    }

    /** The first value less each of the others. */
    public static double sub(Object... values) {
        BigDecimal result = toBigDecimal(values[0]);
        for (int i = 1; i < values.length; i++) {
            result = result.subtract(toBigDecimal(values[i]));
        }
        return result.doubleValue();
    }

    public static double mul(Object... values) {
        BigDecimal result = BigDecimal.ONE;
        for (Object value : values) {
            result = result.multiply(toBigDecimal(value));
        }
        return result.doubleValue();
    }

    /** The first value divided by each of the others; a zero divisor gives 0. */
    public static double div(Object... values) {
        BigDecimal result = toBigDecimal(values[0]);
        for (int i = 1; i < values.length; i++) {
            BigDecimal divisor = toBigDecimal(values[i]);
            if (divisor.signum() == 0) {
                return 0;
            }
            result = result.divide(divisor, DIV_SCALE, RoundingMode.HALF_UP);
        }
        return result.doubleValue();
    }
}
