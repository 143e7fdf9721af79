/*
 * Static entry point that hands out new builders: a popup builder, optionally given an Activity,
 * or an insert builder, and the private constructor blocks instances.
 */
package cn.evretra.android.saas.sales.ui.view.keyboard;

import android.app.Activity;

import com.chhd.customkeyboard.builder.InsertBuilder;

public class CustomKeyboard2 {
    private final String TAG = getClass().getSimpleName();



    private CustomKeyboard2() {

    }

    public static PopupBuilders popup() {
        return new PopupBuilders();
    }

    public static PopupBuilders popup(Activity activity) {
        return new PopupBuilders(activity);
    }





    public static InsertBuilder insert() {
        return new InsertBuilder();
    }



}
