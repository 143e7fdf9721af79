/*
 * Binds income entries into item_wallet_record rows. The amount is formatted by
 * NumberUtils.toString and prefixed with ￥, followed by title, remark and date as plain text.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.IncomeEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class IncomeAdapter(data: MutableList<IncomeEntity>) : BaseQuickAdapter<IncomeEntity, BaseViewHolder>(R.layout.item_wallet_record, data) {
    override fun convert(holder: BaseViewHolder, item: IncomeEntity) {
        holder.setText(R.id.tv_money, "￥${NumberUtils.toString(item.amount)}")
        holder.setText(R.id.tv_label, item.title)
        holder.setText(R.id.tv_desc, item.remark)
        holder.setText(R.id.tv_time, item.date)
    }

}
