/*
 * Shows a confirmation dialog whose message comes from the fragment arguments that newInstance
 * sets. The confirm button calls PositiveListener, and the cancel button and the close icon both
 * call NegativeListener. Each path then dismisses the dialog, and an unset listener is skipped.
 */
package cn.evretra.android.saas.sales.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;

public class DesignatesDeleteDialog extends DialogFragment {
    
    private View returnView;
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;
    private TextView tvConfirm;
    private TextView tvCancel;
    private ImageView ivDismiss;
    private TextView tvMessage;
    
    
    /**
     * The framework recreates fragments through this no-argument constructor. Callers should use
     * newInstance, so the message lives in the arguments Bundle, which survives recreation.
     */
    @Deprecated
    public DesignatesDeleteDialog() {
    }
    
    public static DesignatesDeleteDialog newInstance(String message) {
        DesignatesDeleteDialog f = new DesignatesDeleteDialog();
        
        Bundle args = new Bundle();
        // Stored under "message", the key that onCreateView reads back.
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }
    
    private void init() {
        tvMessage = (TextView) returnView.findViewById(R.id.tv_message);
        ivDismiss = (ImageView) returnView.findViewById(R.id.iv_dismiss);
        tvConfirm = (TextView) returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm);
        tvCancel = (TextView) returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel);
        //确定按钮
        tvConfirm.setOnClickListener(v -> {
            // The listener runs before dismissal, so the dialog is still showing when it is
            // called.
            if (positiveListener != null) {
                positiveListener.OnClick();
            }
            setDismiss();
        });
        //取消按钮
        tvCancel.setOnClickListener(v -> { if (negativeListener != null) negativeListener.OnClick(); setDismiss(); });
        // Cancel and the close icon behave the same: notify NegativeListener if it is set, then
        // dismiss.
        ivDismiss.setOnClickListener(v -> { if (negativeListener != null) negativeListener.OnClick(); setDismiss(); });
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去掉dialog的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // init needs returnView to be inflated first.
        returnView = inflater.inflate(R.layout.dialog_common_choose, container);
        
        init();
        // getArguments returns null when the dialog was built with the bare constructor, so
        // newInstance is required. A missing key falls back to an empty message.
        Bundle args = getArguments();
        String message = args.getString("message", "");
        tvMessage.setText(message);
        return returnView;
    }
    
    /**
     * The left listener is the negative one, fired by cancel and the close icon.
     */
    public void setLeftListener(NegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }
    
    /**
     * The right listener is the positive one, fired by confirm.
     */
    public void setRightListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets show run after the host's state is saved without throwing.
        ft.commitAllowingStateLoss();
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
    
    public interface NegativeListener {
        void OnClick();
    }
    
    public interface PositiveListener {
        void OnClick();
    }
    
}
