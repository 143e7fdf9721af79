/*
 * Builds the agreement line from TextViewClickModel pieces in the order given. Each piece is
 * appended as plain text; a clickable piece also gets a colour span and a click span over just its
 * own characters. Tapping opens the agreement page in WebViewActivity. The movement method set at
 * the end is needed for the click spans to receive taps.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.TextViewClickModel;
import cn.evretra.android.saas.sales.ui.module.WebViewActivity;
import cn.evretra.android.saas.sales.util.Constant;

/**
 * The agreement line of the login screens, built from pieces: a clickable piece is coloured and opens
 * the agreement its index names, 0 the service agreement and 1 the privacy agreement.
 */
public class AgreementTextView extends AppCompatTextView {

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier text; an empty list gives an empty view.
     */
    public void setTextView(List<TextViewClickModel> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (final TextViewClickModel model : list) {
            // Taken before the append, so the spans cover exactly this piece. For example, after
            // "ab" a piece "cd" spans 2 to 4.
            int start = builder.length();
            builder.append(model.getText());
            if (!model.isClick()) {
                continue;
            }
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#003ee5")), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour comes from the span above, because this updateDrawState override only
            // turns off the underline.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Any index other than 0 opens the privacy agreement.
                    if (model.getIndex() == 0) {
                        WebViewActivity.Companion.start(getContext(), R.style.AppTheme, Constant.INSTANCE.getPROTOCAL_URL(), "服务协议");
                    } else {
                        WebViewActivity.Companion.start(getContext(), R.style.AppTheme, Constant.INSTANCE.getPRIVACY_URL(), "隐私协议");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Does not call the base method, so the link colour and underline the base
                    // would apply are skipped, and the blue colour span shows instead.
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
        // Without LinkMovementMethod the clickable spans would not get taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
