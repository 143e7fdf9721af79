/*
 * Result confirmation dialog with two actions whose outcomes go to listeners set by the caller.
 * init wires the print view to the negative listener, which leaves the dialog open, and the add
 * view to the positive listener followed by a dismissal. onDismiss also calls the positive
 * listener, so closing a shown dialog always ends in a positive callback when one is set.
 * Listeners live only in fields, so they must be set again if the fragment is recreated.
 */
package cn.evretra.android.saas.sales.ui.view.dialog;

import android.content.DialogInterface;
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
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;

public class SaleResultComfirmDialog extends DialogFragment {

    private View returnView;
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;

    /**
     * Kept public and without arguments because the fragment manager recreates fragments through
     * this constructor; callers use newInstance.
     */
    @Deprecated
    public SaleResultComfirmDialog() {}

    public static SaleResultComfirmDialog newInstance(){
        SaleResultComfirmDialog dialog = new SaleResultComfirmDialog();
        return dialog;
    }

    private void init(){

        TextView tv_printf = (TextView) returnView.findViewById(R.id.tv_printf);
        TextView tv_add = (TextView) returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_add); //增加商品

        tv_printf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the negative listener runs here; the dialog stays open.
                if (negativeListener != null){
                    negativeListener.OnClick();
                }
            }
        });

        // When the dialog is showing, closing it notifies the positive listener from onDismiss, so
        // the listener is called here only when no dismissal will follow.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null && (getDialog() == null || !getDialog().isShowing())){
                    positiveListener.OnClick();
                }
                setDismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set. The transparent background leaves only the
        // inflated layout's own drawing visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        returnView = inflater.inflate(R.layout.layout_dialog_sale_result_comfirm,container);

        init();

        return returnView;
    }

    public void setNegativeListener(NegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        // Adds the fragment directly instead of calling the superclass show, and commits even
        // after state has been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs both for a dismissal from setDismiss and for a back-press cancel, so the positive
        // listener below cannot tell which path closed the dialog.
        super.onDismiss(dialog);
        if (null != positiveListener) {
            positiveListener.OnClick(); //关闭时也通知确认监听
        }
    }

    private void setDismiss() {
        // Guards dismiss, so a tap on a dialog that is not showing only runs the listener call
        // above.
        if (getDialog() != null && getDialog().isShowing()) {
            this.dismiss();
        }
    }

    public interface PositiveListener {
        void OnClick();
    }

    public interface NegativeListener {
        void OnClick();
    }

}
