/*
 * Lets the user enter a counting expression such as "2×3+4" on a custom keyboard and shows its
 * running total. A text watcher calls count() on every edit to rebuild sum and refresh tv_sum.
 * Keyboard keys append operators, and the finish key reports the tag, the raw expression and the
 * sum through OnClickListener. setKeyboardHelper must be called before the view is created,
 * because onViewCreated registers the keyboard callbacks only if a helper is already set. setTag
 * and touch need the views from onCreateView.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single_fifo;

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

/**
 * 适配单个商品跳过商品选择直接进入计件的dialog
 */
public class KeyboardCounterSingleFragment_FIFO extends Fragment {

    private TextView tv_return;
    private TextView tv_title;
    private ImageView iv_close;
    private EditText et_counter;
    private TextView tv_sum;
    private TextView tv_reset;

    /**
     * 0 means repeated weighing and 1 means repeated tare, as the interface docs state. It is
     * passed back unchanged in onConfirm.
     */
    private Integer tag;
    private KeyboardHelper_Base helper_base;

    /**
     * Holds the unrounded total of the current expression. It is rebuilt on every text change, and
     * its full-precision string is what onConfirm receives.
     */
    private Double sum = 0.0;

    public KeyboardCounterSingleFragment_FIFO() {
    }

    public void setKeyboardHelper(KeyboardHelper_Base helper_base) {
        this.helper_base = helper_base;
    }

    /**
     * Must run after onCreateView, since it writes to tv_title and et_counter. A tag other than 0
     * or 1 leaves the title unchanged. Setting the text fires the watcher, so sum is recomputed at
     * once.
     */
    public void setTag(String text_counter, Integer tag) {
        this.tag = tag;
        switch (tag) {
            case 0:
                tv_title.setText("多次称重");
                break;
            case 1:
                tv_title.setText("多次去皮");
                break;
        }
        et_counter.setText(text_counter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_keyboard_sale_counter, null);
        tv_return = v.findViewById(R.id.tv_return);
        tv_title = v.findViewById(R.id.tv_title);
        iv_close = v.findViewById(R.id.iv_close);
        et_counter = v.findViewById(R.id.et_counter);
        tv_sum = v.findViewById(R.id.tv_sum);
        tv_reset = v.findViewById(R.id.tv_reset);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.closeDialog();
            }
        });

        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.toProduct();
            }
        });

        et_counter.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                count();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        InputFilter[] filters = {new CounterValueFilter()};
        et_counter.setFilters(filters);
        tv_reset.setOnClickListener(view1 -> {
            // Clearing the field also fires the watcher, which resets the sum display through
            // count().
            et_counter.setText("");
        });
        initKeyboard();

    }

    /**
     * If no helper has been set by this point, no keyboard callbacks are registered. Later calls
     * to setKeyboardHelper do not register them either.
     */
    private void initKeyboard() {
        if (helper_base != null)
            helper_base.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
                @Override
                public void onAdd() {
                    // Replaces the whole text with the old text plus the operator, and the watcher
                    // then recomputes the total.
                    et_counter.setText(et_counter.getText() + "+");
                }

                @Override
                public void onSub() {
                }

                @Override
                public void onMul() {
                    et_counter.setText(et_counter.getText() + "×");
                }

                @Override
                public void onNext() {
                }

                @Override
                public void onFinish() {
                    if (onClickListener != null)
                        onClickListener.onConfirm(tag, et_counter.getText().toString(), sum.toString());
                }
            });
    }

    /**
     * Loads the counter key layout into the helper and attaches it to the input field. It does
     * nothing if no helper was set.
     */
    public void touch() {
        if (helper_base != null) {
            helper_base.setXml(R.xml.keyboardnumber_counter);
            helper_base.attachTo(et_counter, false);
        }
    }

    /**
     * Treats "+" as lower precedence than "×": it splits on "+", multiplies the factors inside
     * each term and adds the products. For example, "2×3+4" gives the terms "2×3" and "4", so
     * 1·2·3 = 6 plus 4 = 10. A trailing "+" adds no term, because String.split drops trailing
     * empty strings.
     */
    private void count() {

        sum = 0.0;
        String counters[] = et_counter.getText().toString().split("\\+");

        for (int x = 0; x < counters.length; x++) {
            if (!counters[x].contains("×")) {
                sum += NumberUtils.toDouble(counters[x]);
            } else {
                Double result = 1.0;
                String multi[] = counters[x].split("\\×");
                for (int j = 0; j < multi.length; j++) {
                    result = result * NumberUtils.toDouble(multi[j]);
                }
                sum += result;
            }
        }
        // Only the displayed value is rounded to two decimals; sum itself keeps full precision.
        tv_sum.setText(String.valueOf(NumberUtils.toDouble(sum, 2)));
    }

    //Dialog相关事件接口
    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * Callbacks to the dialog that hosts this page: close it, confirm the result, or go back to
     * product selection.
     */
    public interface OnClickListener {

        void closeDialog();

        /**
         * @param tag       多次称重:标记为0  多次去皮:标记为1
         * @param counter   计件内容
         * @param sumCounter 计算总结果
         */
        void onConfirm(Integer tag, String counter, String sumCounter);

        void toProduct();
    }

}
