/*
 * Provides helpers for showing money and form labels. zeroToNull hides a literal "0", each
 * formatMoneyText variant delegates to the app's TextUtils.formatMoneyText, and addStarTag marks a
 * TextView label as required.
 */
package cn.evretra.android.saas.sales.ext

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * 0转为null
 */
fun String?.zeroToNull(): String? = if (this == "0") null else this

/**
 * 金额显示逗号和小数点
 * @param showSymbol 是否显示人民币货币符号
 * @param relative 如果显示符号，显示符号的大小
 */
fun String?.formatMoneyText(showSymbol: Boolean = true, relative: Float = 0.7f): CharSequence {
    return cn.evretra.android.saas.sales.util.TextUtils.formatMoneyText(this, showSymbol, relative)
}

/** [String.formatMoneyText] in the form its callers call it: formatMoneyText(content, showSymbol, relative). */
@JvmName("formatMoneyTextOf")
fun formatMoneyText(content: String?, showSymbol: Boolean = true, relative: Float = 0.7f): CharSequence =
    content.formatMoneyText(showSymbol, relative)

/**
 * 金额显示逗号和小数点
 * @param showSymbol 是否显示人民币货币符号
 * @param relative 如果显示符号，显示符号的大小
 */
fun Double.formatMoneyText(showSymbol: Boolean = true, relative: Float = 0.7f): CharSequence {
    // Same formatting as the String version, but it takes a Double amount directly.
    return cn.evretra.android.saas.sales.util.TextUtils.formatMoneyText(this, showSymbol, relative)
}

/**
 * 0转为null
 */
fun CharSequence?.zeroToNull(): String? = if (this == null || toString() == "0") null else toString()

/**
 * 添加必填标签
 */
fun TextView.addStarTag() {
    // toString drops any existing spans, so only the red star survives as styling.
    val origin = text.toString()
    // The star is added once. "Name" becomes "*Name", "*Name" is left as it is, and empty text
    // becomes "*".
    val target = if (origin.isEmpty() || !origin.startsWith("*")) "*$origin" else origin
    val string = SpannableString(target)
    // Span 0..1 always covers the leading star. With INCLUSIVE_EXCLUSIVE, text inserted before it
    // would also turn red.
    string.setSpan(ForegroundColorSpan(Color.parseColor("#EC0000")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(string)
}
