package cn.evretra.android.common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Builds a modal spinner dialog that the caller shows and dismisses:
 * {@code new LoadingDialog().initDialog(context)}.
 */
public class LoadingDialog {

    public Dialog initDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
