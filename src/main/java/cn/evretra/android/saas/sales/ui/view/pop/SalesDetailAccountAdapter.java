/*
 * Binds each settlement account to the two-text row item_list_text2, with the account name on one
 * side and the amount, prefixed with ¥, on the other.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.SalesOrder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Settlement accounts of a sales order: account name and amount, and the fee charged on it when
 * sales fees are shown.
 */
public class SalesDetailAccountAdapter extends BaseQuickAdapter<SalesOrder.Choose, BaseViewHolder> {

    private boolean showFee;

    public SalesDetailAccountAdapter(List<SalesOrder.Choose> list) {
        super(R.layout.item_list_text2, list);
    }

    /**
     * Only rows bound after this call are affected. Refreshing rows already on screen is up to the
     * caller.
     */
    public void setShowFee(boolean showFee) {
        this.showFee = showFee;
    }

    @Override
    protected void convert(BaseViewHolder holder, SalesOrder.Choose choose) {
        String amount = "¥" + NumberUtils.toString(choose.getPrice(), 2);
        if (showFee && NumberUtils.toDouble(choose.getFee()) != 0) {
            amount += "（手续费¥" + NumberUtils.toString(choose.getFee(), 2) + "）";
        }
        holder.setText(R.id.name, choose.getAccountName())
                .setText(R.id.tv_stock, amount)
                .setGone(R.id.view_line, holder.getLayoutPosition() != getData().size() - 1);
    }
}
