package cn.evretra.android.saas.sales.util;

/**
 * LengthInputFilter that shows the given message, whole, when it cuts the input.
 */
public class LengthInputFilter2 extends LengthInputFilter {

    public LengthInputFilter2(int maxLength, String message) {
        super(maxLength, null, message);
    }
}
