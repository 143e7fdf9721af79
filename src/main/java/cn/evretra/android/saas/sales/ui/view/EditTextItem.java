/*
 * Builds a form row in code: a fixed-width label area holding the label text, a required marker
 * and a tappable tip icon, then a single-line edit box that fills the remaining width and a unit
 * text, with an optional one-pixel divider underneath. The constructor creates the child views in
 * init and attaches them. It then reads the TextEditStyle attributes into the fields through
 * parseAttributes, and only after that applies those fields to the children, so the fields act as
 * construction-time settings. After construction the public setters work directly on the child
 * views; only setHint also updates a field, which setEnabled later reads to restore the hint.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.DensityUtil;

/**
 * 带有图标、标签、编辑框、单位、下划线的列表项
 */
public class EditTextItem extends BaseItem {

    private int mOrientation = 0; //0则水平，1则垂直
    private LinearLayout ll_text_item, ll_label;
    private ImageView iv_required, iv_tip;
    private TextView tv_label, tv_unit;
    private EditText et_content;
    private View divide;
    private float dividePaddingLeft = 0, dividePaddingRight = 0, paddingLeft = 0, paddingRight = 0;

    /**
     * Default label width of 98 dp converted to pixels; these field initializers run after
     * BaseItem's constructor returns, so they depend on mContext already being set there.
     */
    private int labelWidth = DensityUtil.dip2px(mContext, 98);

    private CharSequence label = "";
    private int labelColor = mContext.getResources().getColor(R.color.colorMainBody);
    private float labelTextSize = 14;

    private CharSequence hint = "";
    private int hintColor = mContext.getResources().getColor(R.color.colorSecondBody);

    private CharSequence content = "";
    private int contentColor = mContext.getResources().getColor(R.color.colorMainBody);
    private float contentTextSize = 14;

    private CharSequence unit = "";
    private int unitColor = mContext.getResources().getColor(R.color.colorMainBody);
    private float unitTextSize = 14;

    private boolean notNull = false;
    private boolean have_tip = false;
    /**
     * Raw value handed to EditText.setInputType unless the InputType attribute supplies another
     * one.
     */
    private int inputType = 1;
    private boolean enable = true;
    private boolean dividerVisible = true;

    /**
     * Exposes the tip icon so callers can change it beyond the click listener that
     * setOnTipClickListener sets.
     */
    public ImageView getIv_tip() {
        return iv_tip;
    }

    public EditText getEditText(){
        return et_content;
    }
    @SuppressWarnings("deprecation")
    public EditTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Children are attached before their layout params are set; the setLayoutParams calls
        // further down replace whatever defaults addView gave them.
        ll_text_item.addView(ll_label);
        ll_label.addView(tv_label);
        ll_label.addView(iv_required);
        ll_label.addView(iv_tip);
        ll_text_item.addView(et_content);
        ll_text_item.addView(tv_unit);
        LinearLayout.LayoutParams lParams;
        /**
         * 样式集合
         */
        lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Height 0 with weight 1 inside this vertical container makes the text row take all height
        // left over after the divider.
        lParams.weight = 1;
        ll_text_item.setLayoutParams(lParams);
        ll_text_item.setGravity(Gravity.BOTTOM);
        addView(ll_text_item);

        ll_label.setGravity(Gravity.CENTER_VERTICAL);
        tv_label.setGravity(Gravity.CENTER_VERTICAL);
        et_content.setGravity(Gravity.CENTER_VERTICAL);

        // Clearing the padding and replacing the default background removes the platform edit-box
        // underline and inset, so the text lines up with the label.
        et_content.setPadding(0, 0, 0, 0);
        et_content.setSingleLine();
        et_content.setBackgroundResource(R.color.colorNull);

        // Attributes must be parsed before any of the fields below are applied; moving this call
        // later would leave the XML settings without effect.
        parseAttributes(context.obtainStyledAttributes(attrs, R.styleable.TextEditStyle));
        /**
         * 下分割线
         */
        // The divider is 1 pixel tall, not 1dp.
        lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lParams.setMargins((int) (dividePaddingLeft), 0, (int) (dividePaddingRight), 0);
        divide.setLayoutParams(lParams);
        divide.setBackgroundResource(R.color.color_bg_gray_e6e6e6);
        addView(divide);
        setDividerVisible(dividerVisible);
        // Any value other than 0, not only 1, gives a vertical row.
        ll_text_item.setOrientation(mOrientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ll_text_item.setPadding((int) paddingLeft, 0, (int) paddingRight, 0);
        // The label area gets a fixed width of labelWidth pixels, so in horizontal mode the edit
        // box starts labelWidth plus paddingLeft pixels from the row's left edge.
        lParams = new LinearLayout.LayoutParams(labelWidth, LayoutParams.MATCH_PARENT);
        ll_label.setLayoutParams(lParams);
        lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tv_label.setLayoutParams(lParams);
        lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_tip.setLayoutParams(lParams);
        lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.setMargins(DensityUtil.dip2px(mContext, 6), 0, 0, 0);
        iv_required.setLayoutParams(lParams);
        // The required marker and the tip icon are GONE rather than INVISIBLE when off, so they
        // take no space in the label area.
        if (notNull) {
            iv_required.setVisibility(View.VISIBLE);
        } else {
            iv_required.setVisibility(View.GONE);
        }
        if (have_tip) {
            iv_tip.setVisibility(View.VISIBLE);
        } else {
            iv_tip.setVisibility(View.GONE);
        }
        et_content.setHint(hint);
        et_content.setEnabled(enable);
        // A disabled item shows no hint at all; the hint text stays in the field so
        // setEnabled(true) can bring it back.
        if (!enable){
            et_content.setHint("");
        }else {
            et_content.setHint(hint);
        }
        tv_label.setText(label);
        tv_label.setTextColor(labelColor);
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);
        // Width 0 with weight 1 lets the edit box absorb all horizontal space the label area and
        // the unit leave.
        lParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        lParams.weight = 1;
        et_content.setInputType(inputType);
        et_content.setHintTextColor(hintColor);
        et_content.setLayoutParams(lParams);
        // Content from XML only seeds the initial text; later reads go through getContent, not
        // this field.
        et_content.setText(content);
        et_content.setTextColor(contentColor);
        et_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        tv_unit.setText(unit);
        tv_unit.setTextColor(unitColor);
        // The one-argument setTextSize treats the value as sp, the same unit used explicitly for
        // the label and the content.
        tv_unit.setTextSize(unitTextSize);
    }

    /**
     * Only creates the child views and sets their icons; attaching and styling happen afterwards
     * in the constructor, and the vertical orientation stacks the text row above the divider.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        ll_text_item = new LinearLayout(mContext);
        ll_label = new LinearLayout(mContext);
        tv_label = new TextView(mContext);
        iv_required = new ImageView(mContext);
        iv_tip = new ImageView(mContext);
        et_content = new EditText(mContext);
        tv_unit = new TextView(mContext);
        divide = new View(mContext);
        iv_tip.setImageResource(R.drawable.ic_tip);
        iv_required.setImageResource(R.drawable.ic_required);
    }

    public void setLabel(String text) {
        tv_label.setText(text);
    }

    public void setHint(String text) {
        hint = text;
        et_content.setHint(text);
    }

    public void setUnit(String text) {
        tv_unit.setText(text);
    }

    /**
     * Null or empty input clears the box to an empty string.
     */
    public void setContent(String text) {
        if (TextUtils.isEmpty(text)) {
            et_content.setText("");
        } else {
            et_content.setText(text);
        }
    }

    public String getLabel() {
        return tv_label.getText().toString();
    }

    public String getContent() {
        return et_content.getText().toString();
    }

    /**
     * Only the inner edit box is toggled; this view's own enabled state is left as it was because
     * super is not called.
     */
    @Override
    public void setEnabled(boolean enabled){
        et_content.setEnabled(enabled);
        if (!enabled){
            et_content.setHint("");
        }else {
            et_content.setHint(hint);
        }
    }

    public void setDividerVisible(Boolean visible) {
        if (visible) {
            divide.setVisibility(View.VISIBLE);
        } else {
            divide.setVisibility(View.GONE);
        }
    }
    public void setOnTipClickListener(OnClickListener listener){
        iv_tip.setOnClickListener(listener);
    }

    /**
     * Watchers are added straight to the inner edit box, so they see user edits and setContent
     * calls alike.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        et_content.addTextChangedListener(watcher);
    }

    /**
     * 解析自定义属性
     */
    private void parseAttributes(TypedArray attributes) {
        // Only attributes actually given in XML or a style are visited, so every absent attribute
        // keeps its field initializer.
        int count = attributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = attributes.getIndex(i);
            // The case labels are raw positions within the TextEditStyle array as returned by
            // getIndex; they must follow that array's order, and any position not listed is
            // ignored.
            switch (attr) {
                /*Orientation*/
                case 19:
                    mOrientation = attributes.getInt(attr, 0);
                    break;
                /*DividePaddingLeft*/
                case 22:
                    dividePaddingLeft = attributes.getDimension(attr, 0);
                    break;
                /*DividePaddingRight*/
                case 23:
                    dividePaddingRight = attributes.getDimension(attr, 0);
                    break;
                /*PaddingLeft*/
                case 32:
                    paddingLeft = attributes.getDimension(attr, 0);
                    break;
                /*PaddingRight*/
                case 33:
                    paddingRight = attributes.getDimension(attr, 0);
                    break;
                /* labelWidth */
                case 30:
                    // A value such as 120dp is converted to pixels and truncated to int.
                    labelWidth = (int) attributes.getDimension(attr, DensityUtil.dip2px(mContext, 98));
                    break;
                /* Label */
                case 17:
                    label = attributes.getText(attr);
                    break;
                /* LabelColor */
                case 16:
                    labelColor = attributes.getColor(attr, mContext.getResources().getColor(R.color.colorMainBody));
                    break;
                /* LabelTextSize */
                case 18:
                    // getDimension returns pixels, so it is divided back to the scaled pixels it is
                    // later applied as; the 14 default is used only when the
                    // attribute has no value.
                    labelTextSize = attributes.getDimension(attr, 14) / mContext.getResources().getDisplayMetrics().scaledDensity;
                    break;
                /* notNull */
                case 31:
                    notNull = attributes.getBoolean(attr, false);
                    break;
                /* have_tip */
                case 27:
                    have_tip = attributes.getBoolean(attr, false);
                    break;
                /* Hint */
                case 2:
                    hint = attributes.getText(attr);
                    break;
                /* HintColor */
                case 9:
                    hintColor = attributes.getColor(attr, attributes.getResources().getColor(R.color.colorSecondBody));
                    break;
                /* Content */
                case 7:
                    content = attributes.getText(attr);
                    break;
                /* ContentColor */
                case 6:
                    contentColor = attributes.getColor(attr, mContext.getResources().getColor(R.color.colorMainBody));
                    break;
                /* ContentTextSize */
                case 14:
                    // Worked case: 16sp on a screen with scaledDensity 2 makes getDimension return
                    // 32, which is divided back to 16 and later applied as 16 sp.
                    contentTextSize = attributes.getDimension(attr, 14) / mContext.getResources().getDisplayMetrics().scaledDensity;
                    break;
                /* Unit */
                case 12:
                    unit = attributes.getText(attr);
                    break;
                /* unitColor，默认取labelColor */
                case 13:
                    // Reached only when the unit color attribute is present; when it is absent,
                    // unitColor keeps its colorMainBody initializer whatever the label color is.
                    unitColor = attributes.getColor(attr, attributes.getColor(16, mContext.getResources().getColor(R.color.color_9a)));
                    break;
                /* InputType */
                case 10:
                    inputType = attributes.getInteger(attr, 1);
                    break;
                /* Unit Text Size */
                case 35:
                    unitTextSize = attributes.getDimension(attr, 14) / mContext.getResources().getDisplayMetrics().scaledDensity;
                    break;
                /* Enable */
                case 25:
                    enable = attributes.getBoolean(attr,true);
                    break;
                /* divider visible */
                case 24:
                    dividerVisible =attributes.getBoolean(attr,true);
                    break;
                default:
                    break;
            }
        }
        // Recycled here, so the array must not be read after this method returns.
        attributes.recycle();
    }
}
