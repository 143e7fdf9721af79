/*
 * Shows a title-less, non-cancellable dialog with the dialog_loading layout as soon as it is
 * constructed. Each constructor runs init, which ends by calling show(), and closeDialog dismisses
 * it.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import cn.evretra.android.saas.sales.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        init();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // The title feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Because it is not cancelable, the back key goes through onBackPressed without closing
        // it; only closeDialog or dismiss removes it.
        setCancelable(false);
        setContentView(R.layout.dialog_loading);
        show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void closeDialog() {
        dismiss();
    }
}
