/*
 * Provides the second keyboard page, where a weight or tare is entered as an expression of numbers
 * joined by "+" and "×". Every text change re-parses the field through count(), which keeps the
 * total in sum and shows it to two places. The finish key reports the tag, the raw expression and
 * that total to the registered listener. setKeyboardHelper must be called before the view is
 * created, because onViewCreated wires the helper's keys only once, and touch() binds the helper's
 * counter layout to the field.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale;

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
    private TextView tv_return;
    private TextView tv_reset;
    private TextView tv_title;
    private ImageView iv_close;
    private EditText et_counter;
    private TextView tv_sum;
    /**
     * 0 selects the weighing title and 1 the tare title; it is returned unchanged in onConfirm so
     * the host knows which value the expression belongs to.
     */
    private Integer tag;
    private KeyboardHelper_Base helper_base;
    /**
     * Total of the current expression, recomputed from zero on each text change.
     */
    private Double sum = 0d;

    public OnClickListener onClickListener = null;

    public void setKeyboardHelper(KeyboardHelper_Base helper_base) {
        this.helper_base = helper_base;
    }

    /**
     * Needs the view to exist, since it writes straight into tv_title and et_counter; a tag other
     * than 0 or 1 keeps the previous title. Setting the text fires the watcher, so sum and tv_sum
     * follow the loaded expression at once.
     */
    public void setTag(String count, Integer tag) {
        this.tag = tag;
        switch (tag) {
            case 0:
                tv_title.setText("多次称重");
                break;
            case 1:
                tv_title.setText("多次去皮");
                break;
        }

        et_counter.setText(count);
    }

    private void initKeyboard() {
        // Without a helper no keys are wired, and this runs only from onViewCreated, so a helper
        // set later never receives this listener.
        if (null != helper_base) {
            KeyboardHelper_Base.OnClickListener listener = new KeyboardHelper_Base.OnClickListener() {
                @Override
                public void onAdd() {
                    // The plus and times keys append their separator to the end of the text, not
                    // at the cursor, and the watcher then recomputes the total.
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
                public void onFinish() {
                    if (onClickListener != null) {
                        // Sends the expression exactly as typed together with the total formatted
                        // through NumberUtils; the host keeps the expression so it can be loaded
                        // again through setTag.
                        onClickListener.onConfirm(tag, et_counter.getText().toString(), NumberUtils.subZeroAndDot(NumberUtils.toStringDecimal(sum)));
                    }
                }

                @Override
                public void onNext() {

                }
            };
            helper_base.setOnClickListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_keyboard_sale_counter,null);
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
                if (onClickListener!=null){
                    onClickListener.toProduct();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener!=null){
                    onClickListener.closeDialog();
                }
            }
        });
        et_counter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                count(); // 统计总重
            }
        });

        // Input passes through CounterValueFilter, so whatever it rejects never reaches count().
        InputFilter[] filters = {new CounterValueFilter()};
        et_counter.setFilters(filters);

        // Clearing the text also fires the watcher, which recomputes the total for the empty
        // field.
        tv_reset.setOnClickListener(v -> {
            et_counter.setText("");
        });

        initKeyboard();
    }

    public void touch() {
        if (helper_base != null) {
            // Called each time this page is selected, so the shared helper is pointed at this
            // field with the counter key layout.
            helper_base.setXml(R.xml.keyboardnumber_counter);
            helper_base.attachTo(et_counter, false);
        }
    }

    /**
     * 统计总重
     */
    private void count() {
        // "+" binds looser than "×": for "2×3+1.5" the split on "+" gives "2×3" and "1.5", the
        // first multiplies to 6 and the total becomes 7.5. String.split drops trailing empty
        // pieces, so a half-typed "2×3+" still sums to 6.
        sum = 0d;
        String[] sums = et_counter.getText().toString().split("\\+");
        for (int i = 0; i < sums.length; i++) {
            if (!sums[i].contains("×")) {
                sum += NumberUtils.toDouble(sums[i]);
            } else {
                Double s = 1d;
                String[] jjs = sums[i].split("\\×");
                for (int j = 0; j < jjs.length; j++) {
                    s *= NumberUtils.toDouble(jjs[j]);
                }
                sum += s;
            }
        }
        BigDecimal b = new BigDecimal(sum);
        tv_sum.setText(""+b.setScale(2, 4));
        sum = b.doubleValue();

        tv_sum.setText(NumberUtils.toDouble(sum, 2) + "");
    }

    /**
     * Callbacks to the host: toProduct returns to the product page, onConfirm delivers the tag,
     * the expression and its total, and closeDialog asks the host to dismiss.
     */
    public interface OnClickListener {
        void toProduct();

        void onConfirm(Integer tag, String form, String count);
        void closeDialog();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
