/*
 * Renders purchase-return lines showing product name, optional board number, formatted amount and
 * a quantity string. The quantity's shape depends on how ifFixed classifies the item: multi-unit,
 * bulk, fixed, or a mixed case showing both pieces and weight.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsBuyReturnItem
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsBuyReturnAdapter(list: MutableList<GoodsBuyReturnItem>?) :
    BaseQuickAdapter<GoodsBuyReturnItem, BaseViewHolder>(R.layout.item_list_goods_buy_return,
        list) {
    override fun convert(helper: BaseViewHolder, item: GoodsBuyReturnItem?) {
        item?.let {
            // The predicates are tried in order and the first true one wins, so a code accepted by
            // both isFixedMultiUnit and isFixed is shown with unitName rather than 件. Bulk items
            // show only weight plus the system weight unit. The else branch joins the count plus 件
            // with the weight plus unit, with no separator between them.
            val number = when {
                TransformUtil.isFixedMultiUnit(item.ifFixed) -> NumberUtils.toStringDecimal(item.packageValue) + (item.unitName)
                TransformUtil.isBulk(item.ifFixed) -> NumberUtils.toStringDecimal(item.weightWithUnit) + (SystemSettingsUtils.getWeightUnit())
                TransformUtil.isFixed(item.ifFixed) -> NumberUtils.toStringDecimal(item.packageValue) + "件"
                else -> NumberUtils.toStringDecimal(item.packageValue) + "件" + (NumberUtils.toStringDecimal(item.weightWithUnit) + (SystemSettingsUtils.getWeightUnit()))
            }

            // setGone with a true flag makes the view visible, so the board number row appears
            // only when boardNumber has non-blank text.
            helper.setText(com.iyuhu.trade.erp.R.id.tv_product_name, item.name)
                .setGone(com.iyuhu.trade.erp.R.id.tv_board_number, !item.boardNumber.isNullOrBlank())
                .setText(com.iyuhu.trade.erp.R.id.tv_board_number, "板号：${item.boardNumber}")
                .setText(com.iyuhu.trade.erp.R.id.tv_amount, NumberUtils.toStringDecimal(item.amount).formatMoneyText())
                .setText(com.iyuhu.trade.erp.R.id.tv_number, "数量：$number")
        }

    }

}
