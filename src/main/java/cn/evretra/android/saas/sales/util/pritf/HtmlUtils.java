package cn.evretra.android.saas.sales.util.pritf;

import android.text.Html;
import android.text.Spanned;

import cn.evretra.android.common.util.CommonUtils;
import cn.evretra.android.saas.sales.util.Constant;

/**
 * Labels with a highlighted value: the string resource takes the value as its %s, the value is
 * shown in the highlight colour, and an optional unit follows the text.
 */
public class HtmlUtils {

    public static Spanned buildColorSpanned(int resId, String value) {
        return buildColorSpanned(resId, value, Constant.HIGH_LIGHT, "");
    }

    public static Spanned buildColorSpanned(int resId, String value, String color, String unit) {
        String colored = "<font color=\"" + color + "\">" + Html.escapeHtml(value == null ? "" : value) + "</font>";
        String text = CommonUtils.getContext().getString(resId, colored) + Html.escapeHtml(unit == null ? "" : unit);
        return Html.fromHtml(text);
    }
}
