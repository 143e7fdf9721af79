/*
 * Puts a caller's view into a CustomKeyboardViews inside a BottomDialog and passes the keyboard's
 * focus and OK events to two optional listeners. The setters return the builder for chaining. show
 * does all the building and returns the dialog already shown.
 */
package cn.evretra.android.saas.sales.ui.view.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.chhd.customkeyboard.BottomDialog;

/**
 * Builds the bottom keyboard dialog of CustomKeyboard2.popup(): the given view sits above a
 * CustomKeyboardViews number keyboard, which moves between the view's EditTexts. Focus moves and
 * the keyboard's OK key are handed to the listeners.
 */
public class PopupBuilders {

    public interface OnFocusChangeListener {
        void onFocusChange(CustomKeyboardViews views, EditText text);
    }

    public interface OnOkClickListener {
        void onOkClick(Dialog dialog, CustomKeyboardViews view);
    }

    /**
     * Optional. When it is null, the dialog uses the content view's context.
     */
    private Activity activity;
    private OnFocusChangeListener onFocusChangeListener;
    private OnOkClickListener onOkClickListener;

    public PopupBuilders() {
    }

    public PopupBuilders(Activity activity) {
        this.activity = activity;
    }

    public PopupBuilders setOnFocusChangeListener(OnFocusChangeListener listener) {
        onFocusChangeListener = listener;
        return this;
    }

    public PopupBuilders setOnOkClickListener(OnOkClickListener listener) {
        onOkClickListener = listener;
        return this;
    }

    public Dialog show(View contentView) {
        Context context = activity != null ? activity : contentView.getContext();
        final CustomKeyboardViews keyboardView = new CustomKeyboardViews(context);
        final Dialog dialog = new BottomDialog(context);
        keyboardView.setContainerView(contentView);
        // Listeners are read from the fields when an event fires, so one set after show still
        // takes effect. The tab key does nothing here.
        keyboardView.setOnKeyClickListener(new CustomKeyboardViews.OnKeyClickListener() {
            @Override
            public void onTabClick(CustomKeyboardViews view, EditText editText) {
            }

            @Override
            public void onOkClick(CustomKeyboardViews view) {
                if (onOkClickListener != null) {
                    // Nothing here dismisses the dialog on OK, so the listener is given the dialog
                    // in order to close it.
                    onOkClickListener.onOkClick(dialog, view);
                }
            }
        });
        keyboardView.setOnFocusChangeListener((CustomKeyboardViews views, EditText editText) -> {
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(views, editText);
            }
        });
        // The keyboard view, which holds the container view, becomes the whole dialog content.
        dialog.setContentView(keyboardView);
        dialog.show();
        return dialog;
    }
}
