/*
 * Binds each crate entry to the two-text row and works out the deposit total itself instead of
 * reading one from the entry.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.PlasticBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Crates of a sales order: crate name with count, and the deposit for them (count × deposit).
 */
public class SalesDetailBoxAdapter extends BaseQuickAdapter<PlasticBox, BaseViewHolder> {

    public SalesDetailBoxAdapter(List<PlasticBox> list) {
        super(R.layout.item_list_text2, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, PlasticBox box) {
        double amount = NumberUtils.toDouble(box.getCount()) * NumberUtils.toDouble(box.getDeposit());
        holder.setText(R.id.name, box.getName() + " ×" + NumberUtils.toStringDecimal(box.getCount()))
                .setText(R.id.tv_stock, "¥" + NumberUtils.toString(amount, 2))
                .setGone(R.id.view_line, holder.getLayoutPosition() != getData().size() - 1);
    }
}
