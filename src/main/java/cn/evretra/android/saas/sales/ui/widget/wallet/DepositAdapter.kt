/*
 * Shows each Account in an item_deposit_select row as three plain texts: bank name, account name
 * and account number, with no selection or click handling.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.Account

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DepositAdapter(data: MutableList<Account>) :
        BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_deposit_select, data) {
    override fun convert(holder: BaseViewHolder, item: Account) {
        holder.setText(R.id.tv_bank_name, item.bankName)
        holder.setText(R.id.tv_name, item.acctName)
        holder.setText(R.id.tv_no, item.acctNo)
    }

}
