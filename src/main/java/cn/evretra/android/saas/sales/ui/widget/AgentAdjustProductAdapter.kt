/*
 * Binds product rows for an agent adjustment: container number, owner, product name, an optional
 * board number, and the remaining stock text. The board number row appears only when the board
 * setting is on and the item has a board number. Each item's own `is_fixed` picks the stock text.
 * The checks run in a fixed order: a multi-unit product uses the display string
 * `stock_package_show` it already carries, a fixed product uses the remaining package count, a
 * bulk product uses the remaining weight, and any other value uses both.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentAdjustProduct
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentAdjustProductAdapter(list: MutableList<AgentAdjustProduct>?) : BaseQuickAdapter<AgentAdjustProduct, BaseViewHolder>(R.layout.item_list_agent_adjust, list) {

    override fun convert(helper: BaseViewHolder, item: AgentAdjustProduct?) {
        val tv_container = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_container)
        val tv_board_number = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_board_number)
        val tv_owner = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_owner)
        val tv_productName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tv_originWetInfo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        // A null item skips all binding, so the row keeps whatever text and visibility its views
        // already held.
        if (item != null) {
            // `and` evaluates both sides without short-circuit. `isNullOrEmpty` treats a null
            // board number and an empty one the same, so both hide the row.
            if (SystemSettingsUtils.isOpenBoard() and !item.board_number.isNullOrEmpty()) {
                tv_board_number.visibility = View.VISIBLE
                tv_board_number.text = "板号：" + item.board_number
            } else {
                tv_board_number.visibility = View.GONE

            }
            tv_container.text = item.container_no
            tv_owner.text = item.owner_name
            tv_productName.text = item.name

            val show: String
            if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
                // A null display string becomes empty text rather than the word "null".
                show = item.stock_package_show ?: ""
            } else if (TransformUtil.isFixed(item.is_fixed)) {
                show = NumberUtils.toStringDecimal(item.left_package) + "件"
            } else if (TransformUtil.isBulk(item.is_fixed)) {
                // The weight is first converted by `UnitUtils`, then formatted as a decimal, then
                // the unit name from system settings is appended.
                show = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.left_weight)) + SystemSettingsUtils.getWeightUnit()
            } else {
                // Count and weight are joined directly, for example "2件" immediately followed by
                // the formatted weight and unit.
                show = NumberUtils.toStringDecimal(item.left_package) + "件" +
                        NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.left_weight)) +
                        SystemSettingsUtils.getWeightUnit()
            }


            tv_originWetInfo.text = show

        }
    }
}
