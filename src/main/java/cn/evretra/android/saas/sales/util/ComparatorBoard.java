package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import cn.evretra.android.saas.sales.entity.GoodsItem;

import java.util.Comparator;

/**
 * Orders by boardId descending; if either id is empty the result is 1 for either argument order,
 * so such items give no consistent ordering.
 */
public class ComparatorBoard implements Comparator<GoodsItem> {

    @Override
    public int compare(GoodsItem lhs, GoodsItem rhs) {
        return (TextUtils.isEmpty(lhs.getBoardId()) || TextUtils.isEmpty(rhs.getBoardId())) ? 1 :
                rhs.getBoardId().compareTo(lhs.getBoardId());
    }
}
