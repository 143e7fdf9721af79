package cn.evretra.android.saas.sales.util;

import android.text.TextUtils;

import cn.evretra.android.saas.sales.entity.GoodsItem;

import java.util.Comparator;

/**
 * Orders by boardId descending; items with an empty id sort after all others
 * and compare equal among themselves.
 */
public class ComparatorBoard implements Comparator<GoodsItem> {

    @Override
    public int compare(GoodsItem lhs, GoodsItem rhs) {
        boolean lhsEmpty = TextUtils.isEmpty(lhs.getBoardId());
        boolean rhsEmpty = TextUtils.isEmpty(rhs.getBoardId());
        return (lhsEmpty || rhsEmpty) ? (lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1)) :
                rhs.getBoardId().compareTo(lhs.getBoardId());
    }
}
