/*
 * Shows toasts through the application context from any thread. Each public method ends in a
 * Runnable posted to a main-looper Handler, so a caller on a background thread never touches the
 * Toast API itself. show(text) and the showShort/showLong pairs funnel into the private show(text,
 * duration). showLong2 and show(int) build their own Toast inside the posted Runnable.
 */
package cn.evretra.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the main thread from anywhere, with the application context.
 */
public class ToastUtils {

    public static void show(CharSequence text) {
        showShort(text);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        showShort(CommonUtils.getContext().getText(resId));
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /** A long toast in the middle of the screen. */
    public static void showLong2(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(CommonUtils.getContext(), text, Toast.LENGTH_LONG);
                // Zero x and y offsets keep the toast exactly centred.
                toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /** A short toast showing the given layout, or the given string. */
    public static void show(final int layoutId) {
        // An id whose resource type is not layout is taken as a string id and shown as short text.
        // getResourceTypeName throws NotFoundException for an id that matches no resource.
        if (!"layout".equals(CommonUtils.getContext().getResources().getResourceTypeName(layoutId))) {
            showShort(layoutId);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(CommonUtils.getContext());
                toast.setView(android.view.LayoutInflater.from(CommonUtils.getContext()).inflate(layoutId, null));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private static void show(final CharSequence text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonUtils.getContext(), text, duration).show();
            }
        });
    }
}
