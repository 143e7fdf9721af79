/*
 * Presents a full-screen dialog for entering a vehicle plate with the custom VehicleKeyboardView
 * instead of the system keyboard. mType tracks the step: 1 means the next key picks the province
 * prefix shown in tvProvince, and 2 means keys edit the rest of the plate in et_car_code. Key
 * presses, focus changes on et_car_code and a delete at the start of the field switch mType and
 * the keyboard layout together. Confirming needs both parts non-empty; it passes their
 * concatenation to RightListener and then dismisses.
 */
package cn.evretra.android.saas.sales.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.keyboard.vehicle.VehicleKeyboardView;

import com.blankj.utilcode.util.LogUtils;

public class CarCodeEditDialog extends DialogFragment {
    
    /**
     * Root of the inflated layout. init looks up every child view from it, so it must be set
     * first.
     */
    private View returnView;
    private RightListener rightListener;
    /**
     * Characters accepted as the province prefix while mType is 1; any other character key is
     * ignored in that state.
     */
    private static final String PROVINCES = "京津渝沪冀晋辽吉黑苏浙皖闽赣鲁豫鄂湘粤琼川贵云陕甘青蒙桂宁新藏使无领警学港澳";
    /**
     * 1 means choosing the province and 2 means editing the plate body; the dialog starts in
     * province mode.
     */
    private int mType = 1;
    private VehicleKeyboardView keyboardView;
    private EditText et_car_code;
    private TextView tvProvince;
    private TextView tv_cancel;
    private TextView tv_comfirm;
    
    public static CarCodeEditDialog newInstance() {
        
        return new CarCodeEditDialog();
    }
    
    private void init() {
        tvProvince = (TextView) returnView.findViewById(R.id.tv_provinces);
        et_car_code = (EditText) returnView.findViewById(R.id.et_car_code);
        tv_cancel = (TextView) returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel);
        tv_comfirm = (TextView) returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm);
        keyboardView = (VehicleKeyboardView) returnView.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        //输入
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            
            }
    
            @Override
            public void onRelease(int primaryCode) {
            
            }
    
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                String code = et_car_code.getText().toString();
                // Once a province is set and the body holds 7 characters, only the delete and done
                // keys get through, which caps the body at 7.
                if (primaryCode != Keyboard.KEYCODE_DELETE && primaryCode != Keyboard.KEYCODE_DONE && code.length() >= 7 && !TextUtils.isEmpty(tvProvince.getText())) {
                    return;
                }
                // Digits are refused as the first body character. In province mode they would be
                // ignored anyway, because they are not in PROVINCES.
                if (code.length() == 0 && primaryCode >= '0' && primaryCode <= '9') {
                    return;
                }
                if (primaryCode == Keyboard.KEYCODE_DELETE) { //删除
                    if (mType == 1) {//清除省份
                        tvProvince.setText("");
                    } else { //清除车牌号
                        // Math.max turns the -1 that getSelectionStart/End return when there is no
                        // cursor into 0.
                        int start = Math.max(et_car_code.getSelectionStart(), 0);
                        int end = Math.max(et_car_code.getSelectionEnd(), 0);
                        // A selected range is removed as a whole. Otherwise the character before
                        // the cursor is removed.
                        if (start != end) {
                            et_car_code.getText().delete(start, end);
                            keyboardView.switchToLetters(TextUtils.isEmpty(et_car_code.getText()));
                        } else if (start > 0) {
                            et_car_code.getText().delete(start - 1, end);
                            keyboardView.switchToLetters(TextUtils.isEmpty(et_car_code.getText()));
                        } else {
                            // Delete at position 0 with nothing selected steps back to province
                            // mode and clears the province. clearFocus also fires the focus
                            // listener, which sets the same state.
                            mType = 1;
                            keyboardView.switchToProvinces();
                            tvProvince.setText("");
                            et_car_code.clearFocus();
                        }
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DONE) { //确定
                    onConfirm();
                } else {
                    // The key code is used as the character itself, so the keyboard's codes must
                    // equal the characters' values.
                    String code1 = Character.toString((char) primaryCode);
                    if (mType == 1) {
                        if (PROVINCES.contains(String.valueOf((char) primaryCode))) {//是否省份
                            tvProvince.setText(code1);
                            mType = 2;
                            keyboardView.switchToLetters(true);
                            et_car_code.requestFocus();
                        }
                    } else {//车牌号
                        int start = Math.max(et_car_code.getSelectionStart(), 0);
                        int end = Math.max(et_car_code.getSelectionEnd(), 0);
                        // Replaces the selection with the key's character, or inserts it at the
                        // cursor when start equals end. min and max cover a selection made
                        // backwards.
                        et_car_code.getText().replace(Math.min(start, end), Math.max(start, end), code1, 0, code1.length());
                        keyboardView.switchToLetters(false);
                    }
                }
            }
    
            @Override
            public void onText(CharSequence text) {
            
            }
    
            @Override
            public void swipeLeft() {
            
            }
    
            @Override
            public void swipeRight() {
            
            }
    
            @Override
            public void swipeDown() {
            
            }
    
            @Override
            public void swipeUp() {
            
            }
        });
        et_car_code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d("onTouch:");
                int type = et_car_code.getInputType();//保存之前的inputType，以便最后设回去
                et_car_code.setInputType(InputType.TYPE_NULL);//临时关闭输入类型，避免弹出系统键盘
                et_car_code.onTouchEvent(event);
                et_car_code.setInputType(type);//恢复inputtype
                // After each touch the cursor moves to the end, so typing always continues at the
                // end of the text. Returning true stops the default touch handling.
                et_car_code.setSelection(et_car_code.getText().length());
                return true;
            }
        });
        et_car_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus enters plate mode and hides any system keyboard. The letters
                // layout is told whether the cursor sits at position 0.
                if (hasFocus) {
                    hideSysInput(et_car_code);
                    mType = 2;
                    int pos = et_car_code.getSelectionStart();
                    keyboardView.switchToLetters(pos == 0);
                } else {
                    // Losing focus, including through clearFocus on delete, returns to province
                    // mode.
                    mType = 1;
                    keyboardView.switchToProvinces();
                }
            }
        });
        
        
    }
    
     /**
     * 隐藏系统软键盘
     * @param et_car_code
     */
    private static void hideSysInput(EditText et_car_code) {
        IBinder windowToken = et_car_code.getWindowToken();
        // With no window token the view is not attached, so there is nothing to hide.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) et_car_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    
    /**
     * 点击确定
     */
    private void onConfirm() {
        // With no listener set, confirming does nothing, not even the warning toast.
        if (rightListener != null) {
            String pro = tvProvince.getText().toString();
            String code = et_car_code.getText().toString();
            if (!TextUtils.isEmpty(pro) && !TextUtils.isEmpty(code)) {
                // A province "X" and a body "A12345" are delivered as "XA12345".
                rightListener.OnClick(pro+code);
                setDismiss();
            } else {
                ToastUtils.show("请输入正确的车牌号");
            }
        }
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去掉dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, zero decor padding and MATCH_PARENT width and height make the
        // dialog fill the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        returnView = inflater.inflate(R.layout.dialog_car_code_edit, container);
        
        // init must follow inflation because it reads views from returnView, and the button
        // listeners below need the views it found.
        init();
        
        //取消按钮
        tv_cancel.setOnClickListener(v -> setDismiss());
        //确定按钮
        tv_comfirm.setOnClickListener(v -> onConfirm());
        
        return returnView;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the default dialog unchanged; onCreateView customises its window.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        
        return dialog;
    }
    
    public void setRightListener(RightListener rightListener) {
        this.rightListener = rightListener;
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds itself with commitAllowingStateLoss, so show does not throw if the host's state is
        // already saved, though the dialog may then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        setStyle(0, R.style.CommonDialog2);
    }
    
    /**
     * 对话框正在显示时关闭
     */
    private void setDismiss() {
        // Calls dismiss only when the dialog exists and is still showing.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }
    
    
    /**
     * Receives the province and the plate body joined into one string.
     */
    public interface RightListener {
        void OnClick(String car_code);
    }
    
}
