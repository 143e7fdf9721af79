/*
 * Formats amounts as money text with exactly two decimals, optionally with a currency sign shrunk
 * by a RelativeSizeSpan. It also shows a dash in a TextView when the content is empty.
 */
package cn.evretra.android.saas.sales.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils

import java.math.RoundingMode
import java.text.DecimalFormat

object TextUtils {

    fun formatMoneyText(content: String?, showSymbol: Boolean = true, relative: Float = 0.7F): CharSequence {
        return formatMoneyText(NumberUtils.toDouble(content), showSymbol, relative)
    }

    fun formatMoneyText(contentD: Double, showSymbol: Boolean = true, relative: Float = 0.7F): CharSequence {
        val format = DecimalFormat()
        format.maximumFractionDigits = 2
        format.minimumFractionDigits = 2
        format.groupingSize = 3
        // The absolute value is formatted, so FLOOR cuts the magnitude instead of rounding it. For
        // example, -1234.567 becomes "1,234.56" and then "-¥1,234.56". DecimalFormat() takes its
        // separators from the default locale.
        format.roundingMode = RoundingMode.FLOOR
        val formatContent = format.format(Math.abs(contentD))
        return if (showSymbol) {
            if (contentD >= 0) {
                val spannableString = SpannableString("¥${formatContent}")
                // The span covers index 0 to 1, so only "¥" is scaled by relative.
                spannableString.setSpan(RelativeSizeSpan(relative), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString
            } else {
                val spannableString = SpannableString("-¥${formatContent}")
                // Here the span covers both "-" and "¥".
                spannableString.setSpan(RelativeSizeSpan(relative), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString
            }
        } else {
            // Without the symbol a negative amount gets its minus sign prepended, because only the absolute
            // value was formatted.
            if (contentD < 0) "-${formatContent}" else formatContent
        }
    }

    /**
     * Any empty CharSequence is shown as "-" rather than as blank text.
     */
    fun setTextWithEmpty(textView: TextView, content: CharSequence){
        if (content.isEmpty()) textView.text = "-" else textView.text = content
    }
}
