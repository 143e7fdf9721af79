package cn.evretra.android.saas.sales.util;

import android.content.Context;
import android.view.LayoutInflater;

import cn.evretra.android.saas.sales.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Adapter helpers.
 */
public class AdapterUtils {

    /**
     * Gives the adapter the common empty view, shown while its list is empty.
     */
    public static void bindEmpty(Context context, BaseQuickAdapter adapter) {
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_empty, null));
    }
}
