/*
 * Wraps exactly one EditText so that the whole box acts as its touch target. On the first global
 * layout the listener unregisters itself, finds the EditText by walking the subtree, hides its
 * cursor, copies its enabled state to this layout and picks the normal or disabled background.
 * onInterceptTouchEvent keeps every touch from reaching the children. Focus moves only through the
 * public onTouch method, which records in hasFocusChange whether the EditText gained focus anew;
 * callers read and reset that flag through the getter and setter.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.evretra.android.saas.sales.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 触摸父类,使得点击父类全部区域时子类EditText都能触发获取焦点事件
 */
public class TouchLinearLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /** EditText子类集合 **/
    private List<EditText> etList = new ArrayList<>();
    /** EditText子类 **/
    private EditText et;
    /** 是否切换了EditText焦点 **/
    private boolean hasFocusChange = false;

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchLinearLayout(Context context) {
        super(context);
        init();
    }

    public void setHasFocusChange(boolean hasFocusChange) {
        this.hasFocusChange = hasFocusChange;
    }

    public boolean isHasFocusChange() {
        return hasFocusChange;
    }

    private void init() {
        // Registered from every constructor, so the setup in onGlobalLayout runs once the first
        // layout has attached the children.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 递归收集所有EditText到etList
     */
    private void findCompoundButton(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                findCompoundButton(vg.getChildAt(i));
            }
        }
        if (view instanceof EditText) {
            etList.add((EditText) view);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the setup runs only on the first layout pass, not on every later one.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        et = getET();
        // 初始化时隐藏光标
        et.setCursorVisible(false);
        // 设置View的状态和背景
        setEnabled(et.isEnabled());
        setBackgroundResource(isEnabled() ? R.drawable.bg_sell_input_box : R.drawable.bg_sell_input_box_disable);
    }

    /**
     * 获取唯一的EditText
     */
    private EditText getET() {
        // The result is cached in et; zero EditTexts, or more than one anywhere in the subtree,
        // throw instead of picking one.
        if (null == et) {
            etList.clear();
            findCompoundButton(this);
            if (etList.isEmpty() || etList.size() > 1) {
                throw new RuntimeException("ViewGroup must have one EditText, and count can not more than one");
            } else {
                et = etList.get(0);
            }
        }
        return et;
    }

    /**
     * 点击时让EditText获取焦点
     */
    public void onTouch() {
        // et is assigned only by onGlobalLayout, so this must not be called before the first
        // layout pass; a disabled or not VISIBLE EditText is left alone.
        if (et.isEnabled() && (et.getVisibility() == VISIBLE)) {
            // 判断et是否已获取焦点
            if (!et.hasFocus()) {
                hasFocusChange = true;
            }
            // 请求焦点
            et.requestFocus();
        }
    }

    /**
     * 拦截所有触摸事件，不向子View传递
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends each gesture to this layout's own onTouchEvent, so the EditText
        // never receives touches and gets focus only through onTouch.
        return true;
    }

}
