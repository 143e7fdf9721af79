package cn.evretra.android.saas.sales.util;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * How many lines a TextView's text takes at a given width.
 */
public class TextViewLinesUtil {

    /** Lines of the text at width px less the view's padding; 0 for a width of 0 or less. */
    public static int getTextViewLines(TextView textView, int width) {
        int textWidth = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (textWidth <= 0) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(textView.getText(), textView.getPaint(), textWidth,
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        return layout.getLineCount();
    }
}
