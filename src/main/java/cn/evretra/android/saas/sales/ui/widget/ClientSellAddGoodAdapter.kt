/*
 * Binds one goods row of a client sale: name, an optional owner/batch/board block, a quantity line
 * and a commission line. Which fields fill the block depends on
 * TransformUtil.isAgent(agent_sell_id): agent rows use owner_name and container_no, and other rows
 * use cat_name and batch_number. The board number is shown only while
 * SystemSettingsUtils.isOpenBoard() is on and the item has one. getComUnitString supplies the
 * commission suffix that convert appends to the formatted amount.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import com.iyuhu.trade.erp.R.id as ViewId
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSellAddGoodAdapter(data: List<ClientSellGoodEntity>?) : BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sell_add_good, data) {
    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity) {
        val tvName = helper.getView<TextView>(ViewId.tv_name)
        val llBatch = helper.getView<LinearLayout>(ViewId.ll_batch)
        val tvOwner = helper.getView<TextView>(ViewId.tv_owner)
        val tvBatchNumber = helper.getView<TextView>(ViewId.tv_batch_number)
        val tvBoardNumber = helper.getView<TextView>(ViewId.tv_board_number)
        val tvNumber = helper.getView<TextView>(ViewId.tv_number)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)

        tvName.text = item.name?.trim()

        if (TransformUtil.isAgent(item.agent_sell_id)) {
            // The block is hidden only when all three parts are empty, with the board treated as
            // empty when the setting is off. For example, an agent row with owner and container
            // empty and board "B1" stays visible only if boards are open. Kotlin's and/or on
            // Boolean evaluate every operand.
            llBatch.visibility = when (item.owner_name.isNullOrEmpty() and item.container_no.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.board_number.isNullOrEmpty())) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            tvOwner.visibility = View.VISIBLE
            tvOwner.text = String.format("%s", item.owner_name)
            tvBatchNumber.text = String.format("%s", item.container_no)
        } else {
            llBatch.visibility = when (item.cat_name.isNullOrEmpty() and item.batch_number.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.board_number.isNullOrEmpty())) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            // Non-agent rows hide the owner label when no category is set; agent rows always
            // show it.
            tvOwner.visibility = when (item.cat_name.isNullOrEmpty()) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            tvOwner.text = String.format("%s", item.cat_name)
            tvBatchNumber.text = String.format("%s", item.batch_number)
        }

        // This uses the same board rule as the block checks above, so the board line never appears
        // inside a block that was hidden.
        if (SystemSettingsUtils.isOpenBoard() and !item.board_number.isNullOrEmpty()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：${item.board_number}"
        } else {
            tvBoardNumber.visibility = View.GONE
        }

        // Codes "1" and "3" show only the package count and "2" shows only the weight. Any other
        // value, including null, shows count and weight together. The weight is passed through
        // UnitUtils.getWeightWithUnit and suffixed with the configured weight unit.
        val numString = when (item.is_fixed) {
            "1" -> {
                "${NumberUtils.toStringDecimal(item.packageValue)}件"
            }
            "2" -> {
                "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
            "3" -> {
                "${NumberUtils.toStringDecimal(item.packageValue)}件"
            }
            else -> {
                "${NumberUtils.toStringDecimal(item.packageValue)}件${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
        }
        tvNumber.text = String.format("数量：%s", numString)

        val commissionUnit = getComUnitString(item.client_commission_unit)
        // Percent commissions are shown as stored. Other units are converted by UnitUtils, with a
        // null unit treated as Constant.PACKAGE_ and a null amount as "".
        val commission = if (Constant.PERCENT == item.client_commission_unit) {
            item.client_commission
        } else {
            UnitUtils.getCustomCommissionWithUnit(item.client_commission_unit
                    ?: Constant.PACKAGE_, item.client_commission ?: "")
        }
        tvCommission.text = "委外佣金：${NumberUtils.toStringDecimal(commission)}$commissionUnit"
    }

    /**
     * Maps the commission unit tag to its display suffix, where the weight suffix follows the
     * configured unit. A null, empty or unrecognised tag gives "", so the amount shows with no
     * unit.
     */
    private fun getComUnitString(tag: String?): String {
        return if (TextUtils.isEmpty(tag)) {
            ""
        } else if (tag == Constant.PACKAGE_) {
            "元/件"
        } else if (tag == Constant.KG) {
            "元/${SystemSettingsUtils.getWeightUnit()}"
        } else if (tag == Constant.PERCENT) {
            "%"
        } else {
            ""
        }
    }
}
