/*
 * Binds each Account to an item_list_text2 row: its name, then its price prefixed with "¥" and
 * formatted by NumberUtils with 2 as the second argument. The price view is hidden for credit
 * accounts.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.view.View;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Account;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AccountDetailAdapter extends BaseQuickAdapter<Account, BaseViewHolder> {

    public AccountDetailAdapter(List<Account> list) {
        super(R.layout.item_list_text2, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Account account) {
        baseViewHolder.setText(R.id.name, account.getName())
                .setText(com.iyuhu.trade.erp.R.id.tv_stock, "¥" + NumberUtils.toString(account.getPrice(), 2));
        // setGone(id, true) shows the view here, so only the row at the last data index loses its
        // divider.
        baseViewHolder.setGone(com.iyuhu.trade.erp.R.id.view_line, baseViewHolder.getLayoutPosition() != getData().size() - 1);
        TextView tvPrice = baseViewHolder.getView(com.iyuhu.trade.erp.R.id.tv_stock);
        // Both branches are needed because holders are recycled and would otherwise keep another
        // row's visibility.
        if ("credit".equals(account.getAccountTypeId())) {
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
        }
    }
}
