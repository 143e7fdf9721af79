/*
 * Binds each other-consumption goods row to a list item: product name, an optional batch/board
 * line, business date, quantity, unit cost, total amount and a delete icon. convert picks the
 * quantity text and unit cost from the entity's is_fixed kind through TransformUtil, then writes
 * every view in one chained call. The isEdit flag is read on each bind, so changing it needs a
 * data refresh to reach rows already shown.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSellOtherConsumptionAdapter(data: MutableList<ClientSellGoodEntity>?) :
        BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sell_other_consumption, data) {

    /**
     * Controls the delete icon: true shows it, false hides it, and only convert reads it.
     */
    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity?) {
        item?.let {
            var number = ""
            var cost: String? = ""
            // Builds the secondary line: the board label comes first and the batch number is put
            // in front of it with two spaces, so batch "B1" and board "7" give "B1  板号：7".
            var temp = if (!it.board_number.isNullOrEmpty()) "板号：${it.board_number}" else ""
            if (!it.batch_number.isNullOrEmpty()) {
                temp = "${it.batch_number}  " + temp
            }
            // Checked in order: fixed multi-unit shows package count with unit_name, fixed shows
            // count with 件, bulk shows converted weight with the system weight unit and a
            // unit-converted cost, and any other value shows count and weight joined with no
            // separator.
            if (TransformUtil.isFixedMultiUnit(it.is_fixed)) {
                number = NumberUtils.toStringDecimal(it.packageValue) + it.unit_name
                cost = it.cost_price
            } else if (TransformUtil.isFixed(it.is_fixed)) {
                number = NumberUtils.toStringDecimal(it.packageValue) + "件"
                cost = it.cost_price
            } else if (TransformUtil.isBulk(it.is_fixed)) {
                number = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.weight))}${SystemSettingsUtils.getWeightUnit()}"
                cost = UnitUtils.getPriceWithUnit(false, it.cost_price)
            } else {
                number = "${NumberUtils.toStringDecimal(it.packageValue)}件" +
                        "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.weight))}${SystemSettingsUtils.getWeightUnit()}"
                cost = UnitUtils.getPriceWithUnit(false, it.cost_price)
            }
            // In this adapter library setGone(id, true) makes a view VISIBLE and false makes it
            // GONE, so the batch line appears when either batch or board number is present.
            helper.setText(R.id.tv_good_name, it.product_name)
                    .setGone(R.id.tv_batch_number, !it.batch_number.isNullOrEmpty() or !it.board_number.isNullOrEmpty())
                    .setText(R.id.tv_batch_number, temp)
                    .setText(R.id.tv_date, "业务日期：${it.tdate}")
                    .setText(R.id.tv_number, "数量：$number")
                    .setText(R.id.tv_cost_price, "成本单价：${NumberUtils.toStringDecimal(cost)}")
                    .setText(R.id.tv_amount, "¥ ${NumberUtils.toStringDecimal(it.cost)}")
                    .setGone(R.id.iv_delete, isEdit)
            // Registers the delete icon so its clicks go to the adapter's child click listener
            // together with the row position.
            helper.addOnClickListener(R.id.iv_delete)
        }
    }
}
