/*
 * Collects views of a given class from a view subtree with a recursive walk, returning either all
 * matches or the first one.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /**
     * Throws IndexOutOfBoundsException when nothing matches; given the walk's order, it returns
     * the parent if that matches, else the first hit found starting from the last child.
     */
    public static <T> T findView(View parent, Class clazz) {
        return ViewUtils.<T>forEachView(parent, clazz).get(0);
    }

    public static <T> List<T> findViews(View parent, Class<T> clazz) {
        return forEachView(parent, clazz);
    }

    /**
     * Every view under the parent, the parent included, is matched. Children come in reverse
     * index order.
     */
    private static <T> List<T> forEachView(View parent, Class clazz) {
        List<T> views = new ArrayList<T>();
        if (parent == null) return views;
        if (clazz.isInstance(parent)) {
            views.add((T) parent);
        }
        if (!(parent instanceof ViewGroup)) return views;
        ViewGroup group = (ViewGroup) parent;
        int childCount = group.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            views.addAll(forEachView(child, clazz));
        }
        return views;
    }
}
