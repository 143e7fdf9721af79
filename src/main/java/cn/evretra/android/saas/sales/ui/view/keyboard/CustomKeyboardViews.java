/*
 * Hosts a number keyboard below a container view and routes key presses to the enabled, visible
 * EditTexts found inside this view. After a container view is added, initData runs in a posted
 * callback. It gathers the fields depth-first, attaches the keyboard to the first one and installs
 * focus listeners so that focusing a field reattaches the keyboard. For the et_tare field, when
 * the multi-tare setting is on, keys go to an inner calculator field instead. Each tab press
 * stores its value in a list whose sum is written into the tare field, and the expression is shown
 * in the record text. Otherwise tab moves to the next field and OK is passed to the listener.
 */
package cn.evretra.android.saas.sales.ui.view.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;

import com.chhd.customkeyboard.KeyboardUtils;
import com.chhd.customkeyboard.keyboard.BaseKeyboardView;
import com.chhd.customkeyboard.keyboard.NumberKeyboardView;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyboardViews extends LinearLayout implements BaseKeyboardView.OnKeyClickListener{
    private final String TAG = getClass().getSimpleName();



    private CustomKeyboardViews instance;
    private FrameLayout flContainer;
    private NumberKeyboardView numberKeyboardView;
    private OnKeyClickListener onKeyClickListener;
    /**
     * Forwards straight to the number keyboard, which init assigns during construction, so this
     * can be called any time after the constructor.
     */
    public void setVibrate(boolean vibrate) {
        this.numberKeyboardView.setVibrate(vibrate);
    }
    /**
     * Fields in traversal order, rebuilt by initData and on every focus gain; tab and OK use it to
     * pick the next field.
     */
    private List<EditText> etList = new ArrayList<>();
    /**
     * Field the keyboard was last attached to; in calculator mode it stays on the tare field, so
     * computed totals are written there.
     */
    private EditText currentEt;
    /**
     * Read only when a container view is added, so it must be set before setContainerView for the
     * container to fill the height.
     */
    private boolean isFill = false;
    public void setFill(boolean fill) {
        isFill = fill;
    }
    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }
    /**
     * onTabClick gets the newly current field after the initial attach or after tab moves on;
     * onOkClick fires only when OK is pressed outside calculator mode.
     */
    public interface OnKeyClickListener {
        void onTabClick(CustomKeyboardViews customKeyboardView, EditText editText);

        void onOkClick(CustomKeyboardViews customKeyboardView);
    }


    private OnFocusChangeListener onFocusChangeListener;
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }
    public interface OnFocusChangeListener {
        void onFocusChange(CustomKeyboardViews customKeyboardViews, EditText editText);
    }
    //跟随计算器
    private LinearLayout ll_calculator;
    //计算器
    private EditText et_calculator;
    //重置
    private TextView tv_reset;
    //运算记录
    private TextView tv_record;
    //删除
    private ImageView iv_delete;


    public CustomKeyboardViews(Context context) {
        this(context, null);
    }

    public CustomKeyboardViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init has inflated and wired the layout before any setter can
     * run.
     */
    public CustomKeyboardViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }




    private void init() {
        this.instance = this;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard, this, true);
        setId(R.id.custom_keyboard_view);
        flContainer = findViewById(R.id.fl_container);
        ll_calculator = findViewById(R.id.ll_calculator);
        et_calculator = findViewById(R.id.et_calculator);
        tv_reset = findViewById(R.id.tv_reset);
        tv_record = findViewById(R.id.tv_record);
        iv_delete = findViewById(R.id.iv_delete);
        numberKeyboardView = findViewById(R.id.number_keyboard_view);


        // Limits calculator input through a FloorValueFilter set to 2 digits, in line with the
        // two-decimal values written back to the tare field.
        List<InputFilter> filters = new ArrayList<>();
        filters.add(new FloorValueFilter().setDigits(2));
        et_calculator.setFilters(filters.toArray(new InputFilter[filters.size()]));



        // Key presses come back to this class's onTabClick and onOkClick.
        numberKeyboardView.setOnKeyClickListener(this);

        // Clears the stored entries and empties the tare field, the calculator and the record.
        tv_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    list.clear();
                    currentEt.setText("");
                    et_calculator.setText("");
                    tv_record.setText("");
            }
        });

        tv_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Clears only the calculator; the text watcher then recomputes the tare field from the
        // stored entries alone.
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_calculator.setText("");
            }
        });
        et_calculator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String record = "";
                double value = 0;
                if(editable.length()>0) {
                    //判断最后一个是否为点  若最后一个为点则不允许点与点相加
                    String last = editable.toString().substring(editable.length()-1, editable.length());
                    String now = null;
                    if(".".equals(last)) {
                        now = editable.toString().substring(0, editable.length()-1);
                    }else {
                        now = editable.toString();
                    }
                    if(list.size()>0) {
                        for(int i = 0; i < list.size(); i++) {
                            value += NumberUtils.toDouble(list.get(i));
                            if(i == 0){
                                record = list.get(i);
                            }else {
                                record +="+"+list.get(i);
                            }
                        }
                        value += NumberUtils.toDouble(now);
                        record += "+"+now+"="+NumberUtils.toDouble(value, 2);
                    }else {
                        record = now.toString();
                        value += NumberUtils.toDouble(now);
                    }
                    tv_record.setText(record);
                    currentEt.setText(NumberUtils.toDouble(value, 2)+"");
                }else {
                    // With the calculator empty, the record lists the stored entries and their
                    // total, or stays empty when there are none, and the tare field gets that
                    // total.
                    if(list.size()>0) {
                        for(int i = 0; i < list.size(); i++) {
                            value += NumberUtils.toDouble(list.get(i));
                            if(i == 0){
                                record = list.get(i);
                            }else {
                                record +="+"+list.get(i);
                            }
                        }
                        record += "="+NumberUtils.toDouble(value, 2);
                    }

                    tv_record.setText(record);
                    currentEt.setText(NumberUtils.toDouble(value, 2)+"");
                }

            }
        });
    }


    /**
     * Each call adds one more child and never clears the container. Posting initData defers the
     * field search until after the current main-thread work, once the view has been added.
     */
    public void setContainerView(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, flContainer, false);
        flContainer.addView(view);
        if(isFill) {
            flContainer.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    public void setContainerView(View view) {
        flContainer.addView(view);
        if(isFill) {
            flContainer.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    /**
     * Throws IllegalArgumentException when no enabled, visible EditText is found. findEditText
     * adds only valid fields, so the loop attaches to the first one and breaks. For the tare field
     * with multi-tare on, it loads keyboard_number1 and shows the calculator; otherwise it loads
     * keyboard_number2 and hides it. Both listeners then get the chosen field.
     */
    private void initData() {
        etList.clear();
        findEditText(etList, instance);
        if (etList.isEmpty()) {
            throw new IllegalArgumentException("当前布局不含有任何EditText类型控件");
        }
        for (EditText et : etList) {
            if (!isValid(et)) continue;
            attachTo(et);
            if(et.getId()==R.id.et_tare&&SalesSettingsUtils.Companion.isOpenMoreTare()){
                numberKeyboardView.setKeyboard(new Keyboard(getContext(), R.xml.keyboard_number1));
                ll_calculator.setVisibility(View.VISIBLE);
            }else {
                numberKeyboardView.setKeyboard(new Keyboard(getContext(), R.xml.keyboard_number2));
                ll_calculator.setVisibility(View.GONE);
            }
            if (onKeyClickListener != null) {
                onKeyClickListener.onTabClick(instance, currentEt);
            }
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(instance, currentEt);
            }
            break;
        }
        // When a field gains focus, the list is rebuilt without the calculator field so tab never
        // lands on it. The focus listener is told, the keyboard layout is switched by the same
        // tare rule, and the keyboard is reattached.
        for (EditText et : etList) {
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etList.clear();
                        findEditText(etList, instance);
                        etList.remove(et_calculator);
                        if (onFocusChangeListener != null) {
                            onFocusChangeListener.onFocusChange(instance, (EditText) v);
                        }
                        if(et.getId()==R.id.et_tare&&SalesSettingsUtils.Companion.isOpenMoreTare()){
                            numberKeyboardView.setKeyboard(new Keyboard(getContext(), R.xml.keyboard_number1));
                            ll_calculator.setVisibility(View.VISIBLE);
                        }else {
                            numberKeyboardView.setKeyboard(new Keyboard(getContext(), R.xml.keyboard_number2));
                            ll_calculator.setVisibility(View.GONE);
                        }
                        attachTo((EditText) v);

                    }
                }
            });
        }
    }



    /**
     * Puts the cursor at the end and requests focus; the keyboard is attached only to fields
     * KeyboardUtils treats as numeric.
     */
    public void attachTo(final EditText editText) {
        currentEt = editText;
        currentEt.setSelection(editText.getText().length());
        currentEt.requestFocus();
        if (KeyboardUtils.isNumber(editText)) {
            attachToNumber(editText);
        }
    }

    /**
     * The attach is posted. In multi-tare mode for the tare field, keys go to the calculator while
     * currentEt stays on the tare field.
     */
    private void attachToNumber(final EditText editText) {
        numberKeyboardView.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if(editText.getId()==R.id.et_tare&&SalesSettingsUtils.Companion.isOpenMoreTare()){
                    numberKeyboardView.attachTo(et_calculator);
                }else {
                    numberKeyboardView.attachTo(editText);
                }

            }
        });
    }



    /**
     * Walks the tree depth-first in child order. It disables the soft keyboard on every EditText
     * it reaches, including ones it then skips, and leaves out whole subtrees under non-visible
     * groups.
     */
    private void findEditText(List<EditText> list, View view) {
        if (view == null) return;
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            KeyboardUtils.disableSoftKeyboard(et);
            if (!isValid(et)) return;
            list.add(et);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            if (!isValid(parent)) return;
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View child = parent.getChildAt(i);
                findEditText(list, child);
            }
        }

    }

    /**
     * Both INVISIBLE and GONE count as invalid.
     */
    private boolean isValid(EditText et) {
        return et.isEnabled() && et.getVisibility() == View.VISIBLE;
    }

    private boolean isValid(ViewGroup viewGroup) {
        return viewGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Entries committed by tab in calculator mode; the watcher and onTabClick sum them, and only
     * reset clears them.
     */
    private List<String> list = new ArrayList<>();
    @Override
    public void onTabClick() {
        if(currentEt.getId()==R.id.et_tare&&SalesSettingsUtils.Companion.isOpenMoreTare()) {
            double value = 0;
            String record = "";
            if(!"0".equals(et_calculator.getText().toString())&&!"".equals(et_calculator.getText().toString())) {
                list.add(et_calculator.getText().toString());
            }
            if(list.size()>1) {
                for(int i = 0; i < list.size(); i++) {
                    value += NumberUtils.toDouble(list.get(i));
                    if(i == 0){
                        record = list.get(i);
                    }else {
                        record +="+"+list.get(i);
                    }
                }
                record += "="+NumberUtils.toDouble(value, 2);
            }else {
                if(list.size()>0) {
                    record = list.get(0);
                    value += NumberUtils.toDouble(list.get(0));
                }

            }
            tv_record.setText(record);
            currentEt.setText(NumberUtils.toDouble(value, 2)+"");
            et_calculator.setHint("0");
            et_calculator.setText("");
            return;
        }
        // Moves to the next field and wraps after the last one; with three fields and the current
        // one at index 2, the index becomes 3, which is above 2, so it resets to 0. If currentEt
        // is not in the list, lastIndexOf gives -1, so the next index is 0.
        int index = etList.lastIndexOf(currentEt);
        int maxIndex = etList.size() - 1;
        index++;
        if (index > maxIndex) {
            index = 0;
        }

        // False only when etList is empty, where maxIndex is -1.
        if (index <= maxIndex) {
            EditText last = currentEt;
            currentEt = etList.get(index);
            attachTo(currentEt);
            if (onKeyClickListener != null) {

                onKeyClickListener.onTabClick(this, currentEt);
            }
        }
    }

    @Override
    public void onOkClick() {
        if(currentEt.getId()==R.id.et_tare&&SalesSettingsUtils.Companion.isOpenMoreTare()){
            int index = etList.lastIndexOf(currentEt);
            int maxIndex = etList.size() - 1;
            index++;
            if (index > maxIndex) {
                index = 0;
            }

            if (index <= maxIndex) {
                EditText last = currentEt;
                currentEt = etList.get(index);
                attachTo(currentEt);
                if (onKeyClickListener != null) {

                    onKeyClickListener.onTabClick(this, currentEt);
                }
            }
            return;
        }
        if (onKeyClickListener != null) {

            onKeyClickListener.onOkClick(instance);
        }
    }
}
