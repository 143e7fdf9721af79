/*
 * Result dialog that counts down in its tips view and closes itself when the countdown finishes.
 * init builds and starts the timer right after inflation. The timer's onFinish dismisses through
 * setDismiss, and onDismiss reports to the finish listener and cancels the timer. show sets two
 * private DialogFragment flags by reflection, then adds the fragment itself with a commit that
 * tolerates state loss.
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
import cn.evretra.android.saas.sales.util.CountDownTimerUtil;

import java.lang.reflect.Field;

/**
 * 倒计时结束后自动关闭的结果Dialog
 */
public class SaleResultDialog extends DialogFragment {

    private View returnView;
    private onFinishListener listener;
    private CountDownTimerUtil timerUtil;

    @Deprecated
    public SaleResultDialog() {}

    public static SaleResultDialog newInstance() {
        SaleResultDialog dialog = new SaleResultDialog();
        return dialog;
    }

    private void init() {

        final TextView tv_time_tips = (TextView) returnView.findViewById(R.id.tv_time_tips);

        // The timer gets the tips view plus 5 * 1000 and 10. Only its onFinish is overridden here,
        // and that closes the dialog.
        timerUtil = new CountDownTimerUtil(tv_time_tips, 5 * 1000, 10) {
            @Override
            public void onFinish() {
                setDismiss();
            }
        };
        timerUtil.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        returnView = inflater.inflate(R.layout.layout_custom_toast, container);

        init();

        return returnView;
    }


    public void setOnFinishListener(onFinishListener listener) {
        this.listener = listener;
    }


    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            // DialogFragment.show normally clears mDismissed and sets mShownByMe before
            // committing. This override skips super.show, so the same two flags are set through
            // reflection to keep the dismiss path treating the dialog as shown by this fragment.
            Field dismissed = getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shownByMe = getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true); //mDismissed 私有变量的访问权限
            shownByMe.setAccessible(true); //mShownByMe 私有变量的访问权限
            dismissed.setBoolean(SaleResultDialog.this, false);
            shownByMe.setBoolean(SaleResultDialog.this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private void setDismiss() {
        // Skips the dismissal when the timer finishes after the host activity is gone or
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getDialog() != null && getDialog().isShowing()) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The finish listener hears of every dismissal, timed or not. The timer is cancelled so it
        // cannot reach onFinish again after the dialog closes.
        if (listener != null) {
            listener.onFinish();
        }
        if (timerUtil != null) {
            timerUtil.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, for example from the back key, also stops the countdown here.
        super.onCancel(dialog);
        if (timerUtil != null) {
            timerUtil.cancel();
        }
    }

    public interface onFinishListener {
        void onFinish();
    }

}
