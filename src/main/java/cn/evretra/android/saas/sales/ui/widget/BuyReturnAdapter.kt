/*
 * Binds a purchase return into the item_list_order_return row: supplier, state text colored by
 * state code, order number, warehouse, combined package and weight text, date and money-formatted
 * total. The quantity text and its 数量/重量 label follow the same rules as the purchase order row,
 * with 退货 labels.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BuyReturn
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * desc: 进货退货
 */
class BuyReturnAdapter(data: List<BuyReturn>?) : BaseQuickAdapter<BuyReturn, BaseViewHolder>(R.layout.item_list_order_return, data) {
    override fun convert(helper: BaseViewHolder, item: BuyReturn) {
        val tvName = helper.getView<TextView>(ViewId.tv_name)
        val tvState = helper.getView<TextView>(ViewId.tv_state)
        val tvOrderNo = helper.getView<TextView>(ViewId.tv_order_no)
        val tvWarehouse = helper.getView<TextView>(ViewId.tv_warehouse)
        val tvPackageWeight = helper.getView<TextView>(R.id.tv_package_weight)
        val tvDate = helper.getView<TextView>(ViewId.tv_date)
        val tvPrice = helper.getView<TextView>(ViewId.tv_price)

        tvName.text = item.supplierName
        tvState.text = item.stateText
        // State "0" uses colorAccent, "3" uses color_ec0000, and anything else uses color_6b7280.
        // Every path sets a color, so a recycled view is reset.
        if (item.state == "0") {
            tvState.setTextColor(mContext.resources.getColor(R.color.colorAccent))
        } else if (item.state == "3") {
            tvState.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
        } else {
            tvState.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
        }
        // String.format renders a null argument for %s as the text "null", so a missing order
        // number shows as "单号：null".
        val orderNo = String.format("单号：%s", item.orderNo)
        tvOrderNo.text = orderNo

        val warehouseName = String.format("仓库：%s", item.warehouseName)
        tvWarehouse.text = warehouseName

        val tvWeightLabel = helper.getView<TextView>(R.id.tv_weight_label)
        // Packages are written first, then the converted weight in the configured unit. For
        // example, totalPackage "0" with a positive totalWeight leaves only the weight part, and
        // the label below becomes 退货重量.
        var packageWeight = ""
        if (NumberUtils.toDouble(item.totalPackage) > 0) {
            packageWeight = NumberUtils.toStringDecimal(item.totalPackage) + "件"
        }
        if (NumberUtils.toDouble(item.totalWeight) > 0) {
            packageWeight += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.totalWeight)) + SystemSettingsUtils.getWeightUnit()
        }
        tvPackageWeight.text = packageWeight
        // Only a positive package count picks 退货数量, even when a weight is also shown.
        if (NumberUtils.toDouble(item.totalPackage) > 0) {
            tvWeightLabel.text = "退货数量："
        } else {
            tvWeightLabel.text = "退货重量："
        }

        val tdate = String.format("业务日期：%s", item.tdate)
        tvDate.text = tdate
        tvPrice.text = item.totalAmount.formatMoneyText()
    }
}
