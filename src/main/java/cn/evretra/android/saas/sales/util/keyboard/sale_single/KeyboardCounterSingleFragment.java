/*
 * Lets the user type a weight or tare expression made of numbers joined by "+" and "×" and shows
 * its running total. Text changes flow through a TextWatcher into count(), which refreshes sum and
 * tv_sum, so sum always matches the current text. An external KeyboardHelper_Base supplies the key
 * presses: add and multiply keys append operators, and the finish key sends tag, the raw
 * expression and sum to the listener. setKeyboardHelper must be called before the view is created,
 * and setTag only after, because setTag writes to views bound in onCreateView.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single;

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

public class KeyboardCounterSingleFragment extends Fragment {

    /**
     * Read once in onViewCreated through initKeyboard and again in touch; if it is still null
     * then, no key callbacks are registered and touch does nothing.
     */
    private KeyboardHelper_Base helper_base;
    /**
     * Set by setTag and returned unchanged in onConfirm, so the listener knows which field the
     * expression belongs to; 0 and 1 are the values that get a title.
     */
    private Integer tag;
    /**
     * Recomputed from scratch by count on every text change; it starts at 0 before any text is
     * entered.
     */
    private Double sum = 0D;

    private ImageView iv_close;
    private TextView tv_return;
    private TextView tv_title;
    private EditText et_counter;
    private TextView tv_sum;
    private TextView tv_reset;

    public void setKeyboardHelper(KeyboardHelper_Base helper_base) {
        this.helper_base = helper_base;
    }

    /**
     * Titles are set only for tags 0 and 1; any other tag leaves the previous title. Setting the
     * text fires the watcher, so sum and tv_sum are refreshed at once for the passed value.
     */
    public void setTag(String value, Integer tag) {
        this.tag = tag;
        switch (tag) {
            case 0:
                tv_title.setText("多次称重");
                break;
            case 1:
                tv_title.setText("多次去皮");
                break;
        }
        et_counter.setText(value);
    }

    private void initKeyboard() {
        if (helper_base != null) {
            helper_base.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
                @Override
                public void onFinish() {
                    if (onClickListener != null) {
                        // Sends the expression as typed together with its evaluated total, so the
                        // caller can restore the expression later and also use the number.
                        onClickListener.onConfirm(tag, et_counter.getText().toString(), sum.toString());
                    }
                }

                @Override
                public void onNext() {

                }

                @Override
                public void onAdd() {
                    // setText replaces the whole content and fires the watcher; a trailing "+"
                    // adds nothing to the sum because String.split drops trailing empty pieces.
                    et_counter.setText(et_counter.getText() + "+");
                }

                @Override
                public void onSub() {
                }

                @Override
                public void onMul() {
                    et_counter.setText(et_counter.getText() + "×");
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // here.
        View v = inflater.inflate(R.layout.view_keyboard_sale_counter, null);

        tv_return = v.findViewById(R.id.tv_return);

        tv_title = v.findViewById(com.iyuhu.trade.erp.R.id.tv_title);

        iv_close = v.findViewById(com.iyuhu.trade.erp.R.id.iv_close);

        et_counter = v.findViewById(R.id.et_counter);

        tv_sum = v.findViewById(R.id.tv_sum);

        tv_reset = v.findViewById(com.iyuhu.trade.erp.R.id.tv_reset);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.closeDialog();
                }
            }
        });

        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.toProduct();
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
                count();
            }
        });

        InputFilter[] filters =  {new CounterValueFilter()};
        et_counter.setFilters(filters);

        // Clearing the text runs count again through the watcher, so tv_sum follows the empty
        // field.
        tv_reset.setOnClickListener(v -> et_counter.setText(""));

        // Called here rather than in onCreateView so the key listener is set only after the fields
        // it writes to are bound.
        initKeyboard();
    }


    /**
     * Loads the counter key layout into the shared keyboard view and binds it to et_counter; the
     * owning dialog calls this when the counter page is selected.
     */
    public void touch(){
        if(helper_base != null){
            helper_base.setXml(R.xml.keyboardnumber_counter);
            helper_base.attachTo(et_counter, false);
        }
    }

    private void count() {
        sum = 0D;
        String[] data = et_counter.getText().toString().split("\\+");
        for (int i = 0; i < data.length; i++) {
            if (!data[i].contains("×")) {
                sum += NumberUtils.toDouble(data[i]);
            } else {
                Double multiple = 1D;
                String[] data2 = data[i].split("\\×");
                for (int j = 0; j < data2.length; j++) {
                    multiple *= NumberUtils.toDouble(data2[j]);
                }
                sum += multiple;
            }
        }
        tv_sum.setText(String.valueOf(NumberUtils.toDouble(sum, 2)));
    }


    /**
     * Receives navigation, close and confirm events; each call site checks for null, so events are
     * dropped while it is unset.
     */
    public OnClickListener onClickListener = null;

    public interface OnClickListener {
        void toProduct();

        void closeDialog();

        void onConfirm(Integer tag, String text, String value);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
