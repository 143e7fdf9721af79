/*
 * Binds each advanced charge to the same two-text row the other sales detail adapters use.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.ExtraCharge;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Advanced (paid on the customer's behalf) charges of a sales order: charge type and amount.
 */
public class SalesDetailAdvancedAdapter extends BaseQuickAdapter<ExtraCharge, BaseViewHolder> {

    public SalesDetailAdvancedAdapter(List<ExtraCharge> list) {
        super(R.layout.item_list_text2, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExtraCharge charge) {
        // The charge type name goes in the name text, and the amount, prefixed with ¥, goes in the
        // other text, formatted by NumberUtils with 2 as its second argument.
        holder.setText(R.id.name, charge.getPaymentTypeName())
                .setText(R.id.tv_stock, "¥" + NumberUtils.toString(charge.getAmount(), 2))
                .setGone(R.id.view_line, holder.getLayoutPosition() != getData().size() - 1);
    }
}
