// Replacement for the CustomKeyboard API (com.chhd.customkeyboard ViewUtils), written from this app's callers.
package com.chhd.customkeyboard;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ViewUtils {

    /** The views of the given class under root (root included), depth first in layout order. */
    public static <T extends View> List<T> findViews(View root, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        collect(root, clazz, result);
        return result;
    }

    private static <T extends View> void collect(View view, Class<T> clazz, List<T> result) {
        if (clazz.isInstance(view)) {
            result.add(clazz.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), clazz, result);
            }
        }
    }

    private ViewUtils() {
    }
}
