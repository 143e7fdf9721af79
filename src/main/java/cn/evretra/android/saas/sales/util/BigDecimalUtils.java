package cn.evretra.android.saas.sales.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic and comparison on values given as numbers or numeric strings. Null,
 * empty or non-numeric values count as zero.
 */
public class BigDecimalUtils {

    public static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal add(Object a, Object b) {
        return toBigDecimal(a).add(toBigDecimal(b));
    }

    public static BigDecimal sub(Object a, Object b) {
        return toBigDecimal(a).subtract(toBigDecimal(b));
    }

    public static BigDecimal mul(Object a, Object b) {
        return toBigDecimal(a).multiply(toBigDecimal(b));
    }

    /**
     * a / b rounded half-up to scale decimals; a zero divisor gives zero.
     */
    public static BigDecimal divRounding(Object a, Object b, int scale) {
        BigDecimal divisor = toBigDecimal(b);
        if (divisor.signum() == 0) {
            return BigDecimal.ZERO.setScale(scale);
        }
        return toBigDecimal(a).divide(divisor, scale, RoundingMode.HALF_UP);
    }

    public static boolean greaterOther(Object a, Object b) {
        return toBigDecimal(a).compareTo(toBigDecimal(b)) > 0;
    }

    public static boolean lessOther(Object a, Object b) {
        return toBigDecimal(a).compareTo(toBigDecimal(b)) < 0;
    }

    public static boolean lessOrEqualsOther(Object a, Object b) {
        return toBigDecimal(a).compareTo(toBigDecimal(b)) <= 0;
    }

    public static boolean equalsOther(Object a, Object b) {
        return toBigDecimal(a).compareTo(toBigDecimal(b)) == 0;
    }

    /**
     * Drops trailing zeros and a trailing dot ("1.50" to "1.5", "2.00" to "2"), never in
     * exponent form.
     */
    public static BigDecimal subZeroAndDot(Object value) {
        BigDecimal stripped = toBigDecimal(value).stripTrailingZeros();
        return new BigDecimal(stripped.signum() == 0 ? "0" : stripped.toPlainString());
    }
}
