/*
 * Handles keypad-style number entry: appendText adds one typed character at the end under decimal
 * rules, and deleteText removes the last character.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 数字EditText
 */

public class NumberEditText extends AppCompatEditText {


    public NumberEditText(Context context) {
        super(context);
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void appendText(CharSequence c) {
        String txt = getText().toString();

        // A second point is ignored and a point on empty text becomes 0.; for example 12 becomes
        // 12. while 1.5 stays 1.5.
        if (c.equals(".")) {
            if (!txt.contains(".")) {
                if (TextUtils.isEmpty(txt)) {
                    setText("0.");
                } else {
                    setText(txt + ".");
                }
            }
        } else {
            // Text that is exactly 0 is replaced by a different digit rather than extended, so 0
            // then 5 gives 5, 0 then 0 stays 0 and a non-digit is dropped; any other text takes c
            // as it is.
            if ("0".equals(txt)) {
                if (!txt.equals(c.toString())) {
                    // 如果是数字
                    if (c.toString().matches("\\d")){
                        setText(c);
                    }
                }
            } else {
                // append always writes at the end, whatever the cursor position.
                append(c);
            }
        }
    }

    public void deleteText() {
        String t = getText().toString();
        if (!TextUtils.isEmpty(t)) {
            // Drops the last character wherever the cursor is; empty text is left alone.
            setText(t.substring(0, t.length()-1));
        }
    }
}
