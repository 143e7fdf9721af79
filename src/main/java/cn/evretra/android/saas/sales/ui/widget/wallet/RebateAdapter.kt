/*
 * Binds each RebateEntity to one item_wallet_record row. The rebate amount is formatted by
 * NumberUtils and prefixed with a yuan sign. The title, remark and successAt values are shown as
 * given.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.RebateEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RebateAdapter(data: MutableList<RebateEntity>) : BaseQuickAdapter<RebateEntity, BaseViewHolder>(R.layout.item_wallet_record, data) {

    override fun convert(holder: BaseViewHolder, item: RebateEntity) {
        holder.setText(com.iyuhu.trade.erp.R.id.tv_money, "￥${NumberUtils.toStringDecimal(item.rebate)}")
        holder.setText(R.id.tv_label, item.title)
        holder.setText(com.iyuhu.trade.erp.R.id.tv_desc, item.remark)
        holder.setText(R.id.tv_time, item.successAt)
    }
}
