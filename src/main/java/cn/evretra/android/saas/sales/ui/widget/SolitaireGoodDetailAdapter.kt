/*
 * Shows one order per row of a solitaire product detail list: a 1-based sequence number with
 * customer name and phone, the order time, the ordered quantity with its unit, and the amount with
 * a ¥ prefix.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireGoodDetailEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述：${接龙商品详情}<br>
 */
class SolitaireGoodDetailAdapter(data: List<SolitaireGoodDetailEntity.OrderList>?)
    : BaseQuickAdapter<SolitaireGoodDetailEntity.OrderList, BaseViewHolder>(R.layout.item_solitaire_good_detail, data) {

    override fun convert(helper: BaseViewHolder, item: SolitaireGoodDetailEntity.OrderList?) {
        item?.let {
            // A missing name falls back to a default label and a missing phone to empty text; the
            // number is adapterPosition + 1, so the first row reads 1.
            helper.setText(com.iyuhu.trade.erp.R.id.tv_info, "${helper.adapterPosition + 1}." + (item.custom_name ?: "顾客") + "  " + (item.phone ?: ""))
                    .setText(R.id.tv_time, item.create_time)
                    .setText(com.iyuhu.trade.erp.R.id.tv_number, "下单数量：" + NumberUtils.toStringDecimal(item.number) + " " + item.unit_name)
                    .setText(com.iyuhu.trade.erp.R.id.tv_amount, "¥" + NumberUtils.toStringDecimal(item.amount))
        }
    }

}
