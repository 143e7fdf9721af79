/*
 * Builds a form row as a vertical LinearLayout: an inner row holding a label block (label text
 * plus a required-marker image), a content TextView and a trailing arrow image, followed by an
 * optional 1-pixel divider. The constructor first creates the child views in init and nests them.
 * It then reads TextEditStyle attributes into the fields through parseAttributes, and only then
 * applies those fields to the views, so each field initializer is the default for an attribute
 * that is not set. After construction the public setters change the views directly; setHint also
 * records the hint so that setEnabled can restore it after disabling cleared it.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.DensityUtil;

public class TextItem extends BaseItem {
    private LinearLayout ll_text_item;
    private LinearLayout ll_label;
    private TextView tv_label;
    private TextView tv_content;
    private ImageView iv_required;
    private ImageView iv_go;
    private View divide;
    /**
     * Read from the attributes; any value other than HORIZONTAL (0) lays the inner row out
     * vertically.
     */
    private int mOrientation = 0;
    /**
     * These shadow LinearLayout's constants of the same names and hold the same values, so
     * setOrientation(VERTICAL) in init still stacks the row above the divider.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private boolean enabled = true;
    private float dividePaddingLeft = 0f;
    private float dividePaddingRight = 0f;
    private float paddingLeft = 0f;
    private float paddingRight = 0f;
    /**
     * Field initializers run after the BaseItem constructor returns, so these rely on mContext and
     * the resources being available by then; parseAttributes overwrites each one only when its
     * attribute is present.
     */
    private int labelWidth = (int) getResources().getDimension(R.dimen.common_item_label_width);
    private CharSequence label = "";
    private int labelColor = mContext.getResources().getColor(R.color.colorMainBody);
    private float labelTextSize = getResources().getDimension(R.dimen.font_normal_14);
    private CharSequence hint = "";
    private int hintColor = mContext.getResources().getColor(R.color.colorSecondBody);
    private CharSequence content = "";
    private int contentColor = mContext.getResources().getColor(R.color.colorMainBody);
    private float contentTextSize = getResources().getDimension(R.dimen.font_normal_14);
    private boolean notNull = false;
    private boolean dividerVisible = true;

    public TextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first: every child view field is null until it creates them.
        init();
        ll_label.addView(tv_label);
        ll_label.addView(iv_required);
        ll_text_item.addView(ll_label);
        ll_text_item.addView(tv_content);
        ll_text_item.addView(iv_go);

        // Height 0 with weight 1 gives the row all the height of this vertical layout that the
        // divider leaves; for example, 50 px in total gives the row 49 px and the divider 1 px.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        ll_text_item.setLayoutParams(layoutParams);
        ll_text_item.setGravity(Gravity.CENTER_VERTICAL);
        addView(ll_text_item);

        ll_label.setGravity(Gravity.CENTER_VERTICAL);
        tv_label.setGravity(Gravity.CENTER_VERTICAL);
        tv_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Parsing happens before any field is applied, so every view call below sees the attribute
        // values rather than the defaults.
        parseAttributes(context.obtainStyledAttributes(attrs, R.styleable.TextEditStyle));

        ll_text_item.setOrientation(mOrientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ll_text_item.setEnabled(enabled);
        ll_text_item.setPadding((int) paddingLeft, 0, (int) paddingRight, 0);

        // The label block gets the fixed labelWidth whatever the length of the label text.
        LayoutParams params = new LayoutParams(labelWidth, LayoutParams.MATCH_PARENT);
        ll_label.setLayoutParams(params);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tv_label.setLayoutParams(lp);
        LayoutParams params_required = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_required.setMargins(DensityUtil.dip2px(mContext, 6), 0, 0, 0);
        iv_required.setLayoutParams(params_required);

        tv_label.setText(label);
        tv_label.setTextColor(labelColor);
        // getDimension yields pixels, so sizes are applied in COMPLEX_UNIT_PX to avoid scaling
        // them a second time.
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);

        if (notNull) {
            iv_required.setVisibility(VISIBLE);
        } else {
            iv_required.setVisibility(GONE);
        }

        tv_content.setHint(hint);
        tv_content.setHintTextColor(hintColor);
        // In a horizontal row, width 0 with weight 1 gives the content all remaining width between
        // the label and the arrow.
        LayoutParams layoutParams1 = mOrientation == HORIZONTAL
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        tv_content.setLayoutParams(layoutParams1);
        tv_content.setText(content);
        tv_content.setTextColor(contentColor);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // The divider is added to the layout only here; setDividerVisible later just toggles its
        // visibility, so it changes nothing for an item built with the divider off.
        if (dividerVisible) {
            LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            dividerLayoutParams.setMargins((int) dividePaddingLeft, 0, (int) dividePaddingRight, 0);
            divide.setLayoutParams(dividerLayoutParams);
            divide.setBackgroundResource(R.color.color_bg_gray_e6e6e6);
            addView(divide);
        }

        // Repeats what setEnabled does, for the initial state: a disabled item hides the arrow and
        // drops the hint set above, so an empty read-only field shows nothing.
        if (!enabled) {
            iv_go.setVisibility(GONE);
            tv_content.setHint("");
        } else {
            tv_content.setHint(hint);
        }
    }

    /**
     * Creates the child views and their images only; sizing, text and nesting are done by the
     * constructor.
     */
    @SuppressLint("ResourceType")
    private void init() {
        setOrientation(VERTICAL);
        ll_text_item = new LinearLayout(mContext);
        ll_label = new LinearLayout(mContext);
        tv_label = new TextView(mContext);
        iv_required = new ImageView(mContext);
        tv_content = new TextView(mContext);
        iv_go = new ImageView(mContext);
        divide = new View(mContext);
        iv_go.setImageResource(R.mipmap.icon_arrow_right_18);
        iv_required.setImageResource(R.drawable.ic_required);
    }

    /**
     * Unlike setHint, this leaves the label field untouched and changes only the TextView.
     */
    public void setLabel(String label) {
        tv_label.setText(label);
    }

    public void setLabelColor(int color) {
        tv_label.setTextColor(color);
    }

    /**
     * The hint is stored as well, because setEnabled(true) restores the hint from this field after
     * disabling cleared it.
     */
    public void setHint(String hint) {
        this.hint = hint;
        tv_content.setHint(hint);
    }

    public void setHintColor(int color) {
        tv_content.setHintTextColor(color);
    }

    /**
     * Takes a boxed Boolean, so passing null throws when it is unboxed in the test.
     */
    public void setDividerVisible(Boolean dividerVisible) {
        if (dividerVisible) {
            divide.setVisibility(VISIBLE);
        } else {
            divide.setVisibility(GONE);
        }
    }

    /**
     * A null content is ignored and the current text kept; pass an empty string to clear the
     * field.
     */
    public void setContent(String content) {
        if (content != null) {
            tv_content.setText(content);
        }
    }

    public void setContentColor(int color) {
        tv_content.setTextColor(color);
    }

    /**
     * Returns the shown text as a String, including text set through the constructor's attributes.
     */
    public String getContent() {
        return tv_content.getText().toString();
    }

    /**
     * Only the inner row, the arrow and the hint change; super is not called, so this view's own
     * enabled state as a View stays as it was.
     */
    @Override
    public void setEnabled(boolean enable) {
        if (enable) {
            iv_go.setVisibility(VISIBLE);
            tv_content.setHint(hint);
        } else {
            iv_go.setVisibility(GONE);
            tv_content.setHint("");
        }
        ll_text_item.setEnabled(enable);
    }

    /**
     * Listeners go to the inner row, so taps on the divider strip don't reach them, and a row
     * disabled through setEnabled delivers no clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        ll_text_item.setOnClickListener(l);
    }

    // Indexes into R.styleable.TextEditStyle
    private void parseAttributes(TypedArray a) {
        // getIndexCount and getIndex visit only the attributes actually set, so the remaining
        // fields keep their initializer defaults, and the fallbacks below are used only when a set
        // value cannot be resolved.
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case 2:
                    hint = a.getText(2);
                    break;
                case 9:
                    hintColor = a.getColor(9, a.getResources().getColor(R.color.colorSecondBody));
                    break;
                case 7:
                    content = a.getText(7);
                    break;
                case 6:
                    contentColor = a.getColor(6, mContext.getResources().getColor(R.color.colorMainBody));
                    break;
                case 21:
                    // Unlike the field default, this fallback of 14 is raw pixels, since
                    // getDimension returns its default unchanged.
                    contentTextSize = a.getDimension(21, 14);
                    break;
                case 17:
                    label = a.getText(17);
                    break;
                case 16:
                    labelColor = a.getColor(16, mContext.getResources().getColor(R.color.colorMainBody));
                    break;
                case 29:
                    labelTextSize = a.getDimension(29, 14);
                    break;
                case 30:
                    // This fallback is computed by DensityUtil.dip2px from 98, unlike the
                    // dimension resource used by the field default.
                    labelWidth = (int) a.getDimension(30, DensityUtil.dip2px(mContext, 98));
                    break;
                case 19:
                    mOrientation = a.getInt(19, 0);
                    break;
                case 25:
                    enabled = a.getBoolean(25, true);
                    break;
                case 31:
                    notNull = a.getBoolean(31, false);
                    break;
                case 32:
                    paddingLeft = a.getDimension(32, 0);
                    break;
                case 33:
                    paddingRight = a.getDimension(33, 0);
                    break;
                case 22:
                    dividePaddingLeft = a.getDimension(22, 0);
                    break;
                case 23:
                    dividePaddingRight = a.getDimension(23, 0);
                    break;
                case 24:
                    dividerVisible = a.getBoolean(24, true);
                    break;
                default:
                    break;
            }
        }
        // Recycled here, so the caller must not touch the TypedArray after this call.
        a.recycle();
    }

}
