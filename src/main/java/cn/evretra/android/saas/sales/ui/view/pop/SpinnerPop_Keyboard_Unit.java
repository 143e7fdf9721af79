/*
 * Builds the unit rows as plain TextViews in the constructor, then closes itself and reports the
 * tapped row's key to a single listener. isFixed decides which rows exist when the popup is built,
 * so a popup for a different goods type has to be built again.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;

/**
 * Drop-down for the unit of a commission: per weight unit ("1"), per piece ("2") or percent
 * ("3"). Bulk goods (is_fixed "2") have no pieces, so they are offered no per-piece unit.
 */
public class SpinnerPop_Keyboard_Unit extends PopupWindow {

    public interface OnClickListener {
        void OnClick(String key);
    }

    /**
     * Read at tap time, so it may be set after the popup is built. With none set, a tap only
     * closes the popup.
     */
    private OnClickListener listener;

    public SpinnerPop_Keyboard_Unit(Context context, String isFixed) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Rows are added top to bottom in key order, and the weight row's label takes its unit
        // from system settings.
        addUnit(list, "1", "/" + SystemSettingsUtils.INSTANCE.getWeightUnit());
        // isBulk alone decides, from isFixed, whether the per-piece row is left out.
        if (!TransformUtil.INSTANCE.isBulk(isFixed)) {
            addUnit(list, "2", "/件");
        }
        addUnit(list, "3", "%");
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background, so a tap outside or the
        // back key closes it without a pick.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addUnit(LinearLayout list, final String key, String label) {
        TextView item = new TextView(list.getContext());
        item.setText(label);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        float density = list.getResources().getDisplayMetrics().density;
        item.setMinWidth((int) (64 * density));
        item.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
        item.setOnClickListener(v -> {
            // The popup is already closed when the listener runs.
            dismiss();
            if (listener != null) {
                listener.OnClick(key);
            }
        });
        list.addView(item);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the list below the anchor, lined up with its left edge.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
