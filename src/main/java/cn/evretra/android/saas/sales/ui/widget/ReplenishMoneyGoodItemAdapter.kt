/*
 * Binds each GoodsItem of the compensation detail list into a row showing name, batch number and
 * the amount after a yuan sign.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 补款商品明细
 */

class ReplenishMoneyGoodItemAdapter(data: MutableList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_money__good_item, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val name = helper.getView<TextView>(R.id.tv_name)
        name.text = item.name

        val batch_number = helper.getView<TextView>(R.id.tv_batch_number)
        batch_number.text = item.batchNumber

        val amount = helper.getView<TextView>(R.id.tv_amount)
        // The amount is concatenated as stored, with no scale formatting, unlike the box adapters'
        // totals.
        amount.text = "¥"+item.amount
    }
}
