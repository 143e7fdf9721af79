/*
 * Fills each shift-account row with the account name and its d_value amount.
 */
package cn.evretra.android.saas.sales.ui.widget;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.ShiftAccountEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShiftAccountAdapter extends BaseQuickAdapter<ShiftAccountEntity, BaseViewHolder> {

    public ShiftAccountAdapter(List<ShiftAccountEntity> data) {
        super(R.layout.item_shift_account, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShiftAccountEntity item) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_account_name, item.getAccountName())
                .setText(com.iyuhu.trade.erp.R.id.tv_price, item.getD_value());
    }
}
