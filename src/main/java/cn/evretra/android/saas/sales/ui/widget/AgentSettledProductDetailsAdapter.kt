/*
 * Binds one settlement detail line per row. Each row shows the date, an optional customer name and
 * the quantity text, plus price and amount formatted through NumberUtils.toStringDecimal. The row
 * background then alternates by the item's position in the adapter's data. The parent adapter
 * copies its own showCustom into this adapter before it sets the data.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductDetailsLevelEntity
import com.iyuhu.trade.erp.R as ErpR

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @description 代卖结算-商品具体记录
 */
class AgentSettledProductDetailsAdapter(layout: Int = R.layout.item_agent_settled_product_details) :
    BaseQuickAdapter<AgentSettledProductDetailsLevelEntity, BaseViewHolder>(layout) {
    /**
     * When true, setGone makes the customer name column visible; when false, the column is set to
     * GONE and takes no space.
     */
    var showCustom = false
    override fun convert(helper: BaseViewHolder, item: AgentSettledProductDetailsLevelEntity?) {
        helper.setText(ErpR.id.tv_date, item?.tdate2)
            ?.setText(ErpR.id.tv_custom_name, item?.custom_name)
            ?.setText(ErpR.id.tv_count, item?.sell_text)
            ?.setText(ErpR.id.tv_price, NumberUtils.toStringDecimal(item?.settle_price))
            ?.setText(ErpR.id.tv_total, NumberUtils.toStringDecimal(item?.settle_amount))
            ?.setGone(ErpR.id.tv_custom_name, showCustom)

        // The position comes from the data list, not the holder. indexOf returns the first equal
        // element, or -1 for an item it cannot find. Since -1 % 2 is -1, such a row gets color_f5.
        // Rows 0 and 2 are white; rows 1 and 3 are color_f5.
        val index = data.indexOf(item)
        helper.itemView.setBackgroundColor(
                ContextCompat.getColor(
                        mContext,
                        if (index % 2 == 0) R.color.white else R.color.color_f5
                )
        )
    }
}
