/*
 * Page where the user builds a formula of numbers joined by "+" and "×" for repeated weighing or
 * tare entry, with the evaluated total shown live. Key presses come from a custom keyboard helper.
 * setKeyboardHelper must be called before the view is created, because onViewCreated registers the
 * key listeners only if the helper is already set, and touch later attaches that keyboard to the
 * formula field. Every text change reruns count, which rebuilds the shared sum field. The header
 * buttons and the keyboard's finish key report through OnClickListener; confirm passes the tag,
 * the raw formula and the total rounded to two places.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_fifo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.CounterValueFilter;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import java.math.BigDecimal;

public class KeyboardCounterFragment extends Fragment {

    private KeyboardHelper_Base helper_base;

    private TextView tv_return;
    private TextView tv_title;
    private ImageView iv_close;
    private EditText et_counter;
    private TextView tv_sum;
    private TextView tv_reset;
    /**
     * Mode chosen by setTag: 0 for weighing, 1 for tare. It is returned unchanged in onConfirm and
     * stays null until setTag is called.
     */
    private Integer tag;
    /**
     * Total of the latest evaluation. count rebuilds it from zero on every edit, and onFinish
     * reads it.
     */
    private Double sum = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_keyboard_sale_counter, null);

        tv_return = view.findViewById(R.id.tv_return);
        tv_title = view.findViewById(com.iyuhu.trade.erp.R.id.tv_title);
        iv_close = view.findViewById(com.iyuhu.trade.erp.R.id.iv_close);
        et_counter = view.findViewById(R.id.et_counter);
        tv_sum = view.findViewById(R.id.tv_sum);
        tv_reset = view.findViewById(com.iyuhu.trade.erp.R.id.tv_reset);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.toProduct();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.closeDialog();
                }
            }
        });
        // Any change fires this watcher, including setText from setTag, the reset button and the
        // operator keys, so the total always follows the text.
        et_counter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                count();
            }
        });
        InputFilter[] filters = {new CounterValueFilter()};
        et_counter.setFilters(filters);
        // Clearing the text also fires the watcher, so the total is recomputed for the empty
        // formula.
        tv_reset.setOnClickListener(vv -> {
            et_counter.setText("");
        });
        // Key listeners are registered only if a helper was already supplied, so setKeyboardHelper
        // must come before the view is created.
        initKeyboard();
    }

    /**
     * 开启键盘监听
     */
    public void touch() {
        // Called each time the counter page is selected. The counter key layout is reloaded and
        // bound to the formula field, and nothing happens if no helper was set.
        if (helper_base != null) {
            helper_base.setXml(R.xml.keyboardnumber_counter);
            helper_base.attachTo(et_counter, false);
        }
    }

    public void setKeyboardHelper(KeyboardHelper_Base helper_base) {
        this.helper_base = helper_base;
    }

    public interface OnClickListener {
        /**
         * 转到称重编辑界面
         */
        void toProduct();

        /**
         * 关闭对话框
         */
        void closeDialog();

        /**
         * 保存计件信息返回至称重编辑界面
         *
         * @param value 公式
         * @param total 计件总计
         */
        void onConfirm(Integer tag, String value, String total);
    }

    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void initKeyboard() {
        if (helper_base != null) {
            helper_base.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
                @Override
                public void onSub() {

                }

                @Override
                public void onAdd() {
                    // The operator is appended to the end of the whole text by replacing it, and
                    // the watcher then recomputes the total.
                    et_counter.setText(et_counter.getText() + "+");
                }

                @Override
                public void onNext() {

                }

                @Override
                public void onMul() {
                    et_counter.setText(et_counter.getText() + "×");
                }

                @Override
                public void onFinish() {
                    if (onClickListener != null) {
                        // The total is sent as the string form of the two-place conversion of sum.
                        // tag is null here if setTag was never called.
                        onClickListener.onConfirm(tag, et_counter.getText().toString(), NumberUtils.toDouble(sum, 2) + "");
                    }
                }
            });
        }
    }


    /**
     * 计算总件数
     * +、×
     */
    private void count() {
        sum = 0.0;
        // Example: "2×3+4" splits into "2×3" and "4", giving 6 + 4 = 10. Java's split drops
        // trailing empty pieces, so "5+" yields only "5" and "3×" a product of 3.
        String[] strings_add = et_counter.getText().toString().split("\\+");
        for (int i = 0; i < strings_add.length; i++) {
            if (!strings_add[i].contains("×")) {
                sum = sum + NumberUtils.toDouble(strings_add[i]);
            } else {
                // The product starts at 1, so a term with a single factor keeps its own value.
                Double pow = 1.0;
                String[] strings_mul = strings_add[i].split("\\×");
                for (int o = 0; o < strings_mul.length; o++) {
                    pow = pow * NumberUtils.toDouble(strings_mul[o]);
                }
                sum = sum + pow;
            }
        }
        BigDecimal b = new BigDecimal(sum);
        tv_sum.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
        // The displayed total uses the same two-place conversion that is passed to onConfirm.
        tv_sum.setText(NumberUtils.toDouble(sum, 2) + "");

    }

    /**
     * 设置计数类型（0 称重，1 去皮）及初始公式
     */
    public void setTag(String text, Integer tag) {
        this.tag = tag;
        // The switch unboxes tag, so a null tag throws NullPointerException. Values other than 0
        // or 1 leave the title as it was. The views must already exist.
        switch (tag) {
            case 0:
                tv_title.setText("多次称重");
                break;
            case 1:
                tv_title.setText("多次去皮");
                break;
        }
        // Setting the initial formula fires the watcher, so the total matches it at once.
        et_counter.setText(text);
    }

}
