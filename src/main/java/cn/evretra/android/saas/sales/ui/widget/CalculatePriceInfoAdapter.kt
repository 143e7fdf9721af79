/*
 * Lists calculated amount lines as a name and an amount with "元" appended. A tip block is shown on
 * the row at layout position 0, unless isAdditionalFee is set.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CalculatePriceInfoEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 计算金额明细 adapter
 */
class CalculatePriceInfoAdapter(data: MutableList<CalculatePriceInfoEntity>?) :
    BaseQuickAdapter<CalculatePriceInfoEntity, BaseViewHolder>(R.layout.item_calculate_price_info, data) {

    // 是否为附加费金额
    var isAdditionalFee: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CalculatePriceInfoEntity?) {
        item?.run {
            // The amount is inserted into the template as-is, with no number formatting.
            // layoutPosition counts any header rows added to the adapter.
            helper.setText(ViewId.tv_name, name)
                    .setText(ViewId.tv_price, "${amount}元")
                    .setGone(R.id.rl_tip, helper.layoutPosition == 0 && !isAdditionalFee) // 仅非附加费时在第一项显示提示
        }
    }
}
