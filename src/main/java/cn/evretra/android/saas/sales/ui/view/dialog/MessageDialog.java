/*
 * Shows a title and a message taken from the fragment arguments, with a single confirm view that
 * closes the dialog. newInstance stores both strings in the arguments bundle. onCreateView
 * inflates the layout, binds the three text views through init, fills them from that bundle and
 * sends the confirm tap through setDismiss. Instances must come from newInstance, because
 * onCreateView reads the arguments without a null check.
 */
package cn.evretra.android.saas.sales.ui.view.dialog;

import android.app.Dialog;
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

import com.iyuhu.trade.erp.R;

public class MessageDialog extends DialogFragment {

    private View returnView;

    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_comfirm;

    public static MessageDialog newInstance(String title, String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("message", message);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Needs returnView to be inflated first, so it is only called from onCreateView after the
     * inflate.
     */
    private void init(){
        tv_title = (TextView) returnView.findViewById(R.id.tv_title);
        tv_message = (TextView) returnView.findViewById(R.id.tv_message);
        tv_comfirm = (TextView) returnView.findViewById(R.id.tv_comfirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the layout becomes the dialog's content. The
        // transparent window background leaves only the layout's own background visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        returnView = inflater.inflate(R.layout.dialog_common_message,container);

        init();

        Bundle bundle = getArguments();
        tv_title.setText(bundle.getString("title"));
        tv_message.setText(bundle.getString("message"));
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDismiss();
            }
        });

        return returnView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss lets show be called after the host has saved its state
        // without the commit throwing.
        ft.commitAllowingStateLoss();
    }

    private void setDismiss() {
        // Dismisses only while the dialog exists and is showing, so a repeated tap does nothing.
        if (getDialog() != null && getDialog().isShowing()) {
            this.dismiss();
        }
    }
}
